/*
 * Wraps a single non-null SequriID string as a request body.
 */
package com.melsalix.httpapi.body.ipex

class PostUcgInfoUserRequest (
    val SequriID: String
)
