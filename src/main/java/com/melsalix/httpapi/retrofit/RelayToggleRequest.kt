/*
 * Calls the relay api for one channel and returns the reply text.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RelayToggleRequest {
    @GET(urlFcgi + "?api=set_live.live.relay")
    fun request(
        @Query("channel") channel: Int
    ): Call<String>
}
