/*
 * Data class of three strings: user id, password and maxage, which is held as text rather than as
 * a number.
 */
package com.melsalix.httpapi.body.webra2

data class LoginRequestData(
    val userid : String,
    val passwd : String,
    val maxage : String
)
