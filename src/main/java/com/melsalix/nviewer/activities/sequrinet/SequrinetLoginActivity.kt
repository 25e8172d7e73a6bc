/*
 * Signs a user in to the Sequrinet server and then registers this device's push token with that
 * server. A tap on the login button posts the id and password asynchronously. When the JSON body
 * also reports code 200, the callback saves the auth token, the transformed credentials and an
 * autologin flag in the "PrefName" preferences, deletes Sequrinet device rows when the id differs
 * from the previous login, and may open the terms screen. Token registration then runs on an IO
 * coroutine, either directly or after fetchPushToken removes the server's existing tokens, and
 * posts its UI work back through MainScope. onResume fills ITX.regId from Firebase while no token
 * is stored, and updateToken reads that value.
 */
package com.melsalix.nviewer.activities.sequrinet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowInsets.Type
import com.google.firebase.messaging.FirebaseMessaging
import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.PostUserTokenInfoRequest
import com.melsalix.httpapi.body.ipex.SprintSecurityCheckRequest
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.retrofit.SpringSequrityCheck
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.ActivityEx
import com.melsalix.nviewer.activities.SequrinetFindPasswordActivity
import com.melsalix.nviewer.activities.util.ProgressDialogManager
import com.melsalix.nviewer.connection.DBAdapter
import java.io.IOException
import java.util.Arrays
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SequrinetLoginActivity : ActivityEx() {

    /**
     * Assigned at the end of onCreate and closed by the login and token callbacks, so it may only
     * be touched after onCreate has run.
     */
    private lateinit var progressDialogManager: ProgressDialogManager
    private val retrofitManager = RetrofitManager()

    /**
     * Receives both HTTP status codes and the "code" field of JSON bodies and turns them into a
     * toast. Any value not listed, for example 403 or 404, falls to the network error message.
     */
    private fun handleHttpStatusCode(httpStatusCode: Int) {
        val errorMessage = when (httpStatusCode) {
            400 -> getString(R.string.parametererror)
            401 -> getString(R.string.invalidlogininfo)
            500 -> getString(R.string.servererror)
            501 -> getString(R.string.macaddrerror)
            else -> getString(R.string.networkerror)
        }
        showShortToastMessage(errorMessage)
    }

    /**
     * Lists the user's registered tokens with the auth token. On HTTP 200 with non-null data, it
     * deletes each listed token one blocking call at a time, then calls updateToken on the same
     * coroutine, so the new registration starts only after every deletion has returned. An empty
     * list skips straight to updateToken.
     */
    private fun fetchPushToken(token: String) {
        val pref = getSharedPreferences("PrefName", Context.MODE_PRIVATE)
        retrofitManager.enqueue(
            retrofitManager.requestUserInfoList(token),
            { _, response ->
                if (response.code() == 200) {
                    response.body()?.data?.let {
                        // This runs on IO because execute() blocks the calling thread.
                        CoroutineScope(Dispatchers.IO).launch {
                            // 기등록된 push token 삭제
                            it.forEach { userTokenInfo ->
                                retrofitManager.requestIpexDeleteToken(token, userTokenInfo.tokenIdx)
                                    .execute()
                            }
                            updateToken(token)
                        }
                    }
                }
            },
            { _, _ ->
                progressDialogManager.close()
                // The key is removed rather than set to false, so later reads fall back to their
                // own default.
                val prefEditor = pref.edit()
                prefEditor.remove("enablePush")
                prefEditor.apply()
                showShortToastMessage(getString(R.string.ipex_token_register_failed))
            }
        )
    }

    /**
     * Must run off the main thread because execute() blocks, so every UI step is posted through
     * MainScope. It sends ITX.regId only when no "mobileToken" is stored yet and regId is
     * non-empty; otherwise it sends an empty id. For example, a stored token "abc" makes it send
     * "" and take the branch that disables push.
     */
    private fun updateToken(token: String) {
        val pref = getSharedPreferences("PrefName", Context.MODE_PRIVATE)
        val deviceToken = pref.getString("mobileToken", "")
        var mRegistration_id: String
        mRegistration_id = if (deviceToken.isNullOrEmpty() && ITX.regId.isNotEmpty()) {
            ITX.regId
        } else {
            ""
        }
        // The string resource R.string.scheme is sent as the last field of the registration body.
        val localeCode : String = getString(R.string.scheme)
        // 토큰을 등록
        val response: Response<ResponseBody> = retrofitManager.requestUserTokenInfo(
            token, PostUserTokenInfoRequest(
                mRegistration_id, "android", Build.MODEL,localeCode
            )
        ).execute()

        // LOGIN_SUCCESS is 200, so success needs both HTTP 200 and code 200 in the body.
        if (response.code() == 200) {
            try {
                val responseJSONObject = JSONObject(response.body()!!.string())
                val resultCode = responseJSONObject.getInt("code")
                if (resultCode == LOGIN_SUCCESS) {
                    val mobileTokenIdx = responseJSONObject.getJSONObject("data").getInt("tokenIdx")
                    // An empty id means the server accepted a registration without a push id. Push
                    // is then marked disabled, and the activity finishes with LOGIN_SUCCESS.
                    if (mRegistration_id == "") {
                        MainScope().launch {
                            progressDialogManager.close()
                            showShortToastMessage(getString(R.string.ipex_register_failed))
                            val prefEditor = pref.edit()
                            prefEditor.putBoolean("enablePush", false)
                            prefEditor.apply()
                            setResult(LOGIN_SUCCESS)
                            finish()
                        }
                        // Returning here skips the shared close-and-finish block below, so finish
                        // is queued only once.
                        return
                    } else {
                        // Storing the index and id means a later updateToken sees a stored token.
                        // After this branch, control falls through to the shared close-and-finish
                        // block.
                        MainScope().launch {
                            val prefEditor = pref.edit()
                            prefEditor.putInt("mobileTokenIDX", mobileTokenIdx)
                            prefEditor.putString("mobileToken", mRegistration_id)
                            prefEditor.putBoolean("enablePush", true)
                            prefEditor.apply()

                            showShortToastMessage(getString(R.string.ipex_token_registered))
                        }
                    }
                } else {
                    // A non-success body code goes through the same message mapping, for example
                    // 401 shows the invalid login text. The caller still receives LOGIN_SUCCESS.
                    handleHttpStatusCode(resultCode)
                    setResult(LOGIN_SUCCESS)

                }

                // Reached after both the stored-token branch and the error-code branch.
                MainScope().launch {
                    progressDialogManager.close()
                    finish()
                }
            } catch (e: JSONException) {
                // Parse and body-read errors are only logged here.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } else {
            // A non-200 HTTP reply clears "enablePush" in the same way as fetchPushToken's second
            // callback.
            MainScope().launch {
                progressDialogManager.close()
                val prefEditor = pref.edit()
                prefEditor.remove("enablePush")
                prefEditor.apply()
                showShortToastMessage(getString(R.string.ipex_token_register_failed))
            }
        }
    }

    /**
     * The listener reads both fields at tap time and starts the whole login chain.
     */
    private fun attachEventToSequrinetLoginButton() {
        attachClickListenerTo(R.id.sequrinet_login_btn) {

            val userId = getStringFrom(R.id.sequrinet_id_edit)
            val userPwd = getStringFrom(R.id.sequrinet_pw_edit)
            // Every error path below closes the dialog. On success it stays open until token
            // registration closes it.
            progressDialogManager.show()
            try {
                val retrofit = retrofitManager.retrofitIpex
                val springSequrityCheck = retrofit.create(SpringSequrityCheck::class.java)

                val request = SprintSecurityCheckRequest(userId, userPwd)
                val call = springSequrityCheck.request(request)
                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // There are two checks: the HTTP status first, then the "code" field
                        // inside the JSON body.
                        if (response.code() == 200) {
                            try {
                                response.body()?.let {
                                    val responseJsonObject = JSONObject(it.string())
                                    val code = responseJsonObject.getInt("code")
                                    if (code == 200) {
                                        val token = responseJsonObject.getJSONObject("data").getString("X-AUTH-TOKEN")
                                        val sharedPrefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE)
                                        //약관동의 여부 체크
                                        val acceptedTermsUserList = sharedPrefs.getStringSet("acceptedTermsUserList",
                                            mutableSetOf())
                                        // The elvis operator covers a null set from getStringSet.
                                        // termsAccepted is true only when this exact id was stored
                                        // earlier.
                                        val termsAccepted = (acceptedTermsUserList ?: mutableSetOf()).any{ it == userId }

                                        showShortToastMessage(getString(R.string.ipex_logged_in))
                                        //FCM token 전송
                                        if(ITX.isVendor(this@SequrinetLoginActivity, ITX.APPNAME_VIDECON)) {
                                            // When ITX.isVendor reports ITX.APPNAME_VIDECON, the
                                            // token is registered directly without deleting
                                            // earlier tokens. Otherwise fetchPushToken deletes
                                            // them first.
                                            CoroutineScope(Dispatchers.IO).launch {
                                                updateToken(token)
                                            }
                                        } else {
                                            fetchPushToken(token)
                                        }
                                        // 이전 로그인 아이디와 다르면 디바이스 삭제
                                        val prevId = sharedPrefs.getString("PreviousLoginID", "") ?: ""
                                        // A missing previous id reads as "", which differs from
                                        // any non-empty id, so a first login also deletes the
                                        // device rows.
                                        if (userId != prevId) {
                                            deleteSequrinetDeviceToDB()
                                        }
                                        val prefEditor = sharedPrefs.edit()
                                        // The value is stored as the bracketed text of the
                                        // returned bytes. For example, bytes 1 and -2 become "[1,
                                        // -2]". The length passed is the UTF-8 byte count.
                                        prefEditor.putString("SequriID",
                                            Arrays.toString(
                                                userId.toByteArray(charset("UTF-8")).let {
                                                    ITX.GseedEncrypt(it, it.size)
                                                }
                                            )
                                        )
                                        // The password goes through the same transform and storage
                                        // format as the id above.
                                        prefEditor.putString("SequriPW",
                                            Arrays.toString(
                                                userPwd.toByteArray(charset("UTF-8")).let {
                                                    ITX.GseedEncrypt(it, it.size)
                                                }
                                            )
                                        )
                                        prefEditor.putString(
                                            "X-AUTH-TOKEN",
                                            token
                                        )
                                        // Saved together with the credentials in a single apply().
                                        prefEditor.putBoolean("SequriAutologin", true)
                                        prefEditor.apply()

                                        // The terms screen is skipped when the id equals the one
                                        // returned from sign-up, even if that id is not in the
                                        // accepted set. For example, signing up as "a" and then
                                        // logging in as "a" skips the screen.
                                        if ((signedUpId == null || !signedUpId.equals(userId))
                                            && !termsAccepted) {
                                            startActivity(Intent(this@SequrinetLoginActivity, AcceptTermsActivity::class.java))
                                        }
                                    } else {
                                        handleHttpStatusCode(code)
                                        progressDialogManager.close()
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                        } else {
                            // A non-200 HTTP status is mapped directly, for example 500 shows the
                            // server error text.
                            handleHttpStatusCode(response.code())
                            progressDialogManager.close()
                        }
                    }

                    // Transport failures, such as no connection, end here rather than in
                    // onResponse.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        t.printStackTrace()
                        progressDialogManager.close()
                        showShortToastMessage(getString(R.string.networkerror))
                    }
                })

            } catch (e: Exception) {
                // Exceptions thrown while creating the service or enqueuing the call are only
                // logged.
                e.printStackTrace()
            }
        }
    }

    private fun attachEventToPopupSignUp() {
        attachClickListenerTo(R.id.popup_signup) {
            // Started for a result so that onActivityResult can capture the new user's id.
            startActivityForResult(
                Intent(this, SignUpActivity::class.java),
                REQUEST_SIGNUP
            )
        }
    }

    private fun attachEventToFindPasswordTextView() {
        attachClickListenerTo(R.id.txt_findpasswd) {
            startActivity(Intent(this, SequrinetFindPasswordActivity::class.java))
        }
    }


    /**
     * Set only from a successful sign-up result and compared with the typed id after login.
     */
    private var signedUpId: String? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode== REQUEST_SIGNUP && resultCode== Activity.RESULT_OK && data!=null){
            // The string form of the returned data URI is kept as the signed-up id.
            signedUpId = data.data.toString()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.sequrinetlogin)

        // On API 35 and later, the root view is padded by the status bar top and the navigation
        // bar bottom, so the content sits between the system bars. Returning the insets unchanged
        // lets child views still see them.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){

            window.decorView.setOnApplyWindowInsetsListener() { view, insets ->
                val statusInsets = insets.getInsets(Type.statusBars())
                val navigationInsets = insets.getInsets(Type.navigationBars())
                view.setPadding(0, statusInsets.top, 0, navigationInsets.bottom)
                insets
            }
        }


        attachEventToSequrinetLoginButton()
        attachEventToPopupSignUp()
        attachEventToFindPasswordTextView()

        // Created after the listeners are attached. This is fine because a click cannot arrive
        // before onCreate returns.
        progressDialogManager = ProgressDialogManager(this, getString(R.string.waitlogin))
    }

    /**
     * A Firebase token is requested on every resume while no "mobileToken" is stored. The request
     * is asynchronous, so a login that finishes first sees an empty ITX.regId.
     */
    override fun onResume() {
        super.onResume()
        val pref = getSharedPreferences("PrefName", Context.MODE_PRIVATE)
        val deviceToken = pref.getString("mobileToken", "") ?: ""
        if (deviceToken == "") {
            registFCM()
        } else {
            Log.e("deviceToken", "" + deviceToken)
        }
        val intent = intent
        intent.getIntExtra("signup", 1)
        intent.getStringExtra("macAddr")
    }

    /**
     * On success the token is stored in ITX.regId for updateToken. On failure regId is left as it
     * was.
     */
    private fun registFCM() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener{ task ->
                if (!task.isSuccessful) {
                    Log.w("FCM TEST", "get instance failed.", task.exception)
                    return@addOnCompleteListener
                } else {
                    ITX.regId = task.result
                    Log.e("FCM TEST", "token: ${task.result}")
                }
            }
    }

    /**
     * Deletes each row whose column 6 text is non-empty, passing column 5 as the index. A null
     * cursor skips the loop, and the adapter is still closed.
     */
    private fun deleteSequrinetDeviceToDB() {
        val dataHandler = DBAdapter(this)
        dataHandler.open()
        val cursor = dataHandler.fetchAllSequrinetDevice()

        while (cursor != null && cursor.moveToNext()) {
            if (cursor.getString(6) != "")
                dataHandler.deleteSequrinetDeviceByIndex(cursor.getInt(5))
        }
        dataHandler.close()
    }

    companion object {
        /**
         * Serves both as the success code expected in response bodies and as the result code
         * returned to the caller.
         */
        const val LOGIN_SUCCESS = 200
        /**
         * Matched in onActivityResult to recognise the sign-up result.
         */
        const val REQUEST_SIGNUP = 0x1F40
    }
}
