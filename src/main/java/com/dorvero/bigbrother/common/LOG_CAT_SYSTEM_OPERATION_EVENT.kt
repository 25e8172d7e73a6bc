package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_SYSTEM_OPERATION_EVENT(resources: Resources) : EventLogMapping(resources) {
    init {
        // Type 25: a system operation started or stopped. Which one is set by param2, param1 carries its text.
        typeStart = 25
        typeEnd = 25

        useSubcat = true
        subCat = LOG_CAT_SYSTEM_OPERATION_EVENT_SUBCAT(resources)

        add(25, R.string.event_log_system_operation_event)
    }

    override fun makeFormatString(logString: LogString, param1: String, param2: String, who: String): String {
        // Subcategory from param2 first, then param1. who is not used.
        return String.format(logString.string, subCat?.get(param2), param1)
    }

    private class LOG_CAT_SYSTEM_OPERATION_EVENT_SUBCAT(resources: Resources) : EventLogMapping(resources) {
        init {
            typeStart = 0
            typeEnd = 1
            add(0, R.string.event_log_system_operation_event_start)
            add(1, R.string.event_log_system_operation_event_stop)
        }
    }
}
