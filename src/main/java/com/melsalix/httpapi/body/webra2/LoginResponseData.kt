/*
 * Holds two nullable Session values, _session and login; either or both may be null.
 */
package com.melsalix.httpapi.body.webra2

data class LoginResponseData(
    val _session : Session?,
    val login : Session?
)
