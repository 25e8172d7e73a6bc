package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_STREAMING_STATE_EVENT(resources: Resources) : EventLogMapping(resources) {
    init {
        // Type 27: a stream started or stopped. Which one is set by param2, param1 carries its text.
        typeStart = 27
        typeEnd = 27

        useSubcat = true
        subCat = LOG_CAT_STREAMING_STATE_EVENT_SUBCAT(resources)

        add(27, R.string.event_log_streaming_state_event)
    }

    override fun makeFormatString(logString: LogString, param1: String, param2: String, who: String): String {
        // Subcategory from param2 first, then param1. who is not used.
        return String.format(logString.string, subCat?.get(param2), param1)
    }

    private class LOG_CAT_STREAMING_STATE_EVENT_SUBCAT(resources: Resources) : EventLogMapping(resources) {
        init {
            typeStart = 0
            typeEnd = 1
            add(0, R.string.event_log_streaming_state_event_start)
            add(1, R.string.event_log_streaming_state_event_stop)
        }
    }
}
