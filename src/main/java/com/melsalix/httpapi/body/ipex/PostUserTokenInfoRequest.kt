/*
 * Holds a device token together with the device type, name and scheme strings.
 */
package com.melsalix.httpapi.body.ipex

class PostUserTokenInfoRequest (
    val deviceToken: String,
    val deviceType: String,
    val deviceName: String,
    val scheme: String
)
