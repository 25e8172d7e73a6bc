/*
 * Carries a user's id, email, password and permission as non-null strings.
 */
package com.melsalix.httpapi.body.ipex

class UserInfoRequest(
    val userId: String,
    val email: String,
    val userPwd: String,
    val permission: String
)
