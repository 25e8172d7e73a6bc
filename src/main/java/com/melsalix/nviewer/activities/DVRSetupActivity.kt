/*
 * Shows a device's web setup page in a WebView and signs the WebView in to that device. onCreate
 * reads the Connection from the "conn" intent extra. onResume then builds the setup URL from
 * WebRa2 support, deviceType and model name, and starts an asynchronous login. After a WebRa2
 * login the session is copied into cookies and the page is reloaded. A WebRa1 login instead
 * fetches the user's authority and shows a permission dialog when setup authority is missing.
 * Every exit path either sets chkPause before navigating or, when chkPause is still 0, lets
 * onPause restart the package; onPause always finishes the activity.
 */
package com.melsalix.nviewer.activities

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.HttpAuthHandler
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.dorvero.bigbrother.common.ITX
import com.melsalix.NfAuthChecker
import com.melsalix.httpapi.body.webra2.LoginRequest
import com.melsalix.httpapi.body.webra2.LoginRequestData
import com.melsalix.httpapi.body.webra2.LoginResponse
import com.melsalix.httpapi.body.webra2.Session
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.connection.Connection

import java.util.Timer
import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

public class DVRSetupActivity : Activity() {

    /**
     * Set once in onCreate from the intent extras; when there are no extras it stays null, and
     * onResume, cookie writing, HTTP auth and the dialogs all skip their work.
     */
    var conn: Connection? = null
    /**
     * 0 means the user is leaving without using this screen's own navigation. The live view
     * button, the dialog OK button and the SSL Cancel button set it to 1 before startActivity, so
     * onPause skips restartPackage. onResume resets it to 0.
     */
    var chkPause: Int = 0

    /**
     * Cancelled in onPause; a cancelled Timer cannot take new tasks, but the activity is finished
     * at the same point.
     */
    val timer: Timer = Timer()

    /**
     * Filled from the authority response in loginToWebRa1 and then queried by checkUserAuthority.
     */
    val nfAuthChecker: NfAuthChecker = NfAuthChecker()

    val retrofitManager: RetrofitManager = RetrofitManager()

    /**
     * Both predicates require WebRa2 support and split on deviceType 4, so at most one of them is
     * true; without support both are false and onResume falls through to the model-name paths.
     */
    private fun isWebRa2Recorder(connection: Connection): Boolean {
        return ITX.getInfoSupportWebra2() && connection.deviceType != 4
    }

    private fun isWebRa2Camera(connection: Connection): Boolean {
        return ITX.getInfoSupportWebra2() && connection.deviceType == 4
    }

