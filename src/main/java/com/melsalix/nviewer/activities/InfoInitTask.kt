/*
 * A timer task that keeps posting the activity's init to the UI thread every 100 ms until the
 * activity reports itself initialized.
 */
package com.melsalix.nviewer.activities

import java.util.TimerTask

class InfoInitTask(private val activity: VideoPlayBaseActivity) : TimerTask() {
    override fun run() {
        while (!activity.isInit) {
            try {
                activity.runOnUiThread { activity.init() }
                Thread.sleep(100);
            } catch (e: InterruptedException) {
                e.printStackTrace();
            }
        }
    }
}
