/*
 * Holds two read-only Int format codes; a plain class, so equality is identity.
 */
package com.melsalix.httpapi.body.webra2

class TimeFormatInfo(
    val timeFormat: Int,
    val dateFormat: Int
)
