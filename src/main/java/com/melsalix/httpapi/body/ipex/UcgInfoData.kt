/*
 * Holds one camera's settings, addresses and timestamps as read-only values, with separate public
 * and local ports.
 */
package com.melsalix.httpapi.body.ipex

/**
 * Only contractNo, publicIp and localIp are nullable; the dates stay raw strings.
 */
data class UcgInfoData(
    val camIdx: Int,
    val camInfoIdx: Int,
    val status: Boolean,
    val userId: String,
    val camMacAddress: String,
    val camName: String,
    val url: String,
    val httpPort: Int,
    val rtspPort: Int,
    val advanced: String,
    val contractNo: String?,
    val updDate: String,
    val regDate: String,
    val publicIp: String?,
    val localIp: String?,
    val localHttpPort: Int,
    val localRtspPort: Int,
    val https: Boolean
)
