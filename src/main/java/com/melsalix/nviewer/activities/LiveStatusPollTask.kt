/*
 * A timer task that waits, checking every ten seconds, until the activity is initialized. It then
 * requests live status data once, unless the device type is 4.
 */
package com.melsalix.nviewer.activities

import com.dorvero.bigbrother.common.ITX

import java.util.TimerTask

class LiveStatusPollTask(private var activity: VideoPlayBaseActivity) : TimerTask() {
    override fun run() {
        while (!activity.isInit) {
            try {
                Thread.sleep(10000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        if (ITX.deviceType != 4) {
            activity.requestLiveStatusData(activity.getCallbackLiveStatusData(false))
        }
    }
}
