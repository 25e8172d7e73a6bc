/*
 * Searches VA events by channel mask, keyword, topic, log id, time window, sort order, gender and
 * group filters, all passed as strings.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchEventVa {
    /**
     * Callers may leave out search_topic. Because the later parameters have no defaults, they must
     * then be passed by name, and the default value is still sent.
     */
    @GET(urlFcgi + "?api=get_search.search.event.va")
    fun request(
        @Query("ch_mask") chMask: String,
        @Query("search_type") searchType: String,
        @Query("search_keyword") searchKeyword: String,
        @Query("search_topic") searchTopic: String = "",
        @Query("search_topic_mask") searchTopicMask: String,
        @Query("search_logid") searchLogid: String,
        @Query("start_time") startTime: String,
        @Query("start_msec") startMsec: String,
        @Query("end_time") endTime: String,
        @Query("end_msec") endMsec: String,
        @Query("logsort") logsort: String,
        @Query("gender") gender: String,
        @Query("group") group: String,
        @Query("unassigned_grp") unassignedGrp: String,
        @Query("unregist_grp") unregistGrp: String
    ): Call<String>
}
