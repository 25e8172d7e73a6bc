/*
 * Posts a user info request without an auth token header and parses the reply as UserInfoResponse.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.PostUserInfoRequest
import com.melsalix.httpapi.body.ipex.UserInfoResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PostUserInfo {
    @POST("/service/user/info")
    fun request(
        @Body body: PostUserInfoRequest
    ): Call<UserInfoResponse>
}
