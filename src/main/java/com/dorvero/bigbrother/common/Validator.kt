package com.dorvero.bigbrother.common

object Validator {
    /**
     * Int.MIN_VALUE for null or text that is not a whole number, so callers can tell "unknown"
     * from 0.
     */
    @JvmStatic
    fun stringToInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: Int.MIN_VALUE

    @JvmStatic
    fun isBlankOrNull(value: String?): Boolean = value == null || value.isBlank()

    /** An IPv6 host has at least two colons ("fe80::1"); an IPv4 host or name with a port has one. */
    @JvmStatic
    fun isIpv6(host: String): Boolean = host.count { it == ':' } >= 2
}
