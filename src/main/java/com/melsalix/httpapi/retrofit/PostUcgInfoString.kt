/*
 * Sends the same POST as PostUcgInfo but returns the raw OkHttp ResponseBody, which the caller
 * must close after reading.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.PostUcgInfoRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PostUcgInfoString {
    @POST("/service/ucg/info")
    fun request(
        @Header("X-AUTH-TOKEN") authToken: String,

        @Body body: PostUcgInfoRequest
    ): Call<ResponseBody>
}
