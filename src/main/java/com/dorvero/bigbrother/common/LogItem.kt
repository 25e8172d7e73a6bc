/*
 * Builds displayable log rows from raw log codes. Each LogItem formats its timestamp with a shared
 * SimpleDateFormat when ITX.timeZoneManager is set. It then splits the dotted log code into
 * category, type and two parameters, passes them to LogMapper.getLogData, and keeps the returned
 * channel and text. makeTestLogItemList creates numbered sample rows by walking the code ranges of
 * LogMapper's categories and subcategories, across DVR channels for some categories.
 */
package com.dorvero.bigbrother.common

import java.text.SimpleDateFormat

class LogItem(val no: Int, val milliseconds: Long, logCode: String?) {
    /**
     * Stays null when no time zone manager is available.
     */
    var dateTime: String? = null
    var ch: String?
    var logData: String?

    init {
        if (null != ITX.timeZoneManager) {
            val timeZoneManager = ITX.timeZoneManager!!
            val cal = timeZoneManager.getCalendar(milliseconds)
            cal.timeInMillis = milliseconds
            // sdf is shared by every LogItem, so its time zone is reset to this entry's zone
            // before each format call.
            sdf.timeZone = cal.timeZone
            dateTime = sdf.format(cal.time)
        }

        var cat = ""
        var type = ""
        var param1 = ""
        var param2 = ""

        if (null != logCode) {
            // Splits into at most four fields, so dots after the third stay in param2: "1.2.3.4.5"
            // gives cat "1", type "2", param1 "3", param2 "4.5".
            val logCodeArray = logCode.split(Regex("\\."), 4).toTypedArray()

            // A null code, or one with fewer than four fields, leaves all four parts empty for the
            // lookup; "13..0.x" has four, with type empty.
            if (logCodeArray.size == 4) {
                cat = logCodeArray[0]
                type = logCodeArray[1]
                param1 = logCodeArray[2]
                param2 = logCodeArray[3]
            }
        }

        val logData = LogMapper.getLogData(cat, type, param1, param2)

        ch = logData.ch
        this.logData = logData.logString
    }

    companion object {
        /**
         * The getter calls makeTestLogItemList on every access, so each read builds a new list.
         */
        val testLogItemList: ArrayList<LogItem>
            get() = makeTestLogItemList()
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
    }
}

