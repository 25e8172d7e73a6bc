/*
 * Extends SimpleTimeZone with a year and its own copy of the DST start and end rule fields, so
 * those rules can become concrete Dates for that year. The rule-taking constructors pass the rule
 * to super and mirror it through setRules. getDSTType uses the inherited DST check to test whether
 * a requested hour matches the date's hour in this zone.
 */
package com.melsalix.utils

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.SimpleTimeZone

class MySimpleTimeZone : SimpleTimeZone {
    private var startMonth = 0
    private var startDay = 0
    private var startDayOfWeek = 0
    private var startTime = 0
    private var endMonth = 0
    private var endDay = 0
    private var endDayOfWeek = 0
    private var endTime = 0

    var year = 0

    /**
     * All mirrored fields stay 0, so dstStartDate resolves to December 31 of year - 1 under the
     * lenient calendar.
     */
    constructor(year: Int, offset: Int, name: String = "EST") : super(offset, name) {
        this.year = year
    }

    constructor(
        year: Int, offset: Int, name: String = "EST", startMonth: Int, startDay: Int,
        startDayOfWeek: Int, startTime: Int,
        endMonth: Int, endDay: Int, endDayOfWeek: Int, endTime: Int, daylightSavings: Int
    ) :
            super(
                offset,
                name,
                startMonth,
                startDay,
                startDayOfWeek,
                startTime,
                endMonth,
                endDay,
                endDayOfWeek,
                endTime,
                daylightSavings
            ) {
        // Only these copies feed dstStartDate and dstEndDate. Later setStartRule or setEndRule
        // calls on super do not update them.
        setRules(startMonth, startDay, startDayOfWeek, startTime, endMonth, endDay, endDayOfWeek, endTime)
        this.year = year
    }

    constructor(
        year: Int, offset: Int, name: String = "EST", startMonth: Int, startDay: Int,
        startDayOfWeek: Int, startTime: Int, startTimeMode: Int,
        endMonth: Int, endDay: Int, endDayOfWeek: Int, endTime: Int, endTimeMode: Int,
        daylightSavings: Int
    ) :
            super(
                offset,
                name,
                startMonth,
                startDay,
                startDayOfWeek,
                startTime,
                startTimeMode,
                endMonth,
                endDay,
                endDayOfWeek,
                endTime,
                endTimeMode,
                daylightSavings
            ) {
        // startTimeMode and endTimeMode reach only super, and the mirrored times carry no mode.
        setRules(startMonth, startDay, startDayOfWeek, startTime, endMonth, endDay, endDayOfWeek, endTime)
        this.year = year
    }

    val dstStartDate: Date
        get() {
            // startDay is used as a plain day of month and startDayOfWeek is not applied. The
            // month is zero-based and the default time zone is used, so year 2020, startMonth 2,
            // startDay 8 and startTime 7200000 give 8 March 2020 at 02:00.
            val g: Calendar = GregorianCalendar(year, startMonth, startDay)
            g.add(Calendar.MILLISECOND, startTime)
            return g.time
        }

    val dstEndDate: Date
        get() {
            val g: Calendar = GregorianCalendar(year, endMonth, endDay)
            g.add(Calendar.MILLISECOND, endTime)
            return g.time
        }

    val dstStartTime: Long
        get() = startTime.toLong()

    val dstEndTime: Long
        get() = endTime.toLong()

    private fun setRules(
        startMonth: Int, startDay: Int, startDayOfWeek: Int, startTime: Int,
        endMonth: Int, endDay: Int, endDayOfWeek: Int, endTime: Int
    ) {
        this.startMonth = startMonth
        this.startDay = startDay
        this.startDayOfWeek = startDayOfWeek
        this.startTime = startTime
        this.endMonth = endMonth
        this.endDay = endDay
        this.endDayOfWeek = endDayOfWeek
        this.endTime = endTime
    }

    /**
     * Returns 0 when this zone has no DST or the date falls outside it. Inside DST, if the date's
     * hour in this zone differs from nHourOfDay, such as 3 against a requested 2, it returns
     * NOT_EXIST.
     */
    fun getDSTType(date: Date?, nHourOfDay: Int): Int {
        if (useDaylightTime() && inDaylightTime(date)) {
            val instance = Calendar.getInstance(this)
            instance.time = date
            return if (instance[Calendar.HOUR_OF_DAY] != nHourOfDay)
                NOT_EXIST
            else
                0
        }
        return 0
    }

    companion object {
        private const val serialVersionUID = 1L
        const val NOT_EXIST = -1
        const val OVERLAP = -2
    }
}
