/*
 * Posts user token info as authenticated JSON. The reply comes back as a raw ResponseBody, so the
 * caller parses it and must close it.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.PostUserTokenInfoRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface PostUserTokenInfo {
    @POST("/service/user/token/info")
    @Headers("Accept:application/json", "Content-Type:application/json")
    fun request(
        @Header("X-AUTH-TOKEN") authToken: String,

        @Body body: PostUserTokenInfoRequest
    ): Call<ResponseBody>
}
