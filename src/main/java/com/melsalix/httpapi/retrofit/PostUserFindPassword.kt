/*
 * Sends a password lookup request as JSON, without any X-AUTH-TOKEN header.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.PostUserFindPasswordRequest
import com.melsalix.httpapi.body.ipex.PostUserFindPasswordResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PostUserFindPassword {
    /**
     * The reply is parsed into PostUserFindPasswordResponse, and the static Accept and
     * Content-Type headers go with every call.
     */
    @POST("/service/user/find/password")
    @Headers("Accept:application/json", "Content-Type:application/json")
    fun request(
            @Body body: PostUserFindPasswordRequest
    ): Call<PostUserFindPasswordResponse>
}
