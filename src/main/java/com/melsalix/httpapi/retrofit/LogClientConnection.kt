/*
 * Posts a client connection log record.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.LogClientConnectionRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LogClientConnection {
    /**
     * Because it has no leading slash, this path resolves relative to the base URL's path.
     */
    @POST("log/client/connection")
    fun request(
        @Body body: LogClientConnectionRequest
    ): Call<String>
}
