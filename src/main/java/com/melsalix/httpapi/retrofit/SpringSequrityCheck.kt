/*
 * Posts a SprintSecurityCheckRequest as JSON without an auth token. It returns the raw
 * ResponseBody, which the caller can inspect and must close.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.ipex.SprintSecurityCheckRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface SpringSequrityCheck {
    @POST("/j_spring_security_check")
    @Headers("Accept:application/json", "Content-Type:application/json")
    fun request(
        @Body body: SprintSecurityCheckRequest
    ): Call<ResponseBody>
}
