/*
 * Turns text replies into string maps: CRLF-separated key=value bodies, lines of JS assignments,
 * and WWW-Authenticate header values. InterceptorManager reads the last of these to build Digest
 * credentials.
 */
package com.melsalix.httpapi.utils

import java.net.URLDecoder

class StringResponseParser {
    companion object {
        private const val token = "\r\n"
        private const val fieldMethod = "method"
        private const val methodBasic = "Basic"
        private const val methodDigest = "Digest"
        fun parseStringBodyToMap(response: String?): Map<String, String> {
            val result = HashMap<String, String>()
            response?.let { data ->
                data.split(token).forEach {
                    if (it.contains("=")) {
                        val pair = it.split("=")
                        // Only the text between the first and second "=" is kept, so "a=b=c" gives
                        // a -> "b"; a repeated key keeps its last value.
                        result[pair[0]] = URLDecoder.decode(pair[1], "utf-8")
                    }
                }
            }
            return result
        }

        fun parseInfoJSToMap(response: String?): HashMap<String, String> {

            /**
             * The response holds one JS assignment per line, e.g.
             * var _name = 'value';
             * Quotes and semicolons are stripped, then each line is split on "=".
             * */

            val info: List<String> = response?.replace("\'", "")
                ?.replace(";", "")?.split("\n") ?: arrayListOf()
            val data = HashMap<String, String>()

            for (item in info) {

                if (item.contains("=")) {
                    // Keys keep any "var " prefix and spaces: "var _name = 'value';" becomes key
                    // "var _name " and value " value".
                    val kvPair = item.split("=")
                    val key = kvPair[0]
                    val value = if (kvPair.size > 1) kvPair[1] else ""
                    data[key] = value
                }
            }
            return data
        }

        fun parseHeaderAuthenticateField(field: String): HashMap<String, String> {
            val result = HashMap<String, String>()
//        "WWW-Authenticate": "Digest algorithm=MD5, realm=\"M2M\", qop=\"auth\", nonce=\"53383942664875226e6b3c766e726140\""
            val resultDecode = field
            // A quoted value containing a comma is split too: qop="auth,auth-int" stores qop ->
            // "auth" and drops "auth-int", which has no "=".
            resultDecode.split(",").map { s -> s.trim() }.forEach {
                val pair = it.split("=", limit = 2)
                if (pair.size > 1) result[pair[0]] = pair[1].replace("\"", "")
            }

            // "method" is set to Basic if "Basic" appears anywhere in the value, otherwise to
            // Digest, overwriting any "method" parameter from the header.
            if (resultDecode.contains(methodBasic)) {
                result[fieldMethod] = methodBasic
            } else result[fieldMethod] = methodDigest
            return result
        }
    }
}
