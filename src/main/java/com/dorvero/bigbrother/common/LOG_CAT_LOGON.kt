/*
 * Maps logon and logoff codes 8 to 11 to their strings. It decodes param2 through a private
 * sub-mapping whose codes 0 to 4 name the function involved.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_LOGON (resources: Resources) : EventLogMapping(resources) {
    init {
        typeStart = 8
        typeEnd = 11

        useSubcat = true
        subCat = LOG_CAT_LOGON_SUBCAT(resources)

        add(8, R.string.event_log_logon_local_on)
        add(9, R.string.event_log_logon_local_off)
        add(10, R.string.event_log_logon_remote_on)
        add(11, R.string.event_log_logon_remote_off)
    }

    /**
     * The first format slot comes from the sub-mapping keyed by param2 and the second from who.
     * param1 is not used.
     */
    override fun makeFormatString(logString: LogString, param1: String, param2: String, who: String): String {
        return String.format(logString.string, subCat?.get(param2), who)
    }

    private class LOG_CAT_LOGON_SUBCAT (resources: Resources) : EventLogMapping(resources) {
        init {
            typeStart = 0
            typeEnd = 4
            add(0, R.string.event_log_logon_live_display)
            add(1, R.string.event_log_logon_search)
            add(2, R.string.event_log_logon_archiving)
            add(3, R.string.event_log_logon_system_setup)
            add(4, R.string.event_log_logon_record_setup)
        }
    }
}
