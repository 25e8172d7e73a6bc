/*
 * Holds one camera entry tied to a user: indexes, status, name and MAC address, plus public and
 * local addresses with HTTP and RTSP ports, and an HTTPS flag.
 */
package com.melsalix.httpapi.body.ipex

/**
 * advanced and contractNo are the only nullable properties.
 */
class GetUserInfoData (
    val camIdx: Int,
    val camInfoIdx: Int,
    val status: Boolean,
    val userId: String,
    val camMacAddress: String,
    val camName: String,
    val url: String,
    val httpPort: Int,
    val rtspPort: Int,
    val advanced: String?,
    val contractNo: String?,
    val updDate: String,
    val regData: String,
    val publicIp: String,
    val localIp: String,
    val localHttpPort: Int,
    val localRtspPort: Int,
    val https: Boolean
)
