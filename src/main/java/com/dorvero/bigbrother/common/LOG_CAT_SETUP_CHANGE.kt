/*
 * Turns setup-change log entries into display text. The outer class handles the single type code
 * 13 and marks itself as using a subcategory. That subcategory is a private nested table that
 * passes setting codes and string resources to add. To build a line, makeFormatString looks param2
 * up in the nested table and puts the result, followed by who, into the string for code 13; param1
 * is not used.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_SETUP_CHANGE(resources: Resources) : EventLogMapping(resources) {

    private class LOG_CAT_SETUP_CHANGE_SUBCAT(resources: Resources) : EventLogMapping(resources) {
        init {
            // The range spans 0 to 39, but not every code in it gets an add call: 5, 6, 8, 11, 12,
            // 14, 23, 30 and 31 are left out.
            typeStart = 0
            typeEnd = 39
            add(0, R.string.event_log_setup_change_system_cam_title)
            add(1, R.string.event_log_setup_change_system_cam_color)
            add(2, R.string.event_log_setup_change_system_cam_ptz)
            add(3, R.string.event_log_setup_change_system_cam_osd)
            add(4, R.string.event_log_setup_change_system_evt_sensor)
            add(7, R.string.event_log_setup_change_system_evt_storage)
            add(9, R.string.event_log_setup_change_system_evt_alarm_out)
            add(10, R.string.event_log_setup_change_system_evt_email_alarm)
            add(13, R.string.event_log_setup_change_system_evt_buzzer)
            add(15, R.string.event_log_setup_change_system_display)
            add(16, R.string.event_log_setup_change_system_display_spot1)
            add(17, R.string.event_log_setup_change_system_display_spot2)
            add(18, R.string.event_log_setup_change_system_display_spot3)
            add(19, R.string.event_log_setup_change_system_display_spot4)
            add(20, R.string.event_log_setup_change_system_audio)
            add(21, R.string.event_log_setup_change_system_user_id)
            add(22, R.string.event_log_setup_change_system_user_group)
            add(24, R.string.event_log_setup_change_system_net_email)
            add(25, R.string.event_log_setup_change_system_sys_info)
            add(26, R.string.event_log_setup_change_system_sys_time)
            add(27, R.string.event_log_setup_change_system_storage)
            add(28, R.string.event_log_setup_change_system_cam_covert)
            add(29, R.string.event_log_setup_change_system_cam_motion)
            add(32, R.string.event_log_setup_change_system_cam_audio_mapping)
            add(33, R.string.event_log_setup_change_system_display_osd)
            add(34, R.string.event_log_setup_change_system_display_monitor)
            add(35, R.string.event_log_setup_change_system_audio_buzzer)
            add(36, R.string.event_log_setup_change_system_control_device)
            add(37, R.string.event_log_setup_change_system_auto_logout)
            add(38, R.string.event_log_setup_change_system_net_ip)
            add(39, R.string.event_log_setup_change_system_net_ddns)
        }
    }

    init {
        typeStart = 13
        typeEnd = 13
        // With typeStart and typeEnd both 13 this is a one-code range, and the detail comes from
        // subCat; while subCat is null the subcategory argument in makeFormatString is null too.
        useSubcat = true
        subCat = LOG_CAT_SETUP_CHANGE_SUBCAT(resources)
        add(13, R.string.event_log_setup_change_system)
    }

    override fun makeFormatString(
        logString: LogString,
        param1: String,
        param2: String,
        who: String
    ): String {
        // The subcategory key comes from param2, not param1, and its looked-up text is the first
        // format argument, with who the second.
        return String.format(logString.string, subCat?.get(param2), who)
    }
}
