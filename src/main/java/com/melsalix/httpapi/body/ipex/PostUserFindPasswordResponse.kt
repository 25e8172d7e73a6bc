/*
 * Pairs an integer code with a PostUserFindPasswordData payload.
 */
package com.melsalix.httpapi.body.ipex

class PostUserFindPasswordResponse (
    val code: Int,
    val data: PostUserFindPasswordData
)
