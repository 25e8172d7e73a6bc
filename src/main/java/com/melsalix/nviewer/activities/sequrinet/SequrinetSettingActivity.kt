/*
 * Settings screen for an account whose login state, credentials and tokens live in the "PrefName"
 * SharedPreferences; it shows login or logout controls and runs logout and membership withdrawal
 * as chains of asynchronous Retrofit calls. Both flows enter through deleteToken, which removes
 * the mobile token on the server using the saved "mobileTokenIDX", clears local state through
 * logoutComplete, then calls sequrinetLogout or sequrinetWithDrawal depending on the shared
 * isWithdrawal flag. getMobilePushToken fills in the token index that deleteToken needs when it is
 * missing. The progress dialog shown by deleteToken stays up until whichever callback ends the
 * chain dismisses it, and onResume rebuilds the screen from the preferences each time.
 */
package com.melsalix.nviewer.activities.sequrinet

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.widget.Toast

import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.CommonResponse
import com.melsalix.httpapi.body.ipex.UserInfoListResponse
import com.melsalix.httpapi.retrofit.GetUserInfoList
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.retrofit.SecurityWithdrawal
import com.melsalix.httpapi.retrofit.SpringSecurityLogout
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.PrivacyProtectionPolicyActivity
import com.melsalix.nviewer.activities.util.SequrinetLoginModule
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.databinding.DialogPasswordErrorBinding
import com.melsalix.nviewer.databinding.DialogWithdrawalBinding
import com.melsalix.nviewer.databinding.SequrinetsettingBinding

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.create

import java.io.IOException

class SequrinetSettingActivity : Activity() {
    /**
     * Assigned in onCreate, which runs before onResume and before any callback that reaches
     * logoutComplete touches the views.
     */
    lateinit var binding: SequrinetsettingBinding

    /**
     * Holds only the most recently shown dialog, and dismissProgressDialog acts on that one.
     */
    private var progressDialog: ProgressDialog? = null
    private val retrofitManager = RetrofitManager()
    /**
     * Chooses the branch deleteToken takes after the server removes the token. The withdrawal
     * dialog sets it to true on a password match and the logout button sets it to false. Because
     * it is read inside the asynchronous callback, the value at response time decides the path.
     */
    private var isWithdrawal = false
    /**
     * The final true makes the dialog indeterminate. The dialog is kept in progressDialog so later
     * callbacks can dismiss it; the return value is not used by the callers shown.
     */
    private fun showProgressDialog(): ProgressDialog? {
        progressDialog = ProgressDialog.show(
            this,
            getString(R.string.waittitle),
            getString(R.string.waitlogout),
            true
        )
        return progressDialog
    }

