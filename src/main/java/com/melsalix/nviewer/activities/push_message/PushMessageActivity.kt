/*
 * Opens the camera named by a push notification in playback. After the account login started in
 * onResume succeeds, the message index from the launching intent's data URI is sent to the
 * push-list service. The first returned entry is merged with the user's registered cameras into an
 * address, ports and stored credentials, and openPlayback builds a Connection from them.
 * pushMessageHandler hands that Connection to LoginModule, whose result codes arrive at
 * connectResultHandler, which saves camera info, asks for the login again, starts PlaybackActivity
 * at the pushed channel and time, or falls back to the connection list. The fields conn, ch,
 * timestamp and dialog carry state between these asynchronous steps, and the ITX values pushSSL,
 * swver and macaddr are set along the way.
 */
package com.melsalix.nviewer.activities.push_message

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.PostUcgInfoUserRequest
import com.melsalix.httpapi.body.ipex.PostUcgInfoUserResponse
import com.melsalix.httpapi.body.ipex.PushListRequest
import com.melsalix.httpapi.body.ipex.PutUcgInfoRequest
import com.melsalix.httpapi.body.ipex.UcgInfoResponse
import com.melsalix.httpapi.retrofit.PushList
import com.melsalix.httpapi.retrofit.PutUcgInfo
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.PlaybackActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.util.AlertDialogManager
import com.melsalix.nviewer.activities.util.LoginModule
import com.melsalix.nviewer.activities.util.SequrinetLoginModule
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.view.ConvertLogChannel
import com.melsalix.nviewer.view.LoginFailConfirmDialog

