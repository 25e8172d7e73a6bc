/*
 * Builds a Retrofit DELETE call that removes one UCG info entry by its index. The caller's token
 * goes in the X-AUTH-TOKEN header.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.CommonResponse
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface DeleteUcgInfo {
    @DELETE("/service/ucg/info/{index}")
    @Headers("Accept:application/json", "Content-Type:application/json")
    fun request(
        @Header("X-AUTH-TOKEN") authToken: String,
        @Path("index") index: Int
    ): Call<CommonResponse>
}