    /**
     * The safe call makes this a no-op when no dialog has been shown yet.
     */
    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Used when the re-login attempted after a 401 from the token-delete call fails. The OK
     * handler is empty because the dialog closes itself when a button is clicked.
     */
    fun showLogoutForNetworkErrorAlertDialog() {
        AlertDialog.Builder(this@SequrinetSettingActivity)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(getString(R.string.logout))
            .setMessage(getString(R.string.logoutnetworkerror))
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface?, whichButton: Int -> }
            .create()
            .show()
    }

    /**
     * Shown by the withdrawal dialog when the typed password does not match the stored one.
     */
    private fun showPasswordErrorDialog() {
        val builder =
            AlertDialog.Builder(this@SequrinetSettingActivity, R.style.DialogLightStyle)
        val dialogPasswordErrorBinding = DialogPasswordErrorBinding.inflate(
            layoutInflater
        )
        builder.setView(dialogPasswordErrorBinding.root)
            .setPositiveButton(getString(R.string.ok)) { dialog: DialogInterface, whichButton: Int ->
                dialog.dismiss()
            }
        builder.create().show()
    }

    /**
     * The typed password is compared with the stored "SequriPW" value after it is passed through
     * ITX.decryptBynaryToString. A match starts the withdrawal chain and a mismatch shows the
     * error dialog.
     */
    private fun showWithdrawalDialog() {
        val builder =
            AlertDialog.Builder(this@SequrinetSettingActivity, R.style.DialogLightStyle)
        val dialogWithdrawalBinding = DialogWithdrawalBinding.inflate(
            layoutInflater
        )
        builder.setView(dialogWithdrawalBinding.root)
            .setPositiveButton(getString(R.string.ok)) { dialog: DialogInterface, whichButton: Int ->
                val equrinetSetting =
                    getSharedPreferences("PrefName", MODE_PRIVATE)
                val passWord =
                    ITX.decryptBynaryToString(
                        equrinetSetting.getString(
                            "SequriPW",
                            ""
                        ) ?: ""
                    )
                // The confirm dialog is closed before branching, so the progress dialog or the
                // error dialog appears on its own.
                dialog.dismiss()
                if (dialogWithdrawalBinding.sequrinetPwEdit.text.toString() == passWord) {
                    // The flag is set before deleteToken so that its success callback calls
                    // sequrinetWithDrawal instead of sequrinetLogout.
                    isWithdrawal = true
                    deleteToken()
                } else {
                    showPasswordErrorDialog()
                }
            }
            .setNegativeButton(getString(R.string.Cancel)) { dialog: DialogInterface, whichButton: Int ->
                dialog.dismiss()
            }
        builder.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = SequrinetsettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On API 35 and later the window can draw behind the system bars. The root view is padded
        // by the status bar height at the top and the navigation bar height at the bottom, and the
        // insets are returned unconsumed.
        if (Build.VERSION.SDK_INT >= 35) {
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars())
                val navBarInsets = insets.getInsets(WindowInsets.Type.navigationBars())

                v.setPadding(0, statusBarInsets.top, 0, navBarInsets.bottom)
                insets
            }
        }
    }

    /**
     * Runs again every time the screen returns, for example after the login activity, so the state
     * always reflects the current preferences. The click listeners are reassigned on each run and
     * replace the previous ones.
     */
    override fun onResume() {
        super.onResume()
        val sequrinetSetting = getSharedPreferences("PrefName", MODE_PRIVATE)
        val bAutoLogin = sequrinetSetting.getBoolean("SequriAutologin", false)
        val enablePush = sequrinetSetting.getBoolean("enablePush", false)
        // -1 is the "no token index stored" marker, and deleteToken checks for the same value.
        val savedTokenIdx = sequrinetSetting.getInt("mobileTokenIDX", -1)
        val userID =
            ITX.decryptBynaryToString(sequrinetSetting.getString("SequriID", "1") ?: "1")

        // These three blocks make the login layout and the logout/withdrawal layouts mutually
        // exclusive. For example, when bAutoLogin is true, login is GONE and the other two are
        // VISIBLE.
        binding.sequrinetSettingLoginLayout.visibility = when (bAutoLogin) {
            true -> View.GONE
            false -> View.VISIBLE
        }
        binding.sequrinetSettingLogoutLayout.visibility = when (bAutoLogin) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        binding.membershipWithdrawalLayout.visibility = when (bAutoLogin) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // Both check icons stay hidden, but their images are still updated. Easyip shows checked
        // whenever the user is logged in, and Push shows checked only when both bAutoLogin and
        // enablePush are true.
        binding.sequrinetUsedCheckEasyip.visibility = View.GONE
        binding.sequrinetUsedCheckEasyip.setImageResource(if (bAutoLogin) R.drawable.sequrinet_used_check else R.drawable.sequrinet_unused_check)
        binding.sequrinetUsedCheckPush.visibility = View.GONE
        binding.sequrinetUsedCheckPush.setImageResource(if ((bAutoLogin && enablePush)) R.drawable.sequrinet_used_check else R.drawable.sequrinet_unused_check)

        if (bAutoLogin) {
            binding.userIdText.text = userID
            binding.userIdText.invalidate()
            // A logged-in user without a stored token index gets one fetched now, so a later
            // logout does not stop at deleteToken's -1 check.
            if (savedTokenIdx == -1) {
                getMobilePushToken()
            }
        }

        // The request codes are passed along, but onActivityResult looks only at the result code.
        binding.privacyButton.setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    PrivacyProtectionPolicyActivity::class.java
                ), PRIVACY_PROTECTION
            )
        }
        binding.sequrinetLoginButton.setOnClickListener {
            startActivityForResult(
                Intent(this, SequrinetLoginActivity::class.java),
                OPEN_LOGIN_SEQURINET
            )
        }
        binding.sequrinetLogoutButton.setOnClickListener {
            // The flag is reset here so that an earlier withdrawal attempt cannot send a plain
            // logout down the withdrawal path.
            isWithdrawal = false
            deleteToken()
        }
        binding.membershipWithdrawalButton.setOnClickListener {
            showWithdrawalDialog()
        }
    }

    /**
     * All values are read from preferences on each call, before any callback runs, so the
     * withdrawal parameters still exist after logoutComplete removes them. A 401 retry calls this
     * method again and picks up whatever is stored at that time.
     */
    fun deleteToken() {
        val sequrinetSetting = getSharedPreferences("PrefName", MODE_PRIVATE)
        val mTokenIdx = sequrinetSetting.getInt("mobileTokenIDX", -1)
        val xAuthToken = sequrinetSetting.getString("X-AUTH-TOKEN", "") ?: ""
        val sequrinetId =
            ITX.decryptBynaryToString(sequrinetSetting.getString("SequriID", "") ?: "")
        val sequrinetAuth =
            ITX.decryptBynaryToString(sequrinetSetting.getString("SequriPW", "")?: "")
        // Holds the ID and password read above and is used only as the body for
        // sequrinetWithDrawal.
        val sequrinetParams = hashMapOf("userPwd" to sequrinetAuth, "userId" to sequrinetId)

        // Without a token index, nothing is sent to the server. A fetch is started and a failure
        // toast is shown, so the user has to tap again once the index is stored.
        if (mTokenIdx == -1) {
            getMobilePushToken()
            Toast.makeText(
                this@SequrinetSettingActivity,
                getString(R.string.ipex_logout_failed),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // The dialog is dismissed later by a branch below or by the logout or withdrawal
        // callbacks.
        showProgressDialog()

        retrofitManager.requestIpexDeleteToken(xAuthToken, mTokenIdx)
            .enqueue(object : Callback<CommonResponse> {
                override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                    // This only dismisses the dialog. An HTTP status other than 200, such as 500,
                    // ends the flow here with the preferences untouched, because the block below
                    // requires 200.
                    if (response.code() != 200 || response.body() == null) {
                        dismissProgressDialog()
                    }
                    if (response.code() == 200) {
                        response.body()?.let { body ->
                            if (body.code == 200) {
                                with(sequrinetSetting.edit()) {
                                    // On logout, the stored ID, passed through
                                    // ITX.decryptBynaryToString, is kept as PreviousLoginID. On
                                    // withdrawal, that key is removed.
                                    if (!isWithdrawal) {
                                        val sequrinetID = sequrinetSetting.getString(
                                            "SequriID",
                                            ""
                                        ) ?: ""
                                        putString(
                                            "PreviousLoginID",
                                            ITX.decryptBynaryToString(sequrinetID)
                                        )
                                    } else {
                                        remove("PreviousLoginID")
                                    }
                                    remove("mobileTokenIDX")
                                    remove("enablePush")
                                    // apply updates the in-memory preferences at once, so
                                    // logoutComplete's edits on the next line see these changes.
                                    apply()
                                }
                                // Local credentials are cleared before the server logout or
                                // withdrawal is sent, so the app ends up logged out locally
                                // whatever those calls return.
                                logoutComplete()
                                if (isWithdrawal) {
                                    sequrinetWithDrawal(xAuthToken, sequrinetParams)
                                } else {
                                    sequrinetLogout(xAuthToken)
                                }
                            } else if (body.code == 401) {
                                // A 401 triggers a re-login. On success deleteToken runs again
                                // from the start, and on failure the network-error alert is shown.
                                dismissProgressDialog()
                                SequrinetLoginModule(this@SequrinetSettingActivity, object: SequrinetLoginModule.AfterLogin{
                                    override fun funcAfterLogin() {
                                        deleteToken()
                                    }

                                    override fun failToLogin() {
                                        showLogoutForNetworkErrorAlertDialog()
                                    }
                                }).sequrinetLogin()
                            } else {
                                // Any other body code skips the token cleanup above and goes
                                // straight to the server logout, even when isWithdrawal is true.
                                sequrinetLogout(xAuthToken)
                            }
                        }
                    }
                }
                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    // A transport failure also falls back to a plain logout, which then clears
                    // local state.
                    sequrinetLogout(xAuthToken)
                }
            })
    }

    /**
     * The dialog is dismissed and logoutComplete runs in both callbacks, so the local logout does
     * not depend on the server's answer. The toast reflects the "code" field of the JSON body.
     */
    fun sequrinetLogout(xAuthToken: String) {
        val api = retrofitManager.getRetrofitIpex().create<SpringSecurityLogout>()
        api.request(xAuthToken).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                logoutComplete()
                dismissProgressDialog()
                try {
                    // Characters at or below space are trimmed from both ends before parsing. A
                    // missing body makes JSONObject throw JSONException, which is only logged, so
                    // no toast appears.
                    val parsed =
                        JSONObject((response.body()?.string() ?: "").trim { it <= ' ' })
                    // Maps the code to a toast: 200 logged out, 400 parameter error, 500 server
                    // error, 501 macaddr error, anything else network error. For example,
                    // {"code":501} shows the macaddrerror text.
                    when (parsed.getInt("code")) {
                        200 -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.ipex_logged_out),
                            Toast.LENGTH_SHORT
                        ).show()

                        400 -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.parametererror),
                            Toast.LENGTH_SHORT
                        ).show()

                        500 -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.servererror),
                            Toast.LENGTH_SHORT
                        ).show()

                        501 -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.macaddrerror),
                            Toast.LENGTH_SHORT
                        ).show()

                        else -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.networkerror),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }            }

            // Local state is still cleared even though the server was never reached.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dismissProgressDialog()
                logoutComplete()
                t.printStackTrace()            }
        })
    }

    /**
     * logoutComplete is not called here because deleteToken has already cleared local state before
     * this request.
     */
    fun sequrinetWithDrawal(xAuthToken: String, sequrinetParams: HashMap<String, String>) {
        val api = retrofitManager.getRetrofitIpex().create<SecurityWithdrawal>()
        api.request(xAuthToken, sequrinetParams).enqueue(object: Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The dialog is dismissed before the body is parsed, so a parse failure does not
                // leave it on screen.
                dismissProgressDialog()
                try {
                    val parsed =
                        JSONObject(response.body()?.string() ?: "")
                    when (parsed.getInt("code")) {
                        // Only code 200 deletes the stored devices and finishes the activity.
                        // Every other code leaves the user on this screen with a toast.
                        200 -> {
                            deleteSequrinetDeviceToDB()
                            finish()
                        }

                        400 -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.parametererror),
                            Toast.LENGTH_SHORT
                        ).show()

                        500 -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.servererror),
                            Toast.LENGTH_SHORT
                        ).show()

                        501 -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.macaddrerror),
                            Toast.LENGTH_SHORT
                        ).show()

                        else -> Toast.makeText(
                            this@SequrinetSettingActivity,
                            getString(R.string.networkerror),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Any transport failure is reported with the server-error text.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dismissProgressDialog()
                Toast.makeText(
                    this@SequrinetSettingActivity,
                    getString(R.string.servererror),
                    Toast.LENGTH_SHORT
                ).show()
                t.printStackTrace()
            }
        })
    }

    /**
     * Stores the tokenIdx of the first entry in the returned list as "mobileTokenIDX". Both
     * onResume and deleteToken rely on this key.
     */
    private fun getMobilePushToken() {
        val sequrinetSetting = getSharedPreferences("PrefName", MODE_PRIVATE)
        val xAuthToken = sequrinetSetting.getString("X-AUTH-TOKEN", "") ?: ""

        retrofitManager.getRetrofitIpex().create<GetUserInfoList>().request(xAuthToken).enqueue(object: Callback<UserInfoListResponse> {
            override fun onResponse(
                call: Call<UserInfoListResponse>,
                response: Response<UserInfoListResponse>
            ) {
                // An HTTP status other than 200 or a null body is ignored without a toast.
                if (response.code() == 200) {
                    response.body()?.let { body ->
                        if (body.code == 200 && body.data.isNotEmpty()) {
                            val mobileTokenIDX = body.data[0].tokenIdx
                            sequrinetSetting.edit()
                                .putInt("mobileTokenIDX", mobileTokenIDX)
                                .apply()
                        } else {

                            // This also catches a body code of 200 with an empty data list. That
                            // case matches none of 400/500/501 and shows the network-error toast.
                            when (body.code) {
                                400 -> Toast.makeText(
                                    this@SequrinetSettingActivity,
                                    getString(R.string.parametererror),
                                    Toast.LENGTH_SHORT
                                ).show()
                                500 -> Toast.makeText(
                                    this@SequrinetSettingActivity,
                                    getString(R.string.servererror),
                                    Toast.LENGTH_SHORT
                                ).show()
                                501 -> Toast.makeText(
                                    this@SequrinetSettingActivity,
                                    getString(R.string.macaddrerror),
                                    Toast.LENGTH_SHORT
                                ).show()
                                else -> Toast.makeText(
                                    this@SequrinetSettingActivity,
                                    getString(R.string.networkerror),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<UserInfoListResponse>, t: Throwable) {
                // The index stays unset, so deleteToken will try this fetch again on its next
                // call.
                Toast.makeText(
                    this@SequrinetSettingActivity,
                    getString(R.string.networkerror),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }


    /**
     * Removes the credentials, the auto-login flag, the token index, the token and the auth token,
     * but leaves PreviousLoginID and enablePush in place. It then sets the views as onResume does
     * when bAutoLogin is false; userIdText keeps its old text. In the logout chain it can run
     * twice, once in deleteToken and again in sequrinetLogout, and repeated removals have no
     * further effect.
     */
    fun logoutComplete()
    {
        val sequrinetSetting = getSharedPreferences("PrefName", MODE_PRIVATE)

        val editor = sequrinetSetting.edit()
        editor.remove("SequriID")
        editor.remove("SequriPW")
        editor.remove("SequriIDPWSave")
        editor.remove("SequriAutologin")
        editor.remove("mobileTokenIDX")
        editor.remove("mobileToken")
        editor.remove("X-AUTH-TOKEN")
        editor.apply()
        binding.sequrinetSettingLoginLayout.visibility = View.VISIBLE
        binding.sequrinetSettingLogoutLayout.visibility = View.GONE
        binding.sequrinetUsedCheckEasyip.setImageResource(R.drawable.sequrinet_unused_check)
        binding.sequrinetUsedCheckPush.setImageResource(R.drawable.sequrinet_unused_check)
        binding.membershipWithdrawalLayout.visibility = View.GONE
    }

    /**
     * Walks every stored device row and deletes rows by the int in column 5 when the column 6 test
     * passes. The database is closed after the cursor.
     */
    private fun deleteSequrinetDeviceToDB() {
        val db = DBAdapter(this)
        db.open()
        val c = db.fetchAllSequrinetDevice()
        // delete Sequrinet devices
        while (c?.moveToNext() == true) {
            if (c.getString(6) !== "")
                db.deleteSequrinetDeviceByIndex(c.getInt(5))
        }
        c?.close()

        db.close()
    }

    /**
     * Any child activity that returns LOGIN_SUCCESS makes this activity pass the same result on
     * and finish. For example, if the login activity returns 200, this screen closes with 200; a
     * return from the privacy screen with another code changes nothing.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == LOGIN_SUCCESS) {
            setResult(LOGIN_SUCCESS)
            finish()
        }
    }

    companion object {

        private const val OPEN_LOGIN_SEQURINET = 102
        /**
         * Used as a result code, not a request code, so it can share its value with HTTP 200
         * without a clash.
         */
        private const val LOGIN_SUCCESS = 200
        private const val PRIVACY_PROTECTION = 300
    }
}
