/*
 * Formats video-analytics events. The outer class owns just code 30, and a nested subcategory
 * table passes single-bit event codes to add. makeFormatString combines a one-based channel from
 * param1 with the event name looked up by who, and getCh returns the same channel number.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_VA_EVENT(resources: Resources) : EventLogMapping(resources) {

    private class LOG_CAT_VA_EVENT_SUBCAT(resources: Resources) : EventLogMapping(resources) {
        init {
            typeStart = 1
            // The codes are single bits from 0x00000001 to 0x00008000, with gaps such as
            // 0x00000004 and 0x00000800 through 0x00002000.
            typeEnd = 0x00008000
            add(0x00000001, R.string.event_log_va_pos_direction)
            add(0x00000002, R.string.event_log_va_neg_direction)
            add(0x00000010, R.string.event_log_va_enter)
            add(0x00000020, R.string.event_log_va_exit)
            add(0x00000040, R.string.event_log_va_stop)
            add(0x00000080, R.string.event_log_va_abandoned)
            add(0x00000100, R.string.event_log_va_removed)
            add(0x00000200, R.string.event_log_va_loitering)
            add(0x00000400, R.string.event_log_va_fall)
            add(0x00004000, R.string.event_log_va_conter)
            add(0x00008000, R.string.event_log_va_tamper)
        }
    }

    init {
        typeStart = 30
        typeEnd = 30
        useSubcat = true
        subCat = LOG_CAT_VA_EVENT_SUBCAT(resources)
        add(30, R.string.event_log_va_event_occured)
    }

    override fun makeFormatString(
        logString: LogString,
        param1: String,
        param2: String,
        who: String
    ): String {
        // Here who carries the event code; when the subcategory lookup gives null,
        // event_log_va_etc is used instead.
        return String.format(
            logString.string, convertParam1(param1), subCat?.get(who)
                ?: resources.getString(R.string.event_log_va_etc)
        )
    }

    override fun getCh(type: String, param1: String, param2: String, who: String): String {
        return convertParam1(param1)
    }

    /**
     * Converts a zero-based channel to one-based, so "0" becomes "1"; input isNumeric rejects
     * gives an empty string.
     */
    override fun convertParam1(chIndex: String): String {
        return if (isNumeric(chIndex)) {
            "${chIndex.toInt() + 1}"
        } else {
            ""
        }
    }
}
