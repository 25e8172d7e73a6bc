/*
 * Searches DVA logs over fcgi by keyword and channel mask. The time window is split into time and
 * millisecond parts, and sort, mode, type, log id and count are also sent.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchDva {
    /**
     * All eleven parameters are required. Retrofit appends them after the fixed api parameter in
     * declaration order.
     */
    @GET(urlFcgi + "?api=get_search.search.dva")
    fun request(
        @Query("search_keyword") searchKeyword: String,
        @Query("ch_mask") chMask: String,
        @Query("start_time") startTime: String,
        @Query("start_msec") startMsec: Int,
        @Query("end_time") endTime: String,
        @Query("end_msec") endMsec: Int,
        @Query("logsort") logSort: Int,
        @Query("search_mode") searchMode: Int,
        @Query("type") type: Int,
        @Query("search_logid") searchLogId: String,
        @Query("count") count: Int
    ): Call<String>
}
