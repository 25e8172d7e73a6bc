package com.melsalix.httpapi.body.ipex

/**
 * Reply to the sign-up request: only the result code is read.
 */
class UserInfoResponse(
    val code: Int
)
