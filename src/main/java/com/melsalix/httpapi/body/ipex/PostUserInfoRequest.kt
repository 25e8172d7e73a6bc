/*
 * Groups a user's id, email, password, permission and zip strings, all non-null.
 */
package com.melsalix.httpapi.body.ipex

class PostUserInfoRequest (
    val userId: String,
    val email: String,
    val userPwd: String,
    val permission: String,
    val zip: String
)
