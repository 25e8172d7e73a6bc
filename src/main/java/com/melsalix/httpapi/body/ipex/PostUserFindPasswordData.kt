package com.melsalix.httpapi.body.ipex

/**
 * The address the password notice was sent to.
 */
class PostUserFindPasswordData(
    val email: String
)
