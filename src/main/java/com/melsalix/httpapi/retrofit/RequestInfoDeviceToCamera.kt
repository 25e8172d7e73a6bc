/*
 * Reads device info through the JSON fcgi path and parses it into InfoDeviceResponse.
 */
package com.melsalix.httpapi.retrofit

import com.melsalix.httpapi.body.webra2.InfoDeviceResponse
import retrofit2.Call
import retrofit2.http.GET

interface RequestInfoDeviceToCamera {
    @GET(urlFcgiJson + "?info/get")
    fun request(): Call<InfoDeviceResponse>
}