// Builds a fixed list of sample log entries covering every log category.
fun makeTestLogItemList(): ArrayList<LogItem> {
    var i = 1
    val d = ArrayList<LogItem>()
    var n: LogCat = LogMapper.logCatSystem
    for (j in n.typeStart..n.typeEnd) {
        d.add(LogItem(i++, 1618893486L, "$j...ADMIN:1234"))
        if (j == n.typeEnd) break
    }
    var m: LogCat = LogMapper.logCatLogon
    for (j in m.typeStart..m.typeEnd) {
        // A category with a subCat gets one row per subcategory code, with the outer code in the
        // first field and the subcategory code in the third; a null subCat adds nothing.
        m.subCat?.let {
            for (jj in it.typeStart..it.typeEnd) {
                d.add(LogItem(i++, 1618893486L, "$j..$jj.ADMIN:1234"))
                if (jj == it.typeEnd) break
            }
        }
        if (j == m.typeEnd) break
    }
    m = LogMapper.logCatRecordChange
    for (j in m.typeStart..m.typeEnd) {
        m.subCat?.let {
            for (jj in it.typeStart..it.typeEnd) {
                d.add(LogItem(i++, 1618893486L, "$j..$jj.ADMIN:1234"))
                if (jj == it.typeEnd) break
            }
        }
        if (j == m.typeEnd) break
    }
    m = LogMapper.logCatSetupChange
    for (j in m.typeStart..m.typeEnd) {
        m.subCat?.let {
            for (jj in it.typeStart..it.typeEnd) {
                d.add(LogItem(i++, 1618893486L, "$j..$jj.ADMIN:1234"))
                if (jj == it.typeEnd) break
            }
        }
        if (j == m.typeEnd) break
    }
    n = LogMapper.logCatSensorEvent
    for (j in n.typeStart..n.typeEnd) {
        for (k in arrayOf("1", "2")) {
            // Channels run from 0 to ITX.infoDVRChannel inclusive, so with infoDVRChannel 4 each
            // type and k value yields five rows.
            for (l in 0..ITX.infoDVRChannel) {
                d.add(LogItem(i++, 1618893486L, "$j.$l.$k.ADMIN:1234"))
                if (l == ITX.infoDVRChannel) break
            }
        }
        if (j == n.typeEnd) break
    }
    n = LogMapper.logCatMotionEvent
    for (j in n.typeStart..n.typeEnd) {
        for (k in arrayOf("1", "2")) {
            for (l in 0..ITX.infoDVRChannel) {
                d.add(LogItem(i++, 1618893486L, "$j.$l.$k.ADMIN:1234"))
                if (l == ITX.infoDVRChannel) break
            }
        }
        if (j == n.typeEnd) break
    }
    n = LogMapper.logCatVideoEvent
    for (j in n.typeStart..n.typeEnd) {
        // k takes "0" and "1", the two values LOG_CAT_VIDEO_EVENT.convertParam2 turns into state
        // text.
        for (k in arrayOf("0", "1")) {
            for (l in 0..ITX.infoDVRChannel) {
                d.add(LogItem(i++, 1618893486L, "$j.$l.$k.ADMIN:1234"))
                if (l == ITX.infoDVRChannel) break
            }
        }
        if (j == n.typeEnd) break
    }
    n = LogMapper.logCatStorageEvent
    for (j in n.typeStart..n.typeEnd) {
        // Storage rows put the disk index in the second field, once as "0" and once as "1".
        for (k in arrayOf("0", "1")) {
            d.add(LogItem(i++, 1618893486L, "$j.$k..ADMIN:1234"))
        }
        if (j == n.typeEnd) break
    }
    n = LogMapper.logCatRecordEvent
    for (j in n.typeStart..n.typeEnd) {
        n.subCat?.let {
            for (jj in it.typeStart..it.typeEnd) {
                for (l in 0..ITX.infoDVRChannel) {
                    d.add(LogItem(i++, 1618893486L, "$j.$l.$jj.ADMIN:1234"))
                    if (l == ITX.infoDVRChannel) break
                }
                if (jj == it.typeEnd) break
            }
        }
        if (j == n.typeEnd) break
    }
    n = LogMapper.logCatSystemOperationEvent
    for (j in n.typeStart..n.typeEnd) {
        n.subCat?.let {
            for (jj in it.typeStart..it.typeEnd) {
                // These rows use the literal "test" as the second field.
                d.add(LogItem(i++, 1618893486L, "$j.test.$jj.ADMIN:1234"))
                if (jj == it.typeEnd) break
            }
        }
        if (j == n.typeEnd) break
    }
    n = LogMapper.logCatNetworkOperationEvent
    for (j in n.typeStart..n.typeEnd) {
        n.subCat?.let {
            for (jj in it.typeStart..it.typeEnd) {
                d.add(LogItem(i++, 1618893486L, "$j.test.$jj.ADMIN:1234"))
                if (jj == it.typeEnd) break
            }
        }
        if (j == n.typeEnd) break
    }
    n = LogMapper.logCatStreamingStateEvent
    for (j in n.typeStart..n.typeEnd) {
        n.subCat?.let {
            for (jj in it.typeStart..it.typeEnd) {
                d.add(LogItem(i++, 1618893486L, "$j.test.$jj.ADMIN:1234"))
                if (jj == it.typeEnd) break
            }
        }
        if (j == n.typeEnd) break
    }
    n = LogMapper.logCatVaEvent
    for (j in n.typeStart..n.typeEnd) {
        n.subCat?.let {
            for (jj in it.typeStart..it.typeEnd) {
                // Only subcategory codes for which get returns non-null produce rows, and every
                // other value in the range is skipped.
                if (it.get(jj) != null) {
                    for (l in 0..ITX.infoDVRChannel) {
                        d.add(LogItem(i++, 1618893486L, "$j.$l..$jj"))
                        if (l == ITX.infoDVRChannel) break
                    }
                }
                if (jj == it.typeEnd) break
            }
        }
        // One extra row per type carries 65537 in the last field, a code that none of
        // LOG_CAT_VA_EVENT_SUBCAT's add calls use.
        d.add(LogItem(i++, 1618893486L, "$j.0..65537"))
        if (j == n.typeEnd) break
    }
    return d
}
