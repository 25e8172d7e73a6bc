/*
 * Sends an authenticated DELETE whose body is a map of string pairs.
 */
package com.melsalix.httpapi.retrofit

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Header
import java.util.HashMap

interface SecurityWithdrawal {
    @HTTP(method = "DELETE", path = "/service/user/info", hasBody = true)
    fun request(
            @Header("X-AUTH-TOKEN") authToken:String,
            @Body map : HashMap<String, String>
    ): Call<ResponseBody>
}
