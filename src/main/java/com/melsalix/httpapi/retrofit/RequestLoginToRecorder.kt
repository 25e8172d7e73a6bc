/*
 * Makes the same login call as RequestLoginToCamera. Only the base URL of the creating Retrofit
 * instance decides which device answers.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.webra2.LoginRequest
import com.melsalix.httpapi.body.webra2.LoginResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RequestLoginToRecorder {
    @POST(urlFcgiJson + "?login")
    fun request(
        @Body body: LoginRequest
    ): Call<LoginResponse>
}
