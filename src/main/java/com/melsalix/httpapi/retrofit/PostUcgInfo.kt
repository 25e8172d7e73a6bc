/*
 * Creates a UCG info entry with an authenticated POST and parses the reply into UcgInfoResponse.
 * PostUcgInfoString calls the same endpoint but leaves the reply untyped.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.PostUcgInfoRequest
import com.melsalix.httpapi.body.ipex.UcgInfoResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PostUcgInfo {
    @POST("/service/ucg/info")
    fun request(
        @Header("X-AUTH-TOKEN") authToken: String,

        @Body body: PostUcgInfoRequest
    ): Call<UcgInfoResponse>
}
