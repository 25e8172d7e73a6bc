/*
 * Logs in through the JSON fcgi path. The device that is reached depends on the base URL of the
 * Retrofit instance that creates this interface.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.webra2.LoginRequest
import com.melsalix.httpapi.body.webra2.LoginResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RequestLoginToCamera {
    @POST(urlFcgiJson + "?login")
    fun request(
        @Body body: LoginRequest
    ): Call<LoginResponse>
}
