/*
 * Formats video connection events for type codes 16 and 17, both added with the same string
 * resource. Each line is filled with a one-based channel and an in/loss state label, and getCh
 * returns the same channel text.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import com.melsalix.nviewer.R

// param1 - channel
// param2 - state (0 : In state, 1 : Loss state)
class LOG_CAT_VIDEO_EVENT(resources: Resources) : EventLogMapping(resources) {
    init {
        typeStart = 16
        typeEnd = 17
        add(16, R.string.event_log_video_event)
        add(17, R.string.event_log_video_event)
    }

    /**
     * Shifts the channel to one-based, e.g. "3" to "4", and returns an empty string for input
     * isNumeric rejects.
     */
    override fun convertParam1(chIndex: String): String {
        return if (isNumeric(chIndex)) {
            "${chIndex.toInt() + 1}"
        } else {
            ""
        }
    }

    /**
     * Any state other than "0" or "1" is passed through as given.
     */
    override fun convertParam2(inLossState: String): String {
        var convInLostStatus = inLossState

        if (convInLostStatus == "0") {
            convInLostStatus = resources.getString(R.string.event_log_video_conn_state_in)
        } else if (convInLostStatus == "1") {
            convInLostStatus = resources.getString(R.string.event_log_video_conn_state_loss)
        }
        return convInLostStatus
    }

    override fun makeFormatString(
        logString: LogString,
        param1: String,
        param2: String,
        who: String
    ): String {
        return String.format(logString.string, convertParam1(param1), convertParam2(param2))
    }

    override fun getCh(type: String, param1: String, param2: String, who: String): String {
        return convertParam1(param1)
    }
}
