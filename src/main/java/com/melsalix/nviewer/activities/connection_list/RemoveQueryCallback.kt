/*
 * Adapts a Retrofit Callback to a plain function. Every response is handed to the wrapped lambda
 * whatever its status code, so the lambda must check the code itself.
 */
package com.melsalix.nviewer.activities.connection_list

import android.util.Log
import com.melsalix.httpapi.body.ipex.CommonResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoveQueryCallback(
    private val callback: (Response<CommonResponse>) -> Unit
) : Callback<CommonResponse> {
    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
        callback(response)
    }

    /**
     * Network failures are logged, not passed to the callback.
     */
    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        Log.w("RemoveQueryCallback", "Remove request failed", t)
    }

}
