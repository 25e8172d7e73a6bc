/*
 * Runs an AI log search with a PUT and passes the session string unchanged as the Cookie header.
 * The reply is returned as an untyped Gson JsonObject.
 */
package com.melsalix.httpapi.retrofit

import com.google.gson.JsonObject
import com.melsalix.httpapi.body.webra2.SearchAiDetectorRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT

interface RequestSearchAiDetector {
    @PUT(urlFcgiJson + "?log/ai_search")
    fun request(
        @Header("Cookie") iSessionId: String,
        @Body body: SearchAiDetectorRequest
    ): Call<JsonObject>
}
