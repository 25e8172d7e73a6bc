/*
 * Builds Android Message objects that carry a RecordingHandleMessage in obj. Every message gets
 * the same what code, MESSAGE, so a handler can tell these messages apart from others.
 */
package com.melsalix.decoder.recording

import android.os.Message

class RecordingStatusManager {
    fun getRecordingHandleMessage(recordingStatus: RecordingStatus, targetPass: String?) : Message {
        return Message().apply {
            what = MESSAGE
            obj = RecordingHandleMessage(recordingStatus, targetPass)
        }
    }
    /**
     * Shorthand for the two-argument form, with targetPass set to null.
     */
    fun getRecordingHandleMessage(recordingStatus: RecordingStatus) : Message = getRecordingHandleMessage(recordingStatus, null)

    companion object {
        const val MESSAGE = 0x10000
    }
}
