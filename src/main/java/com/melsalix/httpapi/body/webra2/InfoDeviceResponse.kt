/*
 * Wraps the device info payload with a status code and message; data is non-null.
 */
package com.melsalix.httpapi.body.webra2

class InfoDeviceResponse(
    val message : String,
    val data : InfoDeviceResponseData,
    val status : Int,

)
