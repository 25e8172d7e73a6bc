/*
 * Searches the event log with one flag per event category and a sort order. The start and end
 * times are each split into a Long part and a millisecond part.
 */
package com.melsalix.httpapi.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchEventLog {
    @GET(urlFcgi + "?api=search.eventlog")
    fun request(
            @Query("alarmvent") alarmEvent : Int,
            @Query("motionevent") motionEvent : Int,
            @Query("recordevent") recordEvent : Int,
            @Query("setupevent") setupEvent : Int,
            @Query("smartevent") smartEvent : Int,
            @Query("systemevent") systemEvent : Int,
            @Query("vlossevent") vlossEvent : Int,
            @Query("vaevent") vaEvent : Int,
            @Query("start_time") startTime : Long,
            @Query("start_time_msec") startTimeMsec : Int,
            @Query("end_time") endTime : Long,
            @Query("end_time_msec") endTimeMsec : Int,
            @Query("logsort") logSort : Int
    ) : Call<String>
}
