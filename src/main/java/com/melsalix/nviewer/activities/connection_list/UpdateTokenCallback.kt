/*
 * Handles the response to a push-token registration. It parses the JSON body and, when both the
 * HTTP status and the body's code are 200, stores the returned tokenIdx together with the token
 * and turns push on in the preferences.
 */
package com.melsalix.nviewer.activities.connection_list

import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.melsalix.nviewer.R
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

internal class UpdateTokenCallback(
    private val mobileToken: String, private val fragment: ConnectionListFragment, private val sharedPreferences: SharedPreferences
) : (Call<ResponseBody>, Response<ResponseBody>) -> Unit {
    override fun invoke(
        call: Call<ResponseBody>, response: Response<ResponseBody>
    ) {
        if (response.code() == 200) {
            try {
                // Reading the body can throw IOException, and bad JSON or missing keys throw
                // JSONException; both are caught and only printed, which leaves the preferences
                // unchanged.
                val jObject = JSONObject(response.body()!!.string())
                val resCode = jObject.getInt("code")
                if (resCode == 200) {
                    val data = jObject.getJSONObject("data")
                    val tokenIdx = data.getInt("tokenIdx")
                    // An empty mobileToken counts as a failure even though the server accepted the
                    // request: push is disabled and no index is saved.
                    if (mobileToken == "") {
                        fragment.showShortToastMessage(fragment.getString(R.string.ipex_register_failed))
                        sharedPreferences.edit {
                            putBoolean("enablePush", false)
                        }
                    } else {
                        sharedPreferences.edit {
                            putInt("mobileTokenIDX", tokenIdx)
                            putString("mobileToken", mobileToken)
                            putBoolean("enablePush", true)
                        }
                        // The toast is posted to the main-thread executor, so it shows even when
                        // this callback runs on a background thread.
                        ContextCompat.getMainExecutor(fragment.requireContext()).execute {
                            fragment.showShortToastMessage(fragment.getString(R.string.ipex_token_registered))
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
