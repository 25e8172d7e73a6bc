/*
 * Fetches timeline data from the bare fcgi path. The caller supplies the api name as a query
 * parameter, followed by start time, resolution, count and split_channel.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchTimelineData {
    @GET(urlFcgi)
    fun request(
        @Query("api") api: String,
        @Query("start_time") startTime: Long,
        @Query("resolution") resolution: Int,
        @Query("count") count: Int,
        @Query("split_channel") splitChannel: Int
    ): Call<String>
}
