package com.melsalix.nviewer.activities.sequrinet

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.CommonResponse
import com.melsalix.httpapi.retrofit.GetUserInfoList
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.retrofit.SpringSecurityLogout
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.ActivityEx
import com.melsalix.nviewer.activities.util.SequrinetLoginModule
import com.melsalix.nviewer.connection.DBAdapter
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Terms screen shown after login. Leaving it goes through either OK with the agreement box
 * checked, or declining, which deletes the push token and logs out. Back press is swallowed.
 */
class AcceptTermsActivity : ActivityEx() {

    private var mDBAdapter: DBAdapter? = null

    var progressDialog: ProgressDialog? = null
    private val retrofitManager = RetrofitManager()

    // SharedPreference
    var prefs: SharedPreferences? = null
    var edit: SharedPreferences.Editor? = null

    /**
     * The dialog is kept in progressDialog so the logout callbacks can dismiss it once the server
     * answers.
     */
    private fun showProgressDialog() = ProgressDialog.show(
        this, getString(R.string.waittitle),
        getString(R.string.waitlogout), true
    ).also {
        progressDialog = it
    }

    private fun dismissProgressDialog() = progressDialog?.dismiss()

    /**
     * Not cancelable. Cancel keeps the user on this screen, and OK starts token deletion followed
     * by logout.
     */
    private fun showNotAcceptTermsAlertDialog() = AlertDialog.Builder(this).run {
        setTitle(getString(R.string.Warning))
        setMessage(getString(R.string.accept_alert))
            .setCancelable(false)
            .setNegativeButton(getString(R.string.Cancel)) { dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss() }
            .setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
                deleteToken()
            }
        create().show()
    }

    internal fun showNetworkErrorWhileLoginAlertDialog() = AlertDialog.Builder(this).run {
        setIcon(R.drawable.alert_dialog_icon)
        setTitle(getString(R.string.logout))
        setMessage(getString(R.string.logoutnetworkerror))
        setPositiveButton(getString(R.string.ok)) { _: DialogInterface, _: Int -> /* nothing to do */ }
        create().show()
    }


    /**
     * Clears the local push token index and push flag before the server logout. Login credentials
     * are cleared later by finishAfterRemoveSequrinetTokenFromSharedPreferences.
     */
    private fun deleteTokenToSharedPreferencesAndLogout() = this.getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit().run {
        remove("mobileTokenIDX")
        remove("enablePush")
        apply()

        sequrinetLogout()
    }



    private fun attachEventHandlerToButtonClose() {
        attachClickListenerTo(R.id.btn_close) {
            showNotAcceptTermsAlertDialog()
        }
    }

    private fun attachEventHandlerToButtonOk() {
        attachClickListenerTo(R.id.btn_ok) {
            val agreeChecked = isCheckedFrom(R.id.chk_signup_agree)

            this.getSharedPreferences("PrefName", Context.MODE_PRIVATE).run {
                val encryptedSSID = getString("SequriID", "")

                // A missing SequriID falls back to an empty string before decryption.
                val decryptedSSID = ITX.decryptBynaryToString(encryptedSSID ?: "")

                val acceptedTermsUserSet = getStringSet("acceptedTermsUserList", mutableSetOf())?.toMutableSet() ?: mutableSetOf()

                acceptedTermsUserSet.add(decryptedSSID)

                // acceptedTermsUserList is written only when the box is checked; otherwise the
                // user stays here with a warning toast.
                if(agreeChecked) {
                    this.edit().putStringSet("acceptedTermsUserList", acceptedTermsUserSet).apply()
                    this@AcceptTermsActivity.finish()
                } else {
                    getString(R.string.signupwarningagree).also {
                        this@AcceptTermsActivity.showShortToastMessage(it)
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accept_terms)


        // From API 35 apps are drawn edge to edge. Padding the decor view by the status bar top
        // and navigation bar bottom keeps the content out from under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    val statusBar = insets.getInsets(WindowInsets.Type.statusBars())
                    val navigationBar = insets.getInsets(WindowInsets.Type.navigationBars())

                    view.setPadding(0, statusBar.top, 0, navigationBar.bottom)
                }
                insets
            }
        }

        mDBAdapter = DBAdapter(this)

        attachEventHandlerToButtonClose()
        attachEventHandlerToButtonOk()
    }

    /**
     * -1 means no token index is stored yet. The index is then fetched in the background and the
     * user is told logout failed, so a second attempt can use it. The progress dialog is not shown
     * on this path.
     */
    internal fun deleteToken() {

        this.getSharedPreferences("PrefName", Context.MODE_PRIVATE).run {
            val tokenIdx = this.getInt("mobileTokenIDX", -1)
            val token = this.getString("X-AUTH-TOKEN", "") ?: ""

            if (tokenIdx == -1) {
                getMobilePushToken()

                getString(R.string.ipex_logout_failed).also {
                    this@AcceptTermsActivity.showShortToastMessage(it)
                }

                return
            }


            // The call is only queued here. The progress dialog is shown right after, and the
            // callbacks arrive later on the main thread.
            retrofitManager.requestIpexDeleteToken(token, tokenIdx)
                .enqueue(object : Callback<CommonResponse> {
                    // A network failure still goes on to logout.
                    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                        this@AcceptTermsActivity.sequrinetLogout()
                    }

                    override fun onResponse(call: Call<CommonResponse>, reponse: Response<CommonResponse>) {

                        if(reponse.code() != 200) {
                            this@AcceptTermsActivity.dismissProgressDialog()
                            return
                        }

                        val commonResponse = reponse.body() ?: run {
                            this@AcceptTermsActivity.dismissProgressDialog()
                            return
                        }
                        // Except on 401, local credentials are cleared and the screen is finished
                        // once the follow-up request has read them.
                        commonResponse.code.also { code ->
                            when(code) {
                                200 -> this@AcceptTermsActivity.run {
                                    deleteTokenToSharedPreferencesAndLogout()
                                }

                                // 401: log in again, then DeleteTokenAfterLogin calls deleteToken
                                // once more.
                                401 -> {
                                    this@AcceptTermsActivity.dismissProgressDialog()
                                    SequrinetLoginModule(this@AcceptTermsActivity, DeleteTokenAfterLogin(this@AcceptTermsActivity)).sequrinetLogin()
                                }
                                else -> this@AcceptTermsActivity.sequrinetLogout()
                            }
                            if (code != 401) {
                                this@AcceptTermsActivity.finishAfterRemoveSequrinetTokenFromSharedPreferences()
                            }
                        }
                    }
                })

            showProgressDialog()
        }
    }


    /**
     * Both callbacks dismiss the progress dialog and clear local credentials, whether the logout
     * succeeded or not.
     */
    private fun sequrinetLogout() {
        var strRequestKey = ""

        this.getSharedPreferences("PrefName", Context.MODE_PRIVATE).run {
            // The auth token must be read before the callbacks run, since they remove
            // X-AUTH-TOKEN.
            strRequestKey = getString("X-AUTH-TOKEN", "") ?: ""
        }



        retrofitManager.getRetrofitIpex().create(SpringSecurityLogout::class.java)
            .request(strRequestKey).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    this@AcceptTermsActivity.dismissProgressDialog()

                    this@AcceptTermsActivity.run {
                        finishAfterRemoveSequrinetTokenFromSharedPreferences()
                    }

                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    this@AcceptTermsActivity.dismissProgressDialog()

                    this@AcceptTermsActivity.run {
                        finishAfterRemoveSequrinetTokenFromSharedPreferences()

                        try {
                            val respData = response.body() ?: return

                            // The body is a JSON object with an integer "code". A missing key
                            // throws JSONException, which is only logged.
                            JSONObject(respData.string().trim()).run {
                                when(this.getInt("code")) {
                                    200 -> this@AcceptTermsActivity
                                        .apply {
                                            DBAdapter(this@AcceptTermsActivity).apply {
                                                open()

                                                // Rows whose column 6 is non-empty are deleted by
                                                // the index in column 5. A null cursor ends the loop
                                                // at once.
                                                fetchAllSequrinetDevice().also {cursor ->
                                                    while(cursor?.moveToNext() ?: run { false }) {
                                                        if(cursor!!.getString(6) != "") {
                                                            deleteSequrinetDeviceByIndex(cursor.getInt(5))
                                                        }
                                                    }
                                                    cursor?.close()
                                                }

                                                close()
                                            }
                                        }

                                    400 -> this@AcceptTermsActivity.getString(R.string.parametererror).also {
                                        this@AcceptTermsActivity.showShortToastMessage(it)
                                    }
                                    500 -> this@AcceptTermsActivity.getString(R.string.servererror).also {
                                        this@AcceptTermsActivity.showShortToastMessage(it)
                                    }
                                    501 -> this@AcceptTermsActivity.getString(R.string.macaddrerror).also {
                                        this@AcceptTermsActivity.showShortToastMessage(it)
                                    }
                                    else -> {
                                        this@AcceptTermsActivity.getString(R.string.networkerror).also {
                                            this@AcceptTermsActivity.showShortToastMessage(it)
                                        }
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
            })
    }

    private fun getMobilePushToken() = this.getSharedPreferences("PrefName", Context.MODE_PRIVATE).run {
        val strRequestKey = getString("X-AUTH-TOKEN", "") ?: ""

        retrofitManager.getRetrofitIpex().create(GetUserInfoList::class.java)
            .request(strRequestKey).enqueue(GetMobilePushTokenCallback(this, this@AcceptTermsActivity))
    }


    /**
     * Removes the login and token keys but keeps acceptedTermsUserList and enablePush. Several
     * callbacks call this, so it can run more than once in one logout.
     */
    private fun finishAfterRemoveSequrinetTokenFromSharedPreferences() = this.getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit().run {
        remove("SequriID")
        remove("SequriIDPWSave")
        remove("SequriAutologin")

        remove("mobileTokenIDX")
        remove("mobileToken")
        remove("X-AUTH-TOKEN")

        apply()

        getString(R.string.ipex_logged_out).also {
            this@AcceptTermsActivity.showShortToastMessage(it)
        }

        this@AcceptTermsActivity.finish()
    }

    /**
     * Left empty so the back button cannot skip the accept-or-decline choice.
     */
    override fun onBackPressed() {

    }
}
