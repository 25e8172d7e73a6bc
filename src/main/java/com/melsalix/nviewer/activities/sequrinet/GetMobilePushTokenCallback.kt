package com.melsalix.nviewer.activities.sequrinet

import android.content.SharedPreferences
import com.melsalix.httpapi.body.ipex.UserInfoListResponse
import com.melsalix.nviewer.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores the token index from the user info list as mobileTokenIDX, so the next deleteToken call
 * can ask the server to delete it. Failures only show a toast.
 */
class GetMobilePushTokenCallback(
    private val preferences: SharedPreferences,
    private val activity: AcceptTermsActivity,
) : Callback<UserInfoListResponse> {

    override fun onFailure(call: Call<UserInfoListResponse>, t: Throwable) {
        activity.getString(R.string.networkerror).also {
            activity.showShortToastMessage(
                it
            )
        }
    }

    override fun onResponse(
        call: Call<UserInfoListResponse>,
        response: Response<UserInfoListResponse>
    ) {
        // Both the HTTP status and the code in the body must be 200. Any other HTTP status ends
        // here without a message.
        if (response.code() != 200) {
            return
        }

        val response = response.body()  ?: return


        when (response.code) {
            200 -> {
                // Only the first entry of data is used, and an empty list ends here without a message.
                val tokenIdx = response.data.firstOrNull()?.tokenIdx ?: return

                preferences.edit().run {
                    putInt("mobileTokenIDX", tokenIdx)
                    apply()
                }
            }

            400 -> activity.getString(R.string.parametererror).also {
                activity.showShortToastMessage(it)
            }
            500 -> activity.getString(R.string.servererror).also {
                activity.showShortToastMessage(it)
            }
            501 -> activity.getString(R.string.macaddrerror).also {
                activity.showShortToastMessage(it)
            }
            else -> activity.getString(R.string.networkerror).also {
                activity.showShortToastMessage(it)
            }
        }
    }
}
