/*
 * Fetches event groups by req_type. The path also carries a debug parameter that has no value.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RequestAiGroup {
    @GET(urlFcgi + "?api=get_search.search.event_group&debug")
    fun request(
            @Query("req_type") reqType: Int
    ): Call<String>
}
