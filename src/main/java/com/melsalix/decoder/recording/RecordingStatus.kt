/*
 * Lists recording outcomes, each with a fixed integer code: zero through eight in order, then
 * DEBUG at 255.
 */
package com.melsalix.decoder.recording

enum class RecordingStatus(val value: Int) {
    ERR_NORMAL(0),
    ERR_RESTART(1),
    ERR_TIME_EXPIRED(2),
    ERR_NOT_ENOUGH_SPACE(3),
    ERR_STORAGE_LIMIT_REACHED(4),
    ERR_EMPTY_FRAME(5),
    ERR_VIDEO_LOSS(6),
    ERR_MUX_FAIL(7),
    DONE(8),
    DEBUG(255)
}
