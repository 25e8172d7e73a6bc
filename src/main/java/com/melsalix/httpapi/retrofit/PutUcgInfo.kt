/*
 * Sends an authenticated PUT to the same path that PostUcgInfo posts to, and parses the reply as
 * UcgInfoResponse.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.PutUcgInfoRequest
import com.melsalix.httpapi.body.ipex.UcgInfoResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT

interface PutUcgInfo {
    @PUT("/service/ucg/info")
    fun request(
        @Header("X-AUTH-TOKEN") authToken: String,

        @Body body: PutUcgInfoRequest
    ): Call<UcgInfoResponse>
}
