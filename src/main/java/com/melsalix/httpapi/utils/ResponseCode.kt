/*
 * Turns device status strings into yes/no checks by exact, case-sensitive comparison with fixed
 * hex codes, so "0x0" or "0X00000000" matches none of them.
 */
package com.melsalix.httpapi.utils

object ResponseCode {
    fun isSuccessToConnect(responseCode: String): Boolean {
        return responseCode == "0x00000000"
    }

    fun isDeviceResourceFull(responseCode: String): Boolean {
        return responseCode == "0x00000001"
    }

    fun isDeviceInternalError(responseCode: String): Boolean {
        return responseCode == "0x00000002"
    }

    fun isRequireParameterError(responseCode: String): Boolean {
        return responseCode == "0x00000003"
    }

    fun isAuthenticationError(responseCode: String): Boolean {
        return responseCode == "0x00000004"
    }

}
