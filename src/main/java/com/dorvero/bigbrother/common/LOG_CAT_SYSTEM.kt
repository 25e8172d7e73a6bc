/*
 * Formats system lifecycle log entries, codes 0 to 7, each with its own string resource and the
 * acting user as the only argument.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_SYSTEM(resources: Resources) : EventLogMapping(resources) {
    init {
        typeStart = 0
        typeEnd = 7
        add(0, R.string.event_log_system_started)
        add(1, R.string.event_log_system_shutdown)
        add(2, R.string.event_log_system_abnormal_shutdown)
        add(3, R.string.event_log_system_recovered)
        add(4, R.string.event_log_system_date_time_changed)
        add(5, R.string.event_log_system_upgrade_start)
        add(6, R.string.event_log_system_foramt_disk)
        add(7, R.string.event_log_system_check_disk)
    }

    /**
     * param1 and param2 are ignored; who alone fills the format string.
     */
    override fun makeFormatString(logString: LogString, param1: String, param2: String, who: String): String {
        return String.format(logString.string, who)
    }
}
