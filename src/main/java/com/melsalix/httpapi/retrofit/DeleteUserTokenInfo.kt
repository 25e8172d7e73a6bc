/*
 * Declares a Retrofit DELETE call for one user token entry. The index fills the {tokenIndex} path
 * segment, and the auth token travels in X-AUTH-TOKEN.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.CommonResponse
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface DeleteUserTokenInfo {
    /**
     * Nothing is sent until the returned Call is executed or enqueued.
     */
    @DELETE("/service/user/token/info/{tokenIndex}")
    @Headers("Accept:application/json", "Content-Type:application/json")
    fun request(
            @Header("X-AUTH-TOKEN") authToken: String,
            @Path("tokenIndex") tokenIndex: Int
                ): Call<CommonResponse>
}
