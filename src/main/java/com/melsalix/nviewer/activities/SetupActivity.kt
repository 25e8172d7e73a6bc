/*
 * Shows a camera's setup web page in a WebView for the connection passed in the intent extras.
 * onCreate reads that connection and pads the window for the system bars. onResume wires the title
 * buttons, asks the server for the user's authority, and loads the setup URL with HTTP auth
 * credentials. The chkPause flag records whether leaving the screen was a planned navigation:
 * onPause restarts the package only while it is 0, then always finishes. The lost-connection and
 * missing-permission dialogs send the user to the connection list or the live view.
 */
package com.melsalix.nviewer.activities

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dorvero.bigbrother.common.ITX
import com.melsalix.NfAuthChecker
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

class SetupActivity : ActivityEx() {
    companion object {
        /**
         * Dialog ids passed to showDialog; onCreateDialog treats any id other than
         * DISCONNECT_DIALOG as the permission dialog.
         */
        private const val PERMISSION_DIALOG = -4
        private const val DISCONNECT_DIALOG = -5
    }

    var conn: Connection? = null

    /**
     * Set to 1 before each intended navigation away and reset to 0 in onResume; onPause reads it
     * to decide whether to restart the package.
     */
    var chkPause = 0
    var timer = Timer()

    private fun getUrlString(conn: Connection): String {
        val sslStr = conn.useSSLString
        val ip = conn.host
        val port = conn.httpPort

        return if (Pattern.matches(".*IPX.*", ITX.modelName)) sslStr + "://" + ip + ":" + port + "/html/setup_cam_title.htm?no_frame" else sslStr + "://" + ip + ":" + port + "/html/setup_cam_cam.htm?no_frame"
    }

    @Override
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.setup);

        // On API 35 and later, pads the decor view by the status bar's top inset and the
        // navigation bar's bottom inset so content stays clear of the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars())
                val navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars())
                view.setPadding(0, statusBarInsets.top, 0, navigationBarInsets.bottom)
                insets
            }
        }
        // Without extras, conn stays null and onResume loads no page.
        intent.extras?.let {
            conn = it.getParcelable("conn")
        }
    }

    @Override
    override fun onResume() {
        super.onResume();

        attachClickListenerTo(R.id.title_btn_liveview) {
            chkPause = 1;

            val intent = Intent();
            intent.setClass(baseContext, LiveViewActivity::class.java);
            intent.putExtra("conn", conn);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        };

        attachClickListenerTo(R.id.title_btn_refresh) {
            (findViewById<View>(R.id.setup_webview) as WebView).reload()
        };

        // Reset here so that a pause not preceded by one of the navigation handlers counts as an
        // unplanned exit.
        chkPause = 0;

        var urlString: String? = null;

        conn?.let { conn ->
            urlString = getUrlString(conn);
            // The authority check runs asynchronously while the page loads. The permission dialog
            // appears only for a successful response, a still-running activity and a user without
            // setup authority; failures are only logged.
            RetrofitManager().enqueueUserAuthority(conn.fullURL, conn.userId, conn.userPw, object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val info = StringResponseParser.parseStringBodyToMap(response.body())
                    nfAuthChecker.update(info)
                    if (response.isSuccessful && !isFinishing && !checkUserAuthority()) showDialog(PERMISSION_DIALOG)
                }
                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                }
            })

            (findViewById<View>(R.id.setup_webview) as WebView).apply {
                webChromeClient = SetupWebChromeClient()
                webViewClient = SetupWebViewClient()

                settings.run {
                    javaScriptEnabled = true

                    // Stores the credentials for realm SmartView at the setup URL;
                    // onReceivedHttpAuthRequest also answers any challenge with the same user and
                    // password.
                    setHttpAuthUsernamePassword(urlString, "SmartView", conn.userId, conn.userPw)

                    setBuiltInZoomControls(true)
                    setSupportZoom(true)
                }
                urlString?.let { loadUrl(it) }
            }
        };


    }

    @Override
    override fun onPause() {
        // The timer is cancelled and the activity finished on every pause, whatever chkPause
        // holds.
        timer.cancel();

        // A chkPause of 0 means no navigation handler set it, so the package is restarted through
        // ActivityManager.
        if (chkPause == 0) {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager;
            am.restartPackage(packageName);
        }
        finish();
        super.onPause();
    }

    private val nfAuthChecker = NfAuthChecker()

    private fun checkUserAuthority(): Boolean {
        return nfAuthChecker.hasAuthority(NfAuthChecker.SETUP_AUTHORITY)
    }
    @Override
    override fun onCreateDialog(id: Int): Dialog? =
            if (id == DISCONNECT_DIALOG) {
        displayAlertDialog(this, getString(R.string.connect_lost_title), getString(R.string.connect_lost_detail));
    } else {
        displayAlertDialog(this, getString(R.string.no_permission), getString(R.string.user_auth_changed_msg));
    }

    /**
     * Builds a non-cancelable alert whose OK button marks the exit as planned. It then opens the
     * connection list when ITX.loginGroup is null, or otherwise the live view with the same
     * connection, and finishes this activity.
     */
    private fun displayAlertDialog(context: Context, title: String, desc: String): Dialog {
        val builder = AlertDialog.Builder(context);
        builder.setIcon(R.drawable.alert_dialog_icon);
        builder.setTitle(title);
        builder.setMessage(desc);

        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
            chkPause = 1;

            val intent = Intent();
            if (ITX.loginGroup == null) {
                intent.setClass(baseContext, ConnectionListActivity::class.java);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setClass(baseContext, LiveViewActivity::class.java);
                intent.putExtra("conn", conn);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
            finish();
        }
        builder.setCancelable(false);
        return builder.create();
    }

    private inner class SetupWebChromeClient : WebChromeClient() {
        /**
         * Shows a page's alert() as a native non-cancelable dialog and confirms the JsResult only
         * when OK is pressed; returning true tells the WebView the alert is handled here.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: android.webkit.JsResult): Boolean {
            val builder = AlertDialog.Builder(this@SetupActivity)

            builder.setTitle(getString(R.string.setup))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                    }
                    .setCancelable(false)
                    .create()
                    .show()

            return true
        }
    }

    private inner class SetupWebViewClient : WebViewClient() {

        /**
         * Loads every navigated URL in this same WebView instead of handing it off.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * Answers the challenge with the connection's credentials whatever the host or realm;
         * nothing is sent when conn is null.
         */
        override fun onReceivedHttpAuthRequest(view: WebView,
                                               handler: HttpAuthHandler, host: String, realm: String) {
            conn?.let { conn ->
                handler.proceed(conn.userId, conn.userPw)
            }
        }

        /**
         * Asks the user what to do on an SSL error. Cancel aborts the load and returns to the live
         * view as a planned exit, while OK continues loading.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val builder = AlertDialog.Builder(this@SetupActivity)
            builder.setIcon(R.drawable.alert_dialog_icon)
            builder.setTitle(R.string.ssl_error_title)
            builder.setMessage(R.string.ssl_error_message)
            builder.setNegativeButton(getString(R.string.Cancel)) { _, _ ->
                handler.cancel()
                chkPause = 1
                val intent = Intent()
                intent.setClass(baseContext, LiveViewActivity::class.java)
                intent.putExtra("conn", conn)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                startActivity(intent)
            }
            builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                handler.proceed()
            }

            builder.show()
        }
    }
}
