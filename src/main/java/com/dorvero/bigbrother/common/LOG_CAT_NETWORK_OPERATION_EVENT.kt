package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_NETWORK_OPERATION_EVENT(resources: Resources) : EventLogMapping(resources) {
    init {
        // Type 26: a network operation connected or disconnected. Which one is set by param2, param1 carries its text.
        typeStart = 26
        typeEnd = 26

        useSubcat = true
        subCat = LOG_CAT_NETWORK_OPERATION_EVENT_SUBCAT(resources)

        add(26, R.string.event_log_network_operation_event)
    }

    override fun makeFormatString(logString: LogString, param1: String, param2: String, who: String): String {
        // Subcategory from param2 first, then param1. who is not used.
        return String.format(logString.string, subCat?.get(param2), param1)
    }

    private class LOG_CAT_NETWORK_OPERATION_EVENT_SUBCAT(resources: Resources) : EventLogMapping(resources) {
        init {
            typeStart = 0
            typeEnd = 1
            add(0, R.string.event_log_network_operation_event_connect)
            add(1, R.string.event_log_network_operation_event_disconnect)
        }
    }
}
