/*
 * Any HTTP response, including an error status, triggers updateToken with the fragment's
 * lastTakenAuthToken.
 */
package com.melsalix.nviewer.activities.connection_list

import com.melsalix.httpapi.body.ipex.CommonResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushTokenCallback(
    private val fragment: ConnectionListFragment
) : Callback<CommonResponse> {
    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
        fragment.updateToken(fragment.lastTakenAuthToken)
    }

    /**
     * A network failure is ignored: nothing is retried or shown, and the token update does not
     * happen.
     */
    override fun onFailure(call: Call<CommonResponse>, t: Throwable) { }

}
