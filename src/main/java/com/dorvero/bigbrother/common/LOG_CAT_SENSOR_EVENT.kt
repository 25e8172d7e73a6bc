/*
 * Handles the single sensor event code 14 in the same way as the motion event mapping. It formats
 * the entry with a one-based channel number and an on or off label, and reports that channel as
 * ch.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_SENSOR_EVENT (resources: Resources): EventLogMapping(resources) {
    init {
        typeStart = 14
        typeEnd = 14
        add(14, R.string.event_log_sensor_event)
    }

    override fun convertParam1 (chIndex : String) : String {
        var ch = ""

        // For example, "0" becomes "1", and input with any non-digit gives an empty string.
        if (isNumeric(chIndex)) ch = (chIndex.toInt() + 1).toString()

        return ch
    }

    override fun convertParam2 (onOffState : String) : String {
        var newOnOffState = ""

        // "1" is on, "0" and "2" are off, and anything else is shown as given.
        when(onOffState) {
            "1" -> newOnOffState = resources.getString(R.string.event_log_video_sensor_state_on)
            "0","2" -> newOnOffState = resources.getString(R.string.event_log_video_sensor_state_off)
            else -> newOnOffState = onOffState
        }

        return newOnOffState
    }

    override fun makeFormatString(logString: LogString, param1: String, param2: String, who: String): String {
        return String.format(logString.string, convertParam1(param1), convertParam2(param2))
    }

    override fun getCh(type: String, param1: String, param2: String, who: String) : String {
        return convertParam1(param1)
    }
}
