/*
 * Data class that wraps LoginRequestData under a single login field.
 */
package com.melsalix.httpapi.body.webra2

data class LoginRequest(
    val login : LoginRequestData
)
