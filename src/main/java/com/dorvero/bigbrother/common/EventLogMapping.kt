/*
 * Maps numeric event-log type codes to resource-backed LogString entries, and turns a raw record
 * (type, two parameters, who) into a LogData. getLogData looks the type up and fills logString
 * either as-is or through the overridable makeFormatString, then sets ch through getCh. Subclasses
 * fill map and the type range in their init blocks via add, and may attach a second mapping on
 * subCat to decode a parameter.
 */
package com.dorvero.bigbrother.common

import android.content.res.Resources
import java.util.regex.Pattern

typealias LogCat = EventLogMapping

open class EventLogMapping(val resources: Resources) {
    /**
     * Keyed by the code's decimal text, so add(8, ...) is found by both get("8") and get(8). A
     * repeated index replaces the earlier entry.
     */
    val map = HashMap<String, LogString>()
    var typeStart = 0
    var typeEnd = 0
    var useSubcat = false
    var subCat : EventLogMapping? = null

    companion object {
        val numPattern = "\\d+"

        /**
         * The whole string must be digits, so "12" passes while "", "-1" and " 3" fail.
         */
        fun isNumeric (string : String) : Boolean {
            return Pattern.matches(numPattern, string)
        }
    }

    fun isTypeIn (type : String) : Boolean {
        // Bounds are inclusive, and the string must parse as an Int or toInt throws.
        return (typeStart <= type.toInt() && type.toInt() <= typeEnd)
    }

    fun isTypeIn (type : Int) : Boolean {
        return (typeStart <= type && type <= typeEnd)
    }

    open fun convertParam1 (param : String) : String {
        // need to properly overload this
        return param
    }

    open fun convertParam2 (param : String) : String {
        // need to properly overload this
        return param
    }

    open fun makeFormatString (logString: LogString, param1: String, param2: String, who: String) : String {
        return String.format(logString.string, who)
    }

    open fun getCh (type: String, param1: String, param2: String, who: String) : String {
        // need to properly overload this
        return ""
    }

    open fun getLogData (type: String, param1: String, param2: String, who: String) : LogData {
        var ld = LogData()

        var logStr = get(type)

        // For an unknown type, logString is left as LogData starts it, while ch is still filled.
        if (logStr != null) {
            if (logStr.isFormatString) {
                ld.logString = makeFormatString(logStr, param1, param2, who)
            } else {
                ld.logString = logStr.string
            }
        }

        ld.ch = getCh(type, param1, param2, who)

        return ld
    }

    fun add (index : Int, strId : Int, useSingleParam : Boolean = false, useParam1 : Boolean = false, useParam2 : Boolean = false, useWho : Boolean = false) {
        map[index.toString()] = LogString(resources.getString(strId), useSingleParam, useParam1, useParam2, useWho)
    }

    fun get (indexStr : String) : LogString? {
        return map[indexStr]
    }

    fun get (indexStr : Int) : LogString? {
        return map[indexStr.toString()]
    }
}
