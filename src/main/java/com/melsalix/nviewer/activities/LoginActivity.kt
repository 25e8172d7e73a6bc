/*
 * Runs a one-shot login check for the Connection passed in the "conn" extra and reports the
 * outcome to the calling activity. onResume decides once whether to connect at once, ask for
 * credentials in the login dialog, or give up. connect shows a progress dialog and enqueues a
 * live-status request, and its callback branches on "return_code". On success it sets
 * http_goal["http_login"] to 1, and connectionSuccess returns RESULT_OK with the possibly rebuilt
 * conn. Each error code shows a toast and finishes. onCreateDialog builds the dialogs lazily
 * through managed-dialog ids, so their text reflects conn as it was when first built.
 */
package com.melsalix.nviewer.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.controllers.TimezoneController
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.ResponseCode
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.connection.Connection

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : Activity() {
    /**
     * Connection being tried. The login dialog replaces it with one that holds the typed
     * credentials, and the success path may rebuild it before it is returned in the result intent.
     */
    var conn: Connection? = null
    var connTz: TimezoneController? = null
    /**
     * Set by the first onResume once it has started a connection or opened a dialog, so later
     * resumes, for example after a dialog closes, do not start another attempt.
     */
    private var bIsConnectStart = false
    /**
     * Passed as the first argument whenever conn is rebuilt in this class.
     */
    private var rowId: Long = 0

    /**
     * Progress flags keyed by step name: 0 means not reached and 1 means the live-status request
     * succeeded. connectionSuccess only returns a result when "http_login" is 1.
     */
    private val http_goal: MutableMap<String, Int> = HashMap()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_up)
        // The caller must supply extras, because with none the !! throws. A missing "conn" key
        // leaves conn null, and onResume then does nothing.
        this.conn = getIntent().getExtras()!!.getParcelable<Connection>("conn")
        this.bIsConnectStart = false
        initVars(this.conn)
    }

    override fun onResume() {
        super.onResume()

        if (!bIsConnectStart) {
            bIsConnectStart = true
            val conn = this.conn
            if (conn != null) {
                // Order matters. A valid connection connects at once. Otherwise an empty user id
                // or password opens the login dialog, even for a sequrinet connection, which only
                // connects directly when both credentials are present.
                if (conn.isValid) {
                    connect(conn)
                } else if (conn.userId.length == 0 || conn.userPw.length == 0) {
                    showDialog(LOG_IN_DIALOG)
                } else if (conn.isSequrinet) {
                    // for ipex sequrinet connection
                    connect(conn)
                } else {
                    // Any other invalid connection is abandoned without setResult, so the caller
                    // sees RESULT_CANCELED.
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.failtoconnect),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }
        }
    }

    private fun initVars(conn: Connection?) {
        // Seeds both keys to 0 so that connectionSuccess reads a non-null value.
        this.http_goal["http_login"] = 0
        this.http_goal["http_auth"] = 0
    }

    private fun connect(conn: Connection?) {
        // The progress dialog is shown before the request is enqueued. The response arrives later
        // through callbackLiveStatus, which clears the dialog on success.
        showDialog(CONNECTING_PROGRESS_DIALOG)
        val retrofitManager = RetrofitManager()
        // Sends the "get_live.live.status" request to the connection's full URL with its user id
        // and password, so conn must be non-null here.
        retrofitManager.fetch(conn!!.fullURL, conn.userId, conn.userPw).request("get_live.live.status")
            .enqueue(callbackLiveStatus)
    }

    private val callbackLiveStatus: Callback<String> = object : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            // Non-numeric "return_code" drives every branch below. A missing body or key is
            // reported as a failed connection.
            val body = response.body()
            val parsedBody = if (body != null) StringResponseParser.parseStringBodyToMap(body) else null
            val resultCode = parsedBody?.get("return_code")
            if (parsedBody == null || resultCode == null) {
                onFailure(call, IllegalStateException("return_code missing"))
                return
            }
            // The parsed map and code go to ITX before any branch, so they are recorded for
            // failures as well as for success.
            ITX.setLiveStatusData(parsedBody, resultCode)

            // Codes are tested in this order and the first matching check wins. A code that none
            // of the checks accept falls through to the generic message.
            if (ResponseCode.isSuccessToConnect(resultCode!!)) {
                // recreate the connection when it has no RTSP port
                if (conn!!.rtspPort <= 0) {
                    conn = Connection(
                        rowId,
                        conn!!.dvrServerName,
                        conn!!.host,
                        conn!!.httpPort,
                        conn!!.rtspPort,
                        conn!!.userId,
                        conn!!.userPw,
                        conn!!.autoLogin,
                        conn!!.deviceType,
                        conn!!.isSequrinet,
                        "",
                        -1,
                        "m",
                        ITX.DEFAULT_SSL
                    )
                }

                // Must be set before connectionSuccess runs; otherwise it closes the dialog but
                // returns no result.
                http_goal["http_login"] = 1
                connectionSuccess()

            } else if (ResponseCode.isDeviceResourceFull(resultCode)) {
                // trimIndent drops the leading and trailing blank lines and the shared three-space
                // indent, so "\n   A\n   B\n   " becomes "A\nB": the generic failure line above
                // the specific reason.
                Toast.makeText(
                    baseContext,
                    ("\n   " + resources.getString(R.string.ipex_fail_to_connect)
                            + "\n   " + resources.getString(R.string.ipex_fail_device_resource_full)
                            + "\n   ").trimIndent(),
                    Toast.LENGTH_SHORT
                ).show()
                // Finishing without setResult leaves the caller with RESULT_CANCELED, and the same
                // holds for the other error branches below.
                finish()

            } else if (ResponseCode.isDeviceInternalError(resultCode)) {
                Toast.makeText(
                    baseContext,
                    ("\n   " + resources.getString(R.string.ipex_fail_to_connect)
                            + "\n   " + resources.getString(R.string.ipex_fail_device_internal_error)
                            + "\n   ").trimIndent(),
                    Toast.LENGTH_SHORT
                ).show()
                finish()

            } else if (ResponseCode.isRequireParameterError(resultCode)) {
                Toast.makeText(
                    baseContext,
                    ("\n   " + resources.getString(R.string.ipex_fail_to_connect)
                            + "\n   " + resources.getString(R.string.ipex_fail_http_param_error)
                            + "\n   ").trimIndent(),
                    Toast.LENGTH_SHORT
                ).show()
                finish()

            } else if (ResponseCode.isAuthenticationError(resultCode)) {
                Toast.makeText(
                    baseContext,
                    ("\n   " + resources.getString(R.string.ipex_fail_to_connect)
                            + "\n   " + resources.getString(R.string.ipex_fail_http_auth_fail)
                            + "\n   ").trimIndent(),
                    Toast.LENGTH_SHORT
                ).show()
                finish()

            } else {
                // Same trimIndent pattern with a 20-space indent. It gives the server's
                // "return_msg" joined to the failure text on one line and the raw code on the
                // next.
                Toast.makeText(
                    baseContext,
                    ("\n                    " + parsedBody["return_msg"] + resources.getString(R.string.ipex_fail_to_connect)
                            + "\n                    " + resultCode
                            + "\n                    ").trimIndent(),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }

        // Also called directly from onResponse when the body or "return_code" is missing, not only
        // on transport errors.
        override fun onFailure(call: Call<String>, t: Throwable) {
            http_goal["http_infojs"] = -1
            Toast.makeText(
                baseContext,
                resources.getString(R.string.failtoconnect),
                Toast.LENGTH_SHORT
            ).show()
            // connectionAbnormal acts only when "http_login" holds -1, and finish then closes the
            // screen either way.
            connectionAbnormal()
            finish()
        }
    }

    /**
     * Closes the progress dialog. When the live-status step succeeded, it also returns conn to the
     * caller with RESULT_OK.
     */
    private fun connectionSuccess() {
        try {
            // dismissDialog throws IllegalArgumentException for an id that was never shown, so
            // that case is ignored. removeDialog then drops the cached instance, so a later
            // showDialog rebuilds its message from the current conn.
            dismissDialog(CONNECTING_PROGRESS_DIALOG)
        } catch (e: IllegalArgumentException) {
        }
        removeDialog(CONNECTING_PROGRESS_DIALOG)
        val http_login_status = http_goal["http_login"]
        if (http_login_status != null && http_login_status == 1) {
            val intent = Intent()
            intent.putExtra("conn", conn)
            this.setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun connectionAbnormal() {
        val http_login_status = http_goal["http_login"]
        if (http_login_status != null && http_login_status == -1) {
            val intent = Intent()
            connectionFail()
        }
    }

    /**
     * Reports RESULT_CANCELED with an empty intent, so the caller can tell an aborted attempt
     * apart from success.
     */
    private fun connectionFail() {
        this.setResult(RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * showDialog calls this once per id and caches the returned dialog until removeDialog, so the
     * texts below are fixed when the dialog is first created.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        when (id) {
            CONNECTING_PROGRESS_DIALOG -> {
                val dialog = ProgressDialog(this)
                dialog.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
                )
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                // Example: server name "Cam", host "dvr" and port 80 give "<connecting text>Cam.",
                // then "(dvr:80)", then the wait text, each on its own line once trimIndent strips
                // the two-space indent.
                dialog.setMessage(
                    ("\n  " + resources.getString(R.string.inputdialogmsg) + this.conn!!.dvrServerName
                            + ".\n  (" + this.conn!!.host + ":" + this.conn!!.httpPort + ")"
                            + "\n  " + resources.getString(R.string.please_wait_type1)
                            + "\n  ").trimIndent()
                )
                dialog.setCanceledOnTouchOutside(true)
                // Cancelling, including by touching outside as allowed above, returns
                // RESULT_CANCELED and finishes without waiting for the pending request.
                dialog.setOnCancelListener { connectionFail() }
                return dialog
            }
            // Prefills both fields with conn's current credentials, so the user only has to fill
            // in or correct the missing one.
            LOG_IN_DIALOG -> {
                val context: Context = this
                val factory = LayoutInflater.from(context)
                val mDialogView = factory.inflate(R.layout.login_dialog, null)
                val edtId = mDialogView.findViewById<EditText>(R.id.input_id)
                val edtPwd = mDialogView.findViewById<EditText>(R.id.input_password)
                edtId.setText(this.conn!!.userId)
                edtPwd.setText(this.conn!!.userPw)
                return AlertDialog.Builder(context)
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(resources.getString(R.string.alert_add_id_pwd))
                    .setView(mDialogView)
                    .setMessage(
                        ("\n                    " + resources.getString(R.string.inputdialogmsg)
                                + this.conn!!.dvrServerName
                                + "\n                    (http://" + this.conn!!.host + ":" + this.conn!!.httpPort + ")"
                                + "\n                    ").trimIndent()
                    )
                    .setPositiveButton(getString(R.string.ok)) { dialog, whichButton ->
                        this.conn = Connection(
                            this.rowId,
                            this.conn!!.dvrServerName,
                            this.conn!!.host,
                            this.conn!!.httpPort,
                            this.conn!!.rtspPort,
                            edtId.text.toString(),
                            edtPwd.text.toString(),
                            this.conn!!.autoLogin,
                            this.conn!!.deviceType,
                            this.conn!!.isSequrinet,
                            "",
                            -1,
                            "m",
                            ITX.DEFAULT_SSL
                        )
                        // OK rebuilds conn with the typed id and password and the same host, ports
                        // and flags, then starts the request. Empty entries are sent as they are.
                        connect(this.conn)
                    }
                    .setNegativeButton(getString(R.string.Cancel)) { dialog, whichButton -> finish() }
                    .setOnKeyListener { dialog, keyCode, event ->
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Back reports cancellation. Returning false below lets the dialog
                            // still handle the key itself.
                            connectionFail()
                        }
                        false
                    }
                    .create()
            }
            else -> return null
        }
    }

    companion object {
        /**
         * Ids passed to showDialog and matched in onCreateDialog.
         */
        private const val CONNECTING_PROGRESS_DIALOG = 0
        private const val LOG_IN_DIALOG = 1
        private const val SUCCESS_TO_CONNECT = 0
        private const val DEVICE_RESOURCE_FULL = 1
        private const val DEVICE_INTERNAL_ERR = 2
        private const val REQ_PARAMETER_ERR = 3
        private const val AUTHENTICATION_ERR = 4
        private const val FAIL_TO_CONNECT = 5
    }
}
