/*
 * Pairs a recording status with an optional target pass string.
 */
package com.melsalix.decoder.recording

data class RecordingHandleMessage(val reason: RecordingStatus, val targetPass: String?)