import java.io.IOException
import java.net.HttpURLConnection

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushMessageActivity : AppCompatActivity(){

    private lateinit var loggedOutAlertDialog: AlertDialogManager
    /**
     * Built in onCreate with loggedOutAlertDialog; shown whenever a Sequrinet login fails, and its
     * button finishes the activity.
     */
    lateinit var loginFailedByNetworkErrorAlertDialog: AlertDialogManager
    /**
     * Assigned in onResume around connectResultHandler, so pushMessageHandler and the retry dialog
     * must not run before the first onResume.
     */
    lateinit var loginModule: LoginModule

    companion object{
        /**
         * Passed as the "back" extra to PlaybackActivity in the 1001 branch.
         */
        const val PREV_STEP_PUSH_ACTIVITY = 3
    }

    /**
     * Holds the latest login-retry dialog so its own callbacks and the 1005 branch can dismiss it.
     */
    var dialog: LoginFailConfirmDialog? = null

    private val retrofitManager = RetrofitManager()

    /**
     * Channel for playback; openPlayback overwrites it before connecting and the 1001 branch reads
     * it.
     */
    var ch =  1

    /**
     * Push time in seconds, set by openPlayback and turned into the playback start time in the
     * 1001 branch.
     */
    var timestamp: Long = 0

    /**
     * Connection being opened; replaced by openPlayback and by every message connectResultHandler
     * handles.
     */
    internal var conn: Connection? = null

    private var dbAdapter: DBAdapter? = null

    @SuppressLint("HandlerLeak")
    private val pushMessageHandler: Handler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            conn?.let{
                loginModule.tryConnect(it, this@PushMessageActivity)
            }
        }
    }

    /**
     * Creates the adapter on first use and reuses it afterwards; callers open and close it around
     * each use.
     */
    private fun getDBAdapterInstance(): DBAdapter {
        if(dbAdapter == null) dbAdapter = DBAdapter(this)
        return dbAdapter as DBAdapter
    }

    @SuppressLint("HandlerLeak")
    private val connectResultHandler: Handler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                // connected to a recorder: store its info
                109 -> {
                    conn = msg.obj as Connection
                    // Later, editDVRinfo re-reads this field when it has to log in again.
                    editDVRinfo(conn!!)
                }
                // connection failed: ask for the login again
                1002 -> {
                    conn = msg.obj as Connection
                    conn?.let{ con ->
                        con.setAutoLogin(1)
                        dialog = LoginFailConfirmDialog(this@PushMessageActivity,
                            getString(R.string.failtologintitle),
                            getString(R.string.failtologinmsg), con.getUserId(), con.getUserPw(),
                        object : LoginFailConfirmDialog.RetryLogin {
                            override fun retryLogin() {
                                // Retry only when both stored credentials are non-empty; otherwise
                                // the user gets a toast and is sent to the connection list.
                                if (con.getUserId().isNotEmpty() && con.getUserPw().isNotEmpty()) {
                                    loginModule.doConnect(con, this@PushMessageActivity)
                                } else {
                                    Toast.makeText(
                                        this@PushMessageActivity,
                                        getString(R.string.failtoconnect), Toast.LENGTH_SHORT
                                    ).show()
                                    dialog?.dismiss()
                                    gotoConnectionList()
                                }
                            } // end of retryLogin()

                            override fun failLogin() {
                                dialog?.dismiss()
                                gotoConnectionList()
                            } // end of failLogin()
                        })
                        // dialog was just assigned, so this check reads the new instance: it is
                        // shown unless already showing.
                        if(dialog != null && dialog!!.isShowing) dialog!!.dismiss()
                        else dialog!!.show()
                    }
                }
                // connected: open the playback
                1001 -> {
                    conn = msg.obj as Connection
                    val intent = Intent()
                    intent.setClass(baseContext, PlaybackActivity::class.java)
                    intent.putExtra("conn", conn as Parcelable?)
                    // Playback starts three seconds before the push time, in milliseconds: a
                    // timestamp of 1000 gives 997000.
                    intent.putExtra("selTime", (timestamp - 3) * 1000)
                    intent.putExtra("chId", ch)
                    intent.putExtra("back", PREV_STEP_PUSH_ACTIVITY) // activity코드
                    intent.putExtra("message", 0)
                    intent.putExtra("IsSequrinet", if(conn != null) {
                        conn!!.isSequrinet()
                    }
                    else {
                        false
                    })
                    startActivity(intent)
                    finish()
                }
                // connection timed out
                1005 -> {
                    dialog?.let{
                        if(it.isShowing) it.dismiss()
                    }
                    // Only starts ConnectionListActivity; this activity is not finished here.
                    gotoConnectionList()
                }
            }
        }
    }

    /**
     * The alert dialogs are created before super.onCreate and depend only on string resources.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        loggedOutAlertDialog = AlertDialogManager(this, getString(R.string.logout),
            getString(R.string.sequrinet_setting_need_to_login))

        loginFailedByNetworkErrorAlertDialog = AlertDialogManager(this, getString(R.string.logout),
            getString(R.string.logoutnetworkerror))
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.dummy_for_push_message)
    }

    override fun onResume() {
        super.onResume()
        // If the stored account id is missing, or decrypts to nothing, realId is 0 and the
        // logged-out alert appears.
        val pref = getSharedPreferences("PrefName", MODE_PRIVATE)
        val id = pref.getString("SequriID", "") ?: ""
        val realId = if(id.isNotEmpty()) {
            ITX.decryptBynaryToString(id)
        }
        else {
            ""
        }.length

        // The alert finishes the activity only when its button is pressed; the login below still
        // starts meanwhile.
        if(realId == 0) {
            loggedOutAlertDialog.showAlertDialog(this) { _, _ ->
                finish()
            }
        } // end of if

        // Recreated on every resume so connection results reach connectResultHandler.
        loginModule = LoginModule(connectResultHandler)
        val sequrinetLoginModule = SequrinetLoginModule(this, object: SequrinetLoginModule.AfterLogin{
            override fun funcAfterLogin() {
                // The push request is sent only after the account login succeeds.
                onRequest(intent)
            }
            override fun failToLogin() {
                loginFailedByNetworkErrorAlertDialog.showAlertDialog(this@PushMessageActivity) { _, _ ->
                    finish()
                }
            } // end of failToLogin()
        })
        // The login is asynchronous; onRequest or the failure dialog follows from its callbacks.
        sequrinetLoginModule.sequrinetLogin()
    }

    /**
     * scheme is the app's scheme string, or the intent action if reading it throws, and the
     * request is made when that value or the URI scheme matches. The intent must carry a data URI
     * whose msgidx parameter is an integer, since the URI is force-unwrapped here and getPushList
     * parses the index with toInt.
     */
    private fun onRequest(_intent: Intent) {
        val scheme = try {
            getString(R.string.scheme)
        } catch(e: Exception) {
            _intent.action
        } // end of try_catch
        val dataString = _intent.data
        val uriScheme = _intent.scheme
        if(scheme == Intent.ACTION_VIEW || scheme == getString(R.string.scheme) || uriScheme == getString(R.string.scheme)) {
            getPushList(dataString!!.getQueryParameter("msgidx"))
        }
    }

    internal fun gotoConnectionList() {
        val intent = Intent()
        intent.setClass(baseContext, ConnectionListActivity::class.java)
        startActivity(intent)
    }

    // updates the camera info on the server and in the local database
    internal fun editDVRinfo(con: Connection) {
        val preferences = getSharedPreferences("PrefName", MODE_PRIVATE)
        // A missing token becomes an empty string and is still sent.
        val token = preferences.getString("X-AUTH-TOKEN", "")
        token!!.let{
            val putUcgInfo = retrofitManager.retrofitIpex.create(PutUcgInfo::class.java)
            con.let{ con1 ->
                putUcgInfo.request(
                    it, PutUcgInfoRequest(
                        con1.getDvrServerName(), con1.getMac(), 1, con1.getHost(),
                        con.getSequrinetCamIdx(), con.getHttpPort(), con.getRtspPort(), null, null)
                ).enqueue(object: Callback<UcgInfoResponse> {
                    override fun onResponse(
                        call: Call<UcgInfoResponse>,
                        response: Response<UcgInfoResponse>
                    ) {
                        when(response.code()) {
                            HttpURLConnection.HTTP_OK -> {
                                // An HTTP 200 reply whose body code is 401 means the token was
                                // rejected; after a new login the update is repeated using the
                                // field conn rather than the con argument.
                                if(response.body()!!.code == 401) {
                                    SequrinetLoginModule(this@PushMessageActivity, object: SequrinetLoginModule.AfterLogin{
                                        override fun funcAfterLogin() {
                                            editDVRinfo(conn!!)
                                        }
                                        override fun failToLogin() {
                                            loginFailedByNetworkErrorAlertDialog.showAlertDialog(this@PushMessageActivity) { _, _ ->
                                                finish()
                                            }
                                        } // end of failToLogin()
                                    }).sequrinetLogin()
                                }
                            }
                        } // end of when
                    } // end of onResponse
                    // Network failures are ignored; the local database update below still runs.
                    override fun onFailure(call: Call<UcgInfoResponse>, t: Throwable) {
                    } // end of onFailure()
                }) // end of enqueue()
            } // end of let
            // Runs right after enqueue, before the server answers.
            val dbAdapter = getDBAdapterInstance()
            val id = preferences.getString("SequriID", "") ?: ""
            val realID = ITX.decryptBynaryToString(id)
            dbAdapter.open()
            dbAdapter.updateSequrinetDevice(
                con.getDvrServerName(), con.getHost(), con.getHttpPort(), con.getRtspPort(),
            con.getUserId(), con.getUserPw(), con.getAutoLogin(), con.getMac(),
                realID, con.getSequrinetCamIdx(), con.getContractNo()
                                           )
            dbAdapter.close()
        }
    }

    /**
     * Fetches the push message named by msgIdx, then matches its camera in the user's camera list
     * and calls openPlayback. Only an HTTP 200 with a JSON code of 200 and a non-empty data array
     * goes on; otherwise, and on request failure, nothing happens and the activity stays open.
     */
    private fun getPushList(msgIdx: String?) {
        val preferences = getSharedPreferences("PrefName", MODE_PRIVATE)
        val token = preferences.getString("X-AUTH-TOKEN", "none")
        token!!.let{
            val pushList = retrofitManager.retrofitIpex.create(PushList::class.java)
            pushList.request(
                it, PushListRequest(null, null, msgIdx!!.toInt())
            ).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> {
                            try {
                                val jsonObj = JSONObject(response.body()!!.string())
                                if (jsonObj.getInt("code") == HttpURLConnection.HTTP_OK) {
                                    jsonObj.getJSONArray("data").let { jsonArr ->
                                        if (jsonArr.length() > 0) {
                                            // Only the first entry of the array is used.
                                            jsonArr.getJSONObject(0).let { jsonData ->
                                                val messageObj = JSONObject(jsonData.getString("message"))
                                                val ipAddr = jsonData.getString("camUrl")
                                                val httpPort = jsonData.getInt("camHttpPort")
                                                val rtspPort = jsonData.getInt("camRtspPort")
                                                val mac = jsonData.getString("camMacAddress")
                                                val camIdx = jsonData.getInt("camIdx")
                                                // A missing camAdvanced becomes "a" and is passed on
                                                // as the Connection input mode.
                                                val mediaStorage = jsonData.optString("camAdvanced", "a")
                                                val ch = ConvertLogChannel().getLogChannel(messageObj)
                                                val dvrName = jsonData.getString("camName")
                                                val timestamp = messageObj.getInt("unixtimestamp")

                                                val pref = getSharedPreferences("PrefName", MODE_PRIVATE)
                                                val authToken = pref.getString("X-AUTH-TOKEN", "")
                                                val id = pref.getString("SequriID", "") ?: ""
                                                val realID = ITX.decryptBynaryToString(id)

                                                // look up the user's cameras to resolve the address and ports
                                                val postUcgInfoUser = retrofitManager.enqueueIpexLoginCheck()
                                                // Second request: the user's registered cameras,
                                                // keyed by the decrypted account id.
                                                postUcgInfoUser.request(authToken!!, PostUcgInfoUserRequest(realID))
                                                    .enqueue(object : Callback<PostUcgInfoUserResponse> {
                                                        override fun onResponse(
                                                            call: Call<PostUcgInfoUserResponse>,
                                                            response: Response<PostUcgInfoUserResponse>) {
                                                            when(response.code()) {
                                                                HttpURLConnection.HTTP_OK -> {
                                                                    response.body()!!.let{
                                                                        it.data.let{ dataList ->
                                                                            val data = dataList.firstOrNull {
                                                                                return@firstOrNull (it.camMacAddress == mac)
                                                                            } ?: return
                                                                            // The push's camUrl wins; the registered URL is used
                                                                            // only when camUrl is null or empty.
                                                                            val ipAddress = if(ipAddr.isNullOrEmpty()) {
                                                                                data.url
                                                                            }
                                                                            else {
                                                                                ipAddr
                                                                            }
                                                                            // Each port falls back from the registered camera to
                                                                            // the push entry to a default: a registered httpPort
                                                                            // of 0 with a push httpPort of 8000 gives 8000, and
                                                                            // -1 for both gives 8080. RTSP follows the same
                                                                            // order with 5554.
                                                                            val finalHttpPort = if(checkPortAvailable(data.httpPort)) {
                                                                                data.httpPort
                                                                            }
                                                                            else if(checkPortAvailable(httpPort)) {
                                                                                httpPort
                                                                            }
                                                                            else {
                                                                                8080
                                                                            }
                                                                            val finalRtspPort = if(checkPortAvailable(data.rtspPort)) {
                                                                                data.rtspPort
                                                                            }
                                                                            else if(checkPortAvailable(rtspPort)) {
                                                                                rtspPort
                                                                            }
                                                                            else {
                                                                                5554
                                                                            }
                                                                            // openPlayback reads pushSSL to pick https or http,
                                                                            // so it must be set before that call.
                                                                            ITX.pushSSL = data.https
                                                                            ITX.swver = data.contractNo
                                                                            openPlayback(mac, ipAddress, finalHttpPort, finalRtspPort, ch, timestamp, mediaStorage, camIdx, dvrName)
                                                                        }
                                                                    }

                                                                }
                                                            } // end of when
                                                        } // end of onResponse
                                                        override fun onFailure(call: Call<PostUcgInfoUserResponse>, t: Throwable) {
                                                            // A failed camera-list request only logs; no
                                                            // playback opens.
                                                            t.printStackTrace()
                                                        } // end of onFailure
                                                    })
                                            }
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                                // Malformed JSON or an unreadable body only logs, leaving the
                                // activity open.
                                e.printStackTrace()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        } // end of if(code == HTTP_OK)
                    }
                }
            })
        }
    }

    /**
     * Loads stored credentials for camIdx, builds the Connection to open, keeps channel and
     * timestamp for the later playback intent, and posts to pushMessageHandler to start the
     * connection.
     */
    internal fun openPlayback(mac: String,
                              ipaddr: String,
                              httpPort: Int,
                              rtspPort: Int,
                              ch: Int,
                              timestamp: Int,
                              inputMode: String,
                              camIdx: Int,
                              dvrServerName: String,
    ) {
        val dbAdapter = getDBAdapterInstance()
        dbAdapter.open()
        var user_id = ""
        var user_pw = ""
        var auto_login: Int = 0
        // With no matching row, the id and password stay empty and auto_login stays 0.
        val cursor = dbAdapter.fetchSequrinetDevice(
            1L, camIdx
        )
        val scheme = if(ITX.pushSSL) "https" else "http"
        if (cursor != null && cursor.moveToFirst()) {
            val userIdIndex = cursor.getColumnIndex("user_id")
            // A missing or null column reads as an empty string.
            user_id = if (userIdIndex >= 0 && !cursor.isNull(userIdIndex)) cursor.getString(userIdIndex) else ""
            val userPwIndex = cursor.getColumnIndex("user_pw")
            user_pw = if (userPwIndex >= 0 && !cursor.isNull(userPwIndex)) cursor.getString(userPwIndex) else ""
            // ids of 1 to 19 characters are used as stored, all others are decrypted
            if (user_id.length < 1 || user_id.length >= 20) {
                // The password is decrypted or kept along with the id, based only on the id's
                // length.
                user_id = ITX.decryptBynaryToString(user_id)
                user_pw = ITX.decryptBynaryToString(user_pw)
            }

            val autoLoginIndex = cursor.getColumnIndex("auto_login")
            // A missing or null auto_login column gives -1, unlike the 0 kept when no row exists.
            auto_login = if (autoLoginIndex >= 0 && !cursor.isNull(autoLoginIndex)) cursor.getInt(autoLoginIndex) else -1
            cursor.close()
        }
        dbAdapter.close()

        ITX.macaddr = mac
        // Saved for the 1001 branch, which builds the playback intent from these fields.
        this.ch = ch
        this.timestamp = timestamp.toLong()
        // Uses the credentials read above and the http or https scheme chosen from ITX.pushSSL.
        conn = Connection(-1L, dvrServerName, ipaddr, httpPort, rtspPort,
            user_id, user_pw, auto_login, 0, true, mac, camIdx, inputMode, scheme)
        // what, arg1 and obj are filled, but pushMessageHandler uses only conn.
        val m = Message.obtain()
        m.what = 0
        m.arg1 = ch
        m.obj = timestamp
        pushMessageHandler.sendMessage(m)
    }

    /**
     * True only for 2 through 0x10001; for example -1, 0 and 1 give false, and 8080 gives true.
     */
    internal fun checkPortAvailable(port: Int): Boolean {
        return (port != -1) and (port != 0) and (port > 1) and (port < 0x10002)
    }
}