    /**
     * Posts the credentials to the camera session endpoint and hands data.login to the cookie
     * writer; a null body or a failed call leaves the cookies and the already loaded page
     * unchanged.
     */
    private fun loginToWebRa2Camera(connection: Connection) {

        val body = LoginRequest(
            LoginRequestData(
                userid = connection.userId,
                passwd = connection.userPw,
                maxage = "86400"
            )
        )

        retrofitManager.requestSessionLoginToCamera(
            ip = connection.fullURL,
            userName = connection.userId,
            password = connection.userPw
        )
            .request(body)
            .enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    response.body()?.let {
                        setSessionInformationToCookieManager(it.data?.login)
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {

                }
            })
    }

    /**
     * Same flow as the camera login but through the recorder session endpoint, taking the session
     * from data._session instead of data.login.
     */
    private fun loginToWebRa2Recorder(connection: Connection) {

        val body = LoginRequest(
            LoginRequestData(
                userid = connection.userId,
                passwd = connection.userPw,
                maxage = "86400"
            )
        )

        retrofitManager.requestSessionLogin(
            ip = connection.fullURL,
            userName = connection.userId,
            password = connection.userPw
        )
            .request(body)
            .enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    response.body()?.let {
                        setSessionInformationToCookieManager(it.data?._session)
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {

                }
            })
    }

    /**
     * The authority reply arrives as a string body, which is parsed into a map for nfAuthChecker.
     * The isFinishing check matters because onPause finishes the activity, so the reply can arrive
     * after the screen is gone, and showDialog must not run then.
     */
    private fun loginToWebRa1(connection: Connection) {

        retrofitManager.enqueueUserAuthority(
            ip = connection.fullURL,
            userName = connection.userId,
            password = connection.userPw,
            callback = object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    response.body()?.let {
                        nfAuthChecker.update(StringResponseParser.parseStringBodyToMap(it))
                        if (!isFinishing && !checkUserAuthority()) showDialog(PERMISSION_DIALOG_ID)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {

                }
            }
        )
    }


    /**
     * CLEAR_TOP makes an existing LiveViewActivity on the back stack come forward with everything
     * above it cleared, rather than stacking a new copy.
     */
    private fun getLiveViewIntent(connection: Connection): Intent {
        val intent = Intent()
        intent.setClass(this.baseContext, LiveViewActivity::class.java)
        intent.putExtra("conn", connection)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    private fun getConnectionListIntent(): Intent {
        val intent = Intent()
        intent.setClass(this.baseContext, ConnectionListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    private fun setSessionInformationToCookieManager(session: Session?) {

        conn?.let { connection ->
            val url = connection.useSSLString + "://" + connection.host + ":" + connection.httpPort
            session?.let {
                val cookieManager: CookieManager = CookieManager.getInstance()
                cookieManager.setCookie(url, "ISESSIONID=" + session.ISESSIONID)
                cookieManager.setCookie(url, "userid=" + session.userid)
                cookieManager.setCookie(url, "grpid=" + session.grpid)
                cookieManager.setCookie(url, "permission=" + session.permission)
                findViewById<WebView>(R.id.setup_webview).reload()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.setup)

        // Android 15 inset padding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Pads the decor view by the status-bar top and navigation-bar bottom so content is
            // not drawn under the bars on API 35 and newer. The listener returns the insets
            // unconsumed so child views still receive them.
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val systemBars = insets.getInsets(WindowInsets.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsets.Type.navigationBars())

                view.setBackgroundColor(ContextCompat.getColor(this, R.color.title_background))
                view.setPadding(0, systemBars.top, 0, navigationBars.bottom)

                insets
            }
        }

        // Must run before onResume, because CookieSyncManager.getInstance fails unless
        // createInstance was called first.
        CookieSyncManager.createInstance(this)

        val extras = intent.extras
        conn = if (extras != null) {
            extras.getParcelable("conn")
        } else {
            null
        }
    }

    override fun onResume() {
        super.onResume()

        CookieSyncManager.getInstance().startSync()
        CookieManager.getInstance().setAcceptCookie(true)

        conn?.also { connection ->
            val target = StringBuilder().apply {
                append(connection.useSSLString).append("://")
                append(connection.host).append(":")
                append(connection.httpPort)
                val nno = "?no_frame"
                append(if (isWebRa2Recorder(connection)) "/#/setup/camera/title$nno"
                else if (isWebRa2Camera(connection)) "/#/setup/camera/codec$nno"
                else ITX.modelName?.let { modelName->
                    if (Pattern.matches(".*IPX.*", modelName)) {
                        "/html/setup_cam_title.htm$nno"
                    }else
                    {
                        "/html/setup_cam_cam.htm$nno"
                    }
                } ?: "/html/setup_cam_cam.htm$nno")
            }.toString()

            // The login is asynchronous, so loadUrl below runs first; WebRa2 logins reload the
            // page only once their session cookies are set.
            if (ITX.getInfoSupportWebra2()) {
                if (connection.deviceType == 4) {
                    loginToWebRa2Camera(connection)
                } else {
                    loginToWebRa2Recorder(connection)

                }
            } else if (!ITX.getInfoSupportWebra2()) {
                loginToWebRa1(connection)
            }

            (findViewById<View>(R.id.title_btn_liveview) as Button).apply {
                // Reset on each resume so that leaving by any path other than the handlers that
                // set it to 1 is treated as an outside exit in onPause.
                chkPause = 0
                setOnClickListener {
                    chkPause = 1
                    startActivity(getLiveViewIntent(connection))
                }
            }

            (findViewById<View>(R.id.title_btn_refresh) as ImageView).apply {
                setOnClickListener {
                    this@DVRSetupActivity.findViewById<WebView>(R.id.setup_webview).reload()
                }
            }

            findViewById<WebView>(R.id.setup_webview)
                .apply {
                    setWebChromeClient(
                        SetupWebChromeClient()
                    )
                    setWebViewClient(
                        SetupWebViewClient()
                    )
                    settings.javaScriptEnabled = true
                    // Stores credentials for the target host under realm "SmartView"; challenges
                    // are also answered directly in SetupWebViewClient.onReceivedHttpAuthRequest.
                    setHttpAuthUsernamePassword(
                        target,
                        "SmartView",
                        connection.userId,
                        connection.userPw
                    )
                    loadUrl(target)
                    settings.builtInZoomControls = true
                    settings.setSupportZoom(true)
                }
        }
    }

    /**
     * The activity is finished on every pause, so returning to setup always means a new launch and
     * a new onCreate. restartPackage runs only when chkPause is still 0.
     */
    override fun onPause() {
        timer.cancel()

        CookieSyncManager.getInstance().stopSync()
        val activityManager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (chkPause == 0) {
            activityManager.restartPackage(packageName)
        }
        finish()
        super.onPause()
    }

    private fun checkUserAuthority(): Boolean {
        return nfAuthChecker.hasAuthority(NfAuthChecker.SETUP_AUTHORITY)
    }

    /**
     * Called through showDialog for the negative ids in the companion object. It returns null when
     * conn is null or the id is unknown. The dialog cannot be cancelled, so OK is the only way
     * out: it goes to the connection list when ITX.loginGroup is null, otherwise to live view.
     */
    override fun onCreateDialog(dialogId: Int): Dialog? {
        var message: String? = null
        var title: String? = null

        conn?.also { connection ->
            when (dialogId) {
                PERMISSION_DIALOG_ID -> {
                    title = applicationContext.resources.getString(R.string.no_permission)
                    message = applicationContext.resources.getString(R.string.user_auth_changed_msg)
                }
                DISCONNECT_DIALOG_ID -> {
                    title = applicationContext.resources.getString(R.string.connect_lost_title)
                    message = applicationContext.resources.getString(R.string.connect_lost_detail)
                }
                else -> return@also
            }

            if (title != null && message != null) {
                val builder = getAlertDialogBuilder(title!!, message!!,
                    Pair(getString(R.string.ok),
                        DialogInterface.OnClickListener { _, _ ->
                            chkPause = 1
                            startActivity(if (ITX.loginGroup == null)
                                getConnectionListIntent()
                            else
                                getLiveViewIntent(connection)
                            )
                            finish()
                        }),
                    null
                )

                builder.setCancelable(false)
                return builder.create()
            }
        }
        return null
    }

    /**
     * Passing null for positive or negative leaves that button off the dialog.
     */
    private fun getAlertDialogBuilder(
        title: String,
        message: String,
        positive: Pair<String, DialogInterface.OnClickListener>?,
        negative: Pair<String, DialogInterface.OnClickListener>?
    ): AlertDialog.Builder {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.drawable.alert_dialog_icon)
        builder.setTitle(title)
        builder.setMessage(message)
        positive?.also {
            builder.setPositiveButton(it.first, it.second)
        }
        negative?.also {
            builder.setNegativeButton(it.first, it.second)
        }
        return builder
    }

    companion object {
        private const val DISCONNECT_DIALOG_ID = -5
        private const val PERMISSION_DIALOG_ID = -4
    }

    private inner class SetupWebChromeClient : WebChromeClient() {
        /**
         * Returning true tells the WebView that the alert is handled here. The page's script waits
         * until result.confirm is called, and since the dialog is not cancellable, OK is the path
         * that resumes it.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            val builder = getAlertDialogBuilder(applicationContext.resources.getString(R.string.setup),
                message, Pair(getString(android.R.string.ok),
                    DialogInterface.OnClickListener { _, _ -> result.confirm() }), null)
            builder.setCancelable(false)
            builder.create().show()
            return true
        }
    }

    private inner class SetupWebViewClient : WebViewClient() {
        /**
         * Loads every navigation in this same WebView rather than handing it to another app, and
         * returns true so the default handling is skipped.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * Answers with the stored credentials only when the challenging host matches the
         * connection host, ignoring case; other hosts, or a null conn, get the default
         * WebViewClient handling.
         */
        override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
            val connection = conn
            if (connection != null && host.equals(connection.host, ignoreCase = true)) {
                handler.proceed(
                    connection.userId,
                    connection.userPw
                )
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Let the user decide whether to continue despite the certificate error
            conn?.also { connection ->
                var title = getString(R.string.ssl_error_title)
                var message = getString(R.string.ssl_error_message)
                val builder = getAlertDialogBuilder(title, message,
                    Pair(getString(R.string.ok),
                        DialogInterface.OnClickListener { dialog, which -> handler.proceed() }),
                    Pair(getString(R.string.Cancel),
                        DialogInterface.OnClickListener { dialog, which ->
                            handler.cancel()
                            // Cancel stops the load and leaves for live view, setting chkPause
                            // first so onPause does not restart the package.
                            chkPause = 1
                            startActivity(getLiveViewIntent(connection))
                        })
                )
                builder.show()
            }
        }
    }
}
