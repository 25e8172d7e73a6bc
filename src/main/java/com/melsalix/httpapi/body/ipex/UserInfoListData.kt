/*
 * Holds one user's device token entry; only scheme may be null.
 */
package com.melsalix.httpapi.body.ipex

class UserInfoListData(
    val tokenIdx: Int,
    val userId: String,
    val deviceName: String,
    val deviceType: String,
    val deviceToken: String,
    val scheme: String?
)
