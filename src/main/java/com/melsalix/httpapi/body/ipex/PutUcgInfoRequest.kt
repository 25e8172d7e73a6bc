/*
 * Has the same camera fields as PostUcgInfoRequest plus camIdx, with sync and advanced made
 * nullable.
 */
package com.melsalix.httpapi.body.ipex

class PutUcgInfoRequest (
    val camName: String,
    val camMacAddress: String,
    val camInfoIdx: Int,
    val url: String,
    val camIdx: Int,
    val httpPort: Int,
    val rtspPort: Int,
    val sync: Boolean?,
    val advanced: String?
)
