/*
 * Requests the push list with an authenticated POST to the v2 endpoint. It returns the raw
 * ResponseBody, which the caller must close.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.PushListRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PushList {
    @POST("/service/v2/push/list")
    fun request(
            @Header("X-AUTH-TOKEN") authToken: String,
            @Body body : PushListRequest
    ): Call<ResponseBody>
}
