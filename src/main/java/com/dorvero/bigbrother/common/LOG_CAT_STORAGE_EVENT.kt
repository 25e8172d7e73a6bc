/*
 * Renders storage warnings, codes 19 to 22, as text whose only argument is a readable disk name
 * derived from param1.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_STORAGE_EVENT(resources: Resources) : EventLogMapping(resources) {
    init {
        typeStart = 19
        typeEnd = 22
        add(19, R.string.event_log_storage_event_smart_warning)
        add(20, R.string.event_log_storage_event_hdd_temper_warning)
        add(21, R.string.event_log_storage_event_disk_full)
        add(22, R.string.event_log_storage_event_start_overwrite)
    }

    override fun makeFormatString(
        logString: LogString,
        param1: String,
        param2: String,
        who: String
    ): String {
        return String.format(logString.string, convertParam1(param1))
    }

    /**
     * Maps "0" to the internal-storage string and "1" to the external one; any other value, such
     * as "2" or an empty string, is returned unchanged.
     */
    override fun convertParam1(storageIdx: String): String {
        var diskIdx = storageIdx

        if (diskIdx == "0") {
            diskIdx = resources.getString(R.string.event_log_storage_internal)
        } else if (diskIdx == "1") {
            diskIdx = resources.getString(R.string.event_log_storage_external)
        }

        return diskIdx
    }
}
