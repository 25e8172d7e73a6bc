/*
 * Adapts an RTSP task to SyncManager's sync source interface by passing its direction flag and
 * speed through unchanged.
 */
package com.melsalix.nviewer.activities

import com.melsalix.stream.ITXRTSPTask
import com.melsalix.stream.SyncManager

class RtspSyncSource(
    private val rtspTask: ITXRTSPTask
)
    : SyncManager.SyncSource {

    override fun isForward(): Boolean {
        return rtspTask.isForward
    }

    override fun getSpeed(): Int {
        return rtspTask.speed
    }
}
