package com.dorvero.bigbrother.controllers

import com.melsalix.httpapi.utils.InterceptorManager
import com.melsalix.httpapi.utils.StringResponseParser
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Sends an authenticated GET (Basic or Digest, through InterceptorManager) to a device and returns
 * its reply as a map: the key=value lines, or the NAME='value'; lines of a .js file, plus
 * response_status_code and response_status from the HTTP status line. The map is empty when no
 * reply arrives.
 */
open class BaseController {
    fun getResponse(host: String, port: Int, path: String, id: String, pw: String): Map<String, String> {
        val map = HashMap<String, String>()
        val authClient = client.newBuilder().addInterceptor(InterceptorManager.getAuthInterceptor(id, pw)).build()
        try {
            authClient.newCall(Request.Builder().url("http://$host:$port$path").build()).execute().use { response ->
                val body = response.body?.string()
                map.putAll(
                    if (path.endsWith(".js")) StringResponseParser.parseInfoJSToMap(body)
                    else StringResponseParser.parseStringBodyToMap(body)
                )
                map["response_status_code"] = response.code.toString()
                map["response_status"] = response.message
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return map
    }

    companion object {
        private val client = OkHttpClient()
    }
}
