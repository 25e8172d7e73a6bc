package com.melsalix.nviewer.activities.util

import android.app.Activity
import android.content.Context
import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.SprintSecurityCheckRequest
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.retrofit.SpringSequrityCheck
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Signs in to the server again, without a screen, with the id and password that
 * SequrinetLoginActivity stored encrypted in the "PrefName" preferences. The new token replaces
 * "X-AUTH-TOKEN", then afterLogin is told the outcome. Every path ends in exactly one callback.
 */
class SequrinetLoginModule(private val activity: Activity?, private val afterLogin: AfterLogin) {

    private val retrofitManager = RetrofitManager()

    interface AfterLogin {
        fun funcAfterLogin()

        /**
         * A caller with nothing to do when the login fails may leave this out.
         */
        fun failToLogin() {}
    }

    fun sequrinetLogin() {
        val sharedPrefs = activity?.getSharedPreferences("PrefName", Context.MODE_PRIVATE)
        if (sharedPrefs == null) {
            afterLogin.failToLogin()
            return
        }
        try {
            val userId = ITX.decryptBynaryToString(sharedPrefs.getString("SequriID", "") ?: "")
            val userPwd = ITX.decryptBynaryToString(sharedPrefs.getString("SequriPW", "") ?: "")

            val springSequrityCheck = retrofitManager.retrofitIpex.create(SpringSequrityCheck::class.java)
            springSequrityCheck.request(SprintSecurityCheckRequest(userId, userPwd))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        var token: String? = null
                        if (response.code() == 200) {
                            try {
                                response.body()?.let {
                                    val responseJsonObject = JSONObject(it.string())
                                    // As in SequrinetLoginActivity, both the HTTP status and the
                                    // body "code" must be 200 before data["X-AUTH-TOKEN"] is used.
                                    if (responseJsonObject.getInt("code") == 200) {
                                        token = responseJsonObject.getJSONObject("data").getString("X-AUTH-TOKEN")
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }

                        if (token != null) {
                            val prefEditor = sharedPrefs.edit()
                            prefEditor.putString("X-AUTH-TOKEN", token)
                            prefEditor.apply()
                            afterLogin.funcAfterLogin()
                        } else {
                            afterLogin.failToLogin()
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        t.printStackTrace()
                        afterLogin.failToLogin()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            afterLogin.failToLogin()
        }
    }
}
