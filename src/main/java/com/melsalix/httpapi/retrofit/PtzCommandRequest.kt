/*
 * Sends a PTZ command for one channel.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PtzCommandRequest {
    /**
     * Retrofit appends channel, cmd, param1 and param2 after the fixed api parameter and
     * URL-encodes each of them.
     */
    @GET(urlFcgi + "?api=set_live.live.ptz")
    fun request(
            @Query("channel") channel: Int,
            @Query("cmd") cmd: Int,
            @Query("param1") param1: String,
            @Query("param2") param2: String
    ): Call<String>
}
