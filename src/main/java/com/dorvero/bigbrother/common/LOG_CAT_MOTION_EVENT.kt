/*
 * Handles the single motion event code 15. It formats the entry with a one-based channel number
 * and an on or off label, and reports the same channel as ch.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

class LOG_CAT_MOTION_EVENT (resources: Resources): EventLogMapping(resources) {
    init {
        typeStart = 15
        typeEnd = 15
        add(15, R.string.event_log_motion_event)
    }

    override fun convertParam1 (chIndex : String) : String {
        var ch = ""

        // Turns a zero-based index into a one-based one, e.g. "0" becomes "1". Anything not made
        // only of digits gives an empty string.
        if (isNumeric(chIndex)) ch = (chIndex.toInt() + 1).toString()

        return ch
    }

    override fun convertParam2 (onOffState : String) : String {
        var newOnOffState = ""

        // "1" reads as on, "0" and "2" both read as off, and any other value passes through
        // unchanged.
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
