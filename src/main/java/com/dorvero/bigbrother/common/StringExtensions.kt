/*
 * Whole-string regex helpers built on Pattern.matches, so a partial match returns false.
 */
package com.dorvero.bigbrother.common

import java.util.regex.Pattern

fun String.match(regex: String) : Boolean {
    return Pattern.matches(regex, this)
}

/**
 * Both functions compile to match(String, String) on the JVM, so this name keeps them apart.
 */
@JvmName("matchString")
fun match(string: String, regex: String) : Boolean = string.match(regex)

/**
 * Stops at the first match; an empty array gives false.
 */
fun String.matchAnyOne(regexes: Array<String>) : Boolean {
    var matched = false

    for (regex in regexes) {
        if (this.match(regex)) {
            matched = true
            break
        }
    }

    return matched
}
