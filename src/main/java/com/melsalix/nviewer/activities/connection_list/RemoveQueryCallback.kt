package com.melsalix.nviewer.activities.connection_list

import com.melsalix.httpapi.body.ipex.CommonResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Passes every response to the callback whatever its status code.
 */
class RemoveQueryCallback(
    private val callback: (Response<CommonResponse>) -> Unit
) : Callback<CommonResponse> {
    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
        callback(response)
    }

    /**
     * Network failures are rethrown, not handled here.
     */
    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
        throw t
    }

}
