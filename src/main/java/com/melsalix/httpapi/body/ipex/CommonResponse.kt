package com.melsalix.httpapi.body.ipex

/**
 * The cloud server's plain reply: only the result code is read.
 */
class CommonResponse(
    val code: Int
)
