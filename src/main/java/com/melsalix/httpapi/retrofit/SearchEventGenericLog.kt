/*
 * Searches logs through the searchbyai api. Every filter is passed as a string query parameter,
 * and the raw reply text is returned.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchEventGenericLog {
    /**
     * Retrofit URL-encodes each value, so a value that is already escaped would be encoded a
     * second time.
     */
    @GET(urlFcgi + "?api=get_search.search.searchbyai")
    fun request(
            @Query("ch_mask") chMask: String,
            @Query("start_time") startTime: String,
            @Query("end_time") endTime: String,
            @Query("filter_type") filterType: String,
            @Query("logsort") logSort: String,
            @Query("search_keyword") searchKeyword: String,
            @Query("search_logid") searchLogId: String,
            @Query("search_type") searchType: String
    ): Call<String>
}
