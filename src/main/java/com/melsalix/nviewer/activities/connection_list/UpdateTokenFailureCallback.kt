/*
 * When a token registration request fails, the enablePush key is removed rather than set to false,
 * so later reads fall back to their default, and a failure toast is shown.
 */
package com.melsalix.nviewer.activities.connection_list

import android.content.SharedPreferences
import androidx.core.content.edit
import com.melsalix.nviewer.R
import okhttp3.ResponseBody
import retrofit2.Call

internal class UpdateTokenFailureCallback(private val sharedPreferences: SharedPreferences, private val fragment: ConnectionListFragment) : (Call<ResponseBody>, Throwable) -> Unit {
    override fun invoke(call: Call<ResponseBody>, error: Throwable) {
        sharedPreferences.edit {
            remove("enablePush")
        }

        fragment.showShortToastMessage(fragment.getString(R.string.ipex_token_register_failed))
    }
}
