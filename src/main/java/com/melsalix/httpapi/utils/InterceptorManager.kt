/*
 * Supplies OkHttp interceptors: one answers a 401 challenge with a Basic or Digest Authorization
 * header and then rewrites the reply body, one adds a fixed Authorization value, and one adds a
 * timestamp to the query. The challenge interceptor picks one WWW-Authenticate value with
 * pickAuthenticateFieldByAlgorithm and parses it with
 * StringResponseParser.parseHeaderAuthenticateField. It then builds the header with
 * GetChallengeHeaderToken. Each interceptor is created per factory call and keeps only the
 * credentials or token it was given, so one instance can serve many requests.
 */
package com.melsalix.httpapi.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.URLDecoder
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class InterceptorManager {
    companion object {
        fun pickAuthenticateFieldByAlgorithm(
            algorithm: String,
            authenticateFields: List<String>
        ): String {
            // When several challenges arrive, the first one mentioning the algorithm wins, else
            // the first one; e.g. ["Basic realm=x", "Digest algorithm=MD5"] with "MD5" gives the
            // Digest entry. An empty list gives "", which the interceptor treats as no challenge.
            return when {
                authenticateFields.isEmpty() -> {
                    ""
                }
                authenticateFields.size == 1 -> {
                    authenticateFields[0]
                }
                else -> {
                    ArrayList<String>().apply {
                        for (f in authenticateFields) {
                            if (f.contains(algorithm)) {
                                add(f)
                            }
                        }
                    }.firstOrNull() ?: authenticateFields[0]
                }
            }
        }

        fun getAuthInterceptor(username: String, password: String): Interceptor {
            return object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    //1 request
                    val request = chain.request()
                    // Index of the first "&" in the decoded query, used below to cut the query
                    // that goes into the digest uri.
                    val queryIndex = request.url.query?.indexOf("&")

                    // 1.1 send request to server and check the response code
                    var response = chain.proceed(request)
                    val responseCode = response.code

                    //1.2 pick auth field by algorithm in headers
                    val authField =
                        pickAuthenticateFieldByAlgorithm(
                            "MD5",
                            response.headers.values("WWW-Authenticate")
                        )
                    // 2.1 prepare data to generate header token
                    val path = request.url.encodedPath
                    val query =
                        if (queryIndex == null || queryIndex == -1) request.url.query else queryIndex.let {
                            request.url.query?.substring(0, it)
                        }
                    val uri = if (query == null) path else "$path?$query"

                    // 2.1 check the response code for requirement authen
                    if (responseCode == 401 && authField.isNotBlank()) {

                        val headerToken: String

                        // Basic is chosen only when the value starts with "Basic"; anything else
                        // is parsed as Digest.
                        if (authField.startsWith("Basic")) {
                            // 2.2.1 generate header token using basic
                            headerToken = GetChallengeHeaderToken.basic(username, password)
                        } else {
                            // 2.2.2 parse the auth field response map
                            //        "Authenticate Field": "Digest algorithm=MD5, realm=\"M2M\", qop=\"auth\", nonce=\"53383942664875226e6b3c766e726140\""
                            val authMap: HashMap<String, String> =
                                StringResponseParser.parseHeaderAuthenticateField(authField)

                            // 2.1.2 prepare data for get challenge header token
                            val algorithm: String = authMap["Digest algorithm"]
                                ?: authMap["algorithm"] ?: "MD5"
                            val authHeaderInfoRealm = authMap["Digest realm"] ?: authMap["realm"]
                            ?: ""
                            val authHeaderInfoNonce = authMap["nonce"] ?: ""
                            val authHeaderQop = authMap["qop"] ?: ""
                            // 2.1.3 generate header token using digest
                            headerToken = GetChallengeHeaderToken.digest(
                                algorithm, username, password,
                                authHeaderInfoRealm, authHeaderInfoNonce, uri,
                                request.method, authHeaderQop, ""
                            )
                        }

                        // 2.4 close old response
                        response.close()
                        // 2.5 add header token to request
                        val headers = request.headers.newBuilder().add("Authorization", headerToken)
                            .build()
                        // 3. send request to server
                        response = chain.proceed(request.newBuilder().headers(headers).build())
                        // A Digest retry rejected with 400 or 401 is tried once more. It reuses
                        // the same challenge and nonce but puts the full encoded query in uri,
                        // e.g. "/path?a=1&b=2" instead of "/path?a=1".
                        if (authField.startsWith("Digest")) {
                            if (response.code == 400 || response.code == 401) {
                                val authMap: HashMap<String, String> =
                                    StringResponseParser.parseHeaderAuthenticateField(authField)
                                val newRequest = request.newBuilder()
                                val newHeaders = request.headers.newBuilder()
                                val authHeaderAlgorithm =
                                    authMap["Digest algorithm"] ?: authMap["algorithm"]
                                    ?: "MD5"
                                val authHeaderInfoRealm = authMap["Digest realm"] ?: authMap["realm"]
                                ?: ""
                                val authHeaderInfoNonce = authMap["nonce"] ?: ""

                                val uri = if (request.url.encodedQuery == null) request.url.encodedPath else "${request.url.encodedPath}?${request.url.encodedQuery}"
                                val authHeaderQop = authMap["qop"] ?: ""
                                val authHeaderToken = GetChallengeHeaderToken.digest(
                                    authHeaderAlgorithm,
                                    username,
                                    password,
                                    authHeaderInfoRealm,
                                    authHeaderInfoNonce,
                                    uri,
                                    request.method,
                                    authHeaderQop,
                                    ""
                                )
                                newHeaders.add("Authorization", authHeaderToken)
                                val responseWithTokenRequest = newRequest.headers(newHeaders.build())
                                    .build()
                                response.close()
                                response = chain.proceed(responseWithTokenRequest)
                            }
                        }
                    }
                    /* ~~~~~~~~~~ Modify Response ~~~~~~~~*/
                    val raw = response.body?.string()
                    val openBracketIndex = raw?.indexOf("{")
                    val contentType = response.body?.contentType()

                    /*~~~~~ Fix data _session -> login ~~~~~*/
                    val sub = "_session"
                    var res =
                        if (raw != null && openBracketIndex != null && request.url.query.equals("login")) {
                            if (raw.contains("Status: 200") && raw.contains("Content-type: application/json") && raw.contains(
                                    sub
                                ) && openBracketIndex > 0
                            ) {
                                val newRaw = raw.substring(openBracketIndex)
                                newRaw.replace("_session", "login")
                            } else raw
                        } else raw

                    /* ~~~~~ Decode string (key=value replies; a JSON body is kept as sent) ~~~~~~~~*/
                    try {
                        // Only bodies that are neither JSON by content type nor starting with "{"
                        // are URL-decoded, so "+" and %XX sequences in key=value replies become
                        // plain text.
                        if (contentType?.subtype != "json" && res?.startsWith("{") != true) res = URLDecoder.decode(res, "utf-8")
                    } catch (e: Exception) {
                        if (res != null) FirebaseCrashlytics.getInstance().log(res)
                    }

                    // The new body keeps the original content type.
                    return response.newBuilder()
                        .body(res?.toResponseBody(contentType))
                        .build()
                }
            }
        }

        /**
         * Adds the given value as the Authorization header to every request, without looking at
         * the reply; the caller supplies the full value, including any scheme word.
         */
        fun getAuthInterceptor(authToken: String): Interceptor {
            return object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val newHeaders = request.headers.newBuilder()
                        .add("Authorization", authToken)
                        .build()
                    val header_request = request.newBuilder().headers(newHeaders).build()
                    return chain.proceed(header_request)
                }
            }
        }

        fun getRandomQueryParamAppendInterceptor(): Interceptor {
            return object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val url = request.url
                    val newRequest = request.newBuilder()
                        .url(if (url.query == null) "$url?${System.nanoTime()}" else "$url&${System.nanoTime()}")
                        .build()
                    return chain.proceed(newRequest)
                }
            }
        }
    }
}
