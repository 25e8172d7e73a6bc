/*
 * Sends a camera button command string for one channel over fcgi and returns the reply text.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PtzFocusRequest {
    @GET(urlFcgi + "?api=set_setup.camera.compatibility_button_cmd")
    fun request(
            @Query("channel") channel: Int,
            @Query("cmd") cmd: String
    ) : Call<String>
}
