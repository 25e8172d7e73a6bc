/*
 * Declares a POST with no body to the user token list endpoint. It sends only the auth token
 * header and parses the reply as UserInfoListResponse.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.UserInfoListResponse
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface GetUserInfoList {
    @POST("/service/user/token/infos")
    @Headers("Accept:application/json", "Content-Type:application/json")
    fun request(
            @Header("X-AUTH-TOKEN") authToken: String

    ): Call<UserInfoListResponse>
}
