/*
 * Maps recording start and stop codes 23 and 24 to strings. Each string names a recording type,
 * read from param2 through a private sub-mapping of codes 0 to 4, and a one-based channel taken
 * from param1, which is also returned as ch.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_RECORD_EVENT (resources: Resources) : EventLogMapping(resources) {
    init {
        typeStart = 23
        typeEnd = 24

        useSubcat = true
        subCat = LOG_CAT_RECORD_EVENT_SUBCAT(resources)

        add(23, R.string.event_log_record_event_on)
        add(24, R.string.event_log_record_event_off)
    }

    override fun convertParam1 (chIndex : String) : String {
        var ch = ""

        // Gives a one-based channel, e.g. "2" becomes "3". Input that is not all digits yields an
        // empty string.
        if (isNumeric(chIndex)) ch = (chIndex.toInt() + 1).toString()

        return ch
    }

    override fun makeFormatString(logString: LogString, param1: String, param2: String, who: String): String {
        // Unlike the logon and record change mappings, the second slot holds the channel rather
        // than who.
        return String.format(logString.string, subCat?.get(param2), convertParam1(param1))
    }

    override fun getCh(type: String, param1: String, param2: String, who: String) : String {
        return convertParam1(param1)
    }

    private class LOG_CAT_RECORD_EVENT_SUBCAT (resources: Resources) : EventLogMapping(resources) {
        init {
            typeStart = 0
            typeEnd = 4
            add(0, R.string.event_log_record_event_cont)
            add(1, R.string.event_log_record_event_alarm)
            add(2, R.string.event_log_record_event_motion)
            add(3, R.string.event_log_record_event_uevt)
            add(4, R.string.event_log_record_event_panic)
        }
    }
}
