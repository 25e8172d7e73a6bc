/*
 * Immutable data class of three strings and one Int, compared by value.
 */
package com.melsalix.httpapi.body.webra2

data class Session(
    val ISESSIONID: String,
    val userid: String,
    val permission: Int,
    val grpid: String
)
