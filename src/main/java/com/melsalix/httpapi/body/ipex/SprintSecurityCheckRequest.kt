/*
 * Holds a username and password pair under the j_username and j_password property names.
 */
package com.melsalix.httpapi.body.ipex

class SprintSecurityCheckRequest (
    val j_username: String,
    val j_password: String
)
