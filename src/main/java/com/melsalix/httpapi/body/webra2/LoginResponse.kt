/*
 * Login reply with status and message; data is nullable, so callers must handle its absence.
 */
package com.melsalix.httpapi.body.webra2

data class LoginResponse(
    val message : String,
    val data : LoginResponseData?,
    val status : Int
)
