/*
 * Calls the fcgi path, which is the same literal as urlFcgi, with only an api name.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SimpleRequest {
    @GET("/cgi-bin/webra_fcgi.fcgi")
    fun request(
        @Query("api") api: String
    ): Call<String>
}
