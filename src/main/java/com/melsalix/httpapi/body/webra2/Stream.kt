/*
 * Holds fps, size text, bitrate and codec; equality is by identity.
 */
package com.melsalix.httpapi.body.webra2

class Stream(
    val fps: Int,
    val size: String,
    val bitrate: Int,
    val codec: Int
)
