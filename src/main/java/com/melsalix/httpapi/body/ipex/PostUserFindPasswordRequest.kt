/*
 * Groups the type, language, userId and zip strings, all non-null.
 */
package com.melsalix.httpapi.body.ipex

class PostUserFindPasswordRequest (
    val type: String,
    val language: String,
    val userId: String,
    val zip: String
)
