/*
 * Maps the record change code 12 to its string. The string is filled with a recording mode label
 * looked up from param2, followed by who.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_RECORD_CHANGE (resources: Resources) : EventLogMapping(resources) {
    init {
        typeStart = 12
        typeEnd = 12

        useSubcat = true
        subCat = LOG_CAT_RECORD_CHANGE_SUBCAT(resources)

        add(12, R.string.event_log_record_change)
    }

    /**
     * param2 is used only as a sub-mapping key, and param1 is ignored.
     */
    override fun makeFormatString(logString: LogString, param1: String, param2: String, who: String): String {
        return String.format(logString.string, subCat?.get(param2), who)
    }

    private class LOG_CAT_RECORD_CHANGE_SUBCAT (resources: Resources) : EventLogMapping(resources) {
        init {
            typeStart = 0
            // The range spans 0 to 23, but only 0, 7 and 14 to 23 have entries, so a param2 such
            // as "5" finds no label.
            typeEnd = 23
            // Keys are stored as plain decimal text, so param2 must match exactly, e.g. "07" finds
            // nothing.
            add( 0, R.string.event_log_record_change_mode)
            add( 7, R.string.event_log_record_change_panic)
            add(14, R.string.event_log_record_change_cont)
            add(15, R.string.event_log_record_change_cont_schedule)
            add(16, R.string.event_log_record_change_alarm)
            add(17, R.string.event_log_record_change_alarm_schedule)
            add(18, R.string.event_log_record_change_cont_motion)
            add(19, R.string.event_log_record_change_cont_motion_schedule)
            add(20, R.string.event_log_record_change_motion)
            add(21, R.string.event_log_record_change_motion_schedule)
            add(22, R.string.event_log_record_change_stream)
            add(23, R.string.event_log_record_change_stream_schedule)
        }
    }
}
