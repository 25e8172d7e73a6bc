/*
 * Holds a channel label and the rendered log text, both empty by default.
 */
package com.dorvero.bigbrother.common

data class LogData(
    var ch: String = "",
    var logString: String = ""
)
