/*
 * Wraps a log message string with flags that say which of single param, param1, param2 and who it
 * uses, and records once at construction whether it contains a printf-style specifier.
 */
package com.dorvero.bigbrother.common

import java.util.regex.Pattern

class LogString {

    companion object {

        /**
         * Pattern.matches needs the whole string to match and "." skips line breaks, so "Count %d"
         * matches while "100%" or any multi-line text does not.
         */
        const val pattern: String = ".*%[dstfco].*"  //%d:Integer %f:Float %s:String %t:Time %c:Character %o:Octal

        private fun isFormatStringContained(compString: String) : Boolean {
            return Pattern.matches(pattern, compString)
        }
    }

    val string: String
    var isFormatString: Boolean

    var useSingleParam: Boolean = false
    var useParam1: Boolean = false
    var useParam2: Boolean = false
    var useWho: Boolean = false

    constructor(
        string: String,
        useSingleParam: Boolean = false,
        useParam1: Boolean = false,
        useParam2: Boolean = false,
        useWho: Boolean = false) {
        this.string = string
        this.useSingleParam = useSingleParam
        this.useParam1 = useParam1
        this.useParam2 = useParam2
        this.useWho = useWho

        // Computed only here, so it reflects the constructor's string unless isFormatString is
        // later reassigned.
        this.isFormatString = isFormatStringContained(string)
    }


    override fun toString() : String = string
}
