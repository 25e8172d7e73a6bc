/*
 * Carries a camera's name, MAC address, index, URL, HTTP and RTSP ports, a sync flag and an
 * advanced string.
 */
package com.melsalix.httpapi.body.ipex

class PostUcgInfoRequest (
    val camName: String,
    val camMacAddress: String,
    val camInfoIdx: Int,
    val url: String,
    val httpPort: Int,
    val rtspPort: Int,
    val sync: Boolean,
    val advanced: String
)
