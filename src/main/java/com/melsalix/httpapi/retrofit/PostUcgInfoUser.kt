/*
 * Posts a PostUcgInfoUserRequest with the auth token to the per-user UCG infos endpoint. The reply
 * is parsed as PostUcgInfoUserResponse.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.PostUcgInfoUserRequest
import com.melsalix.httpapi.body.ipex.PostUcgInfoUserResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PostUcgInfoUser {
    @POST("/service/ucg/infos/user")
    fun request(
        @Header("X-AUTH-TOKEN") authToken: String,

        @Body body: PostUcgInfoUserRequest
    ): Call<PostUcgInfoUserResponse>
}
