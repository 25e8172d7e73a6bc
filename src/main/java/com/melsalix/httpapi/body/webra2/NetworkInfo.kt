/*
 * Holds a MAC address string plus the HTTP and RTSP port numbers as integers.
 */
package com.melsalix.httpapi.body.webra2

class NetworkInfo(
    val mac : String,
    val httpport : Int,
    val rtspport : Int,
)
