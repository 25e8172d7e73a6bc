/*
 * Logs out with a GET that carries the auth token header. It returns the raw ResponseBody, which
 * the caller must close.
 */
package com.melsalix.httpapi.retrofit

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface SpringSecurityLogout {
    @GET("/j_spring_security_logout")
    @Headers("Accept:application/json", "Content-Type:application/json")
    fun request(
        @Header("X-AUTH-TOKEN") authToken: String
    ): Call<ResponseBody>
}
