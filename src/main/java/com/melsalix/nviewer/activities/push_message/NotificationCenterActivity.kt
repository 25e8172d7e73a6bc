/*
 * Shows a paged list of pushed event messages from the server and, when one is tapped, builds a
 * Connection for the camera that sent it and hands it to LoginModule so playback can start near
 * the event time. getPushList fills the shared messageArray, which NotificationCenterAdapter
 * reads. onPause clears that array and onResume reloads it from pageNo. A tap reads stored
 * credentials through DBAdapter, posts a user check to the server, and merges the returned device
 * record with the message's own address and ports into conn, timestamp and ch. connectionHandler
 * handles the connection outcomes: it opens PlaybackActivity, shows a retry dialog, or sends
 * edited device info to the server and database.
 */
package com.melsalix.nviewer.activities.push_message

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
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
import com.melsalix.nviewer.activities.util.EndlessScrollListener
import com.melsalix.nviewer.activities.util.LoginModule
import com.melsalix.nviewer.activities.util.ProgressDialogManager
import com.melsalix.nviewer.activities.util.SequrinetLoginModule
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.databinding.NotificationcenterBinding
import com.melsalix.nviewer.view.ConvertLogChannel
import com.melsalix.nviewer.view.LoginFailConfirmDialog
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class NotificationCenterActivity : AppCompatActivity() {

    companion object {
        /**
         * Sent as the "back" extra every time this screen launches PlaybackActivity.
         */
        const val PREV_STEP_NOTIFICATION_CENTER_ACTIVITY = 5
    }

    /**
     * Left null until getDBAdapterInstance creates it, then reused by every later lookup.
     */
    private var dbAdapter: DBAdapter? = null
    private val retrofitManager = RetrofitManager()
    /**
     * Holds the Connection built from the last tapped message, or the one passed in a
     * connectionHandler message; the 1001 branch sends it to playback.
     */
    var conn: Connection? = null
    /**
     * Alarm channel taken from the tapped message by ConvertLogChannel, sent to playback as
     * "chId".
     */
    var ch = 0
    /**
     * Every page loaded so far, in display order; list click positions index straight into it, so
     * it must stay in step with the adapter's data.
     */
    var messageArray: JSONArray? = null
    /**
     * Unix timestamp string of the tapped message, in seconds; it becomes milliseconds only when
     * playback is launched.
     */
    var timestamp: String? = null
    /**
     * Never reassigned in this class, so every resume requests this same starting page.
     */
    private var pageNo = 0
    /**
     * Assigned at the end of onCreate; the listeners registered before that only use it when they
     * fire, which is later.
     */
    lateinit var progressDialogManager: ProgressDialogManager
    lateinit var loginModule: LoginModule

    private lateinit var notificationCenterBinding: NotificationcenterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // View binding gives typed access to the list and toolbar button used below.
        notificationCenterBinding = NotificationcenterBinding.inflate(layoutInflater)
        setContentView(notificationCenterBinding.root)

        // On API 35 and up, the root is padded by the status bar height at the top and the
        // navigation bar height at the bottom, and the padding is filled with the title color so
        // content is not drawn under the system bars. Returning insets unconsumed still lets child
        // views see them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val itx1 = insets.getInsets(WindowInsets.Type.statusBars())
                val itx2 = insets.getInsets(WindowInsets.Type.navigationBars())
                view.setBackgroundColor(ContextCompat.getColor(this, R.color.title_background))
                view.setPadding(0, itx1.top, 0, itx2.bottom)
                insets
            }
        }

        // connectionHandler is a property initialized when the activity is constructed, so it
        // already exists here even though it is declared further down.
        loginModule = LoginModule(connectionHandler)

        notificationCenterBinding.eventMessageList.setOnScrollListener(object :
            EndlessScrollListener() {
            // Each further page gets its own progress dialog; getPushList closes it on every
            // response and on failure.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                progressDialogManager.show()
                getPushList(page)
            }
        })

        // Tapping a message rebuilds a camera connection from three sources: the message JSON, the
        // saved device row in the database, and a live device list from the server.
        notificationCenterBinding.eventMessageList.setOnItemClickListener { _, view, position, _ ->
            try {
                // 지정된 위치에서 Object Array를 가져온다
                val obj = messageArray!![position] as JSONObject
                // The "message" field is itself a JSON string, so it is parsed a second time for
                // the timestamp and the channel.
                val msg = obj.getString("message")

                // 스트링을 긁어올 객체 생성
                val messageObject = JSONObject(msg)

                // 푸쉬 메시지 데이터에서 기기 등록 데이터를 긁어온다.
                val camURL = obj.getString("camUrl")
                // getInt and getString throw JSONException when a key is missing; the catch below
                // then logs it and the tap does nothing.
                val camHttpPort = obj.getInt("camHttpPort")
                val camRtspPort = obj.getInt("camRtspPort")
                val camMacAddress = obj.getString("camMacAddress")
                val camIdx = obj.getInt("camIdx")

                // Sequrinet V2 기기 사용자의 구분 값 받기
                var camAdvanced = obj.optString("camAdvanced", "a")

                // 값이 없으면 기본값 "a" 사용
                if (camAdvanced == null) {
                    camAdvanced = "a"
                }

                // 선택된 이벤트 메시지 항목의 기기의 이름을 긁어온다.
                val serverName = view.findViewById<TextView>(R.id.noticenter_servername)

                // DB로부터 계정정보를 꺼내와서 임시 Connection 객체를 생성한다.
                var id = ""
                var pw = ""
                var autoLogin = -1

                // DB에서 등록된 기기 정보 꺼내오기
                val dbAdapter1 = getDBAdapterInstance()
                dbAdapter1.open()
                // Looks up the saved row for this camIdx; a null cursor or an empty result leads
                // to the else branch below.
                val cursor = dbAdapter1.fetchSequrinetDevice(1, camIdx)
                if (cursor != null && cursor.moveToFirst()) {
                    val idIdx = cursor.getColumnIndex("user_id")
                    // A missing column or a SQL NULL gives an empty string instead of an
                    // exception.
                    id = if (idIdx >= 0 && !cursor.isNull(idIdx)) cursor.getString(idIdx) else ""

                    val pwIdx = cursor.getColumnIndex("user_pw")
                    pw = if (pwIdx >= 0 && !cursor.isNull(pwIdx)) cursor.getString(pwIdx) else ""

                    // An id of 1 to 19 characters is used as stored. An empty id, or one of 20 or
                    // more characters, is passed with the password through
                    // ITX.decryptBynaryToString. For example, "admin" (5 characters) is kept,
                    // while a 32-character stored value is decoded.
                    if (id.isNotEmpty() && id.length in 1..19) {
                        // key_user_id, key_user_pw를 ITX.DecryptBinarytoString을 사용하여 본래의 값으로 변환하지 않는다

                    } else {
                        id = ITX.decryptBynaryToString(id)
                        pw = ITX.decryptBynaryToString(pw)
                    }
                    val autoLoginIdx = cursor.getColumnIndex("auto_login")
                    // -1 marks a missing or NULL auto_login value.
                    autoLogin = if (autoLoginIdx >= 0 && !cursor.isNull(autoLoginIdx)) cursor.getInt(autoLoginIdx) else -1
                    // The cursor is closed on this path before the network call; the no-row path
                    // closes it in the else branch.
                    cursor.close()

                    // Shared preference에서 X-AUTH-TOKEN, SequriID를 꺼내온다
                    val prefs = getSharedPreferences("PrefName", MODE_PRIVATE)
                    val xAuthToken = prefs.getString("X-AUTH-TOKEN", "") // X-AUTH-TOKEN 추출 실패 시 토큰이 비어 있음
                    var sequriId = prefs.getString("SequriID", "")
                    // SequriID is kept encoded in preferences and is decoded before it is sent in
                    // the request body.
                    sequriId = ITX.decryptBynaryToString(sequriId ?: "")

                    // ipex 서버로 사용자 인증 요청 후 200 응답과 함께 기기 정보 응답이 왔을 경우에만 해당 데이터를 재활용한다.
                    val postUcgInfoUserRequest = retrofitManager.enqueueIpexLoginCheck()
                    // The request runs asynchronously; the database is closed right after
                    // enqueueing, which is fine because the callback does not touch the database.
                    postUcgInfoUserRequest.request(xAuthToken!!, PostUcgInfoUserRequest(sequriId)).enqueue(object : Callback<PostUcgInfoUserResponse> {
                        override fun onResponse(
                            call: Call<PostUcgInfoUserResponse>,
                            response: Response<PostUcgInfoUserResponse>
                        ) {
                            // Only HTTP 200 continues to a connection; every other code, and a
                            // network failure, ends the tap with no message to the user.
                            when (response.code()) {
                                200 -> {
                                    // 푸시 메시지 리스트 아이템을 클릭하여 얻은 MAC 주소와 postUcgInfoUser에서 응답받은 기기 정보 중에서 MAC주소와 같은 것을 추출
                                    val camInfoResponse = response.body()!!.data.firstOrNull { cam -> cam.camMacAddress == camMacAddress } ?: return

                                    //camURL이 비어 있는 경우 postUcgInfoUser 단계에서 응답받은 기기의 IP Address를 사용
                                    val url = if(camURL.isNullOrEmpty()) {
                                        camInfoResponse.url
                                    } else {
                                        camURL
                                    }

                                    // Ports are chosen in order: the server's value, then the
                                    // message's value, then a fixed default. For example, server 0
                                    // and message 8000 gives 8000; server -1 and message 0 gives
                                    // 8080.
                                    val httpPort = if (checkPortAvailable(camInfoResponse.httpPort)) { // ipex 응답 포트의 유효성 검사
                                        camInfoResponse.httpPort
                                    } else if (checkPortAvailable(camHttpPort)) {
                                        camHttpPort
                                    } else { // ipex 응답 포트와 push list 포트 둘 다 비정상일 경우
                                        8080
                                    }

                                    val rtspPort = if (checkPortAvailable(camInfoResponse.rtspPort)) { // ipex 응답 포트의 유효성 검사
                                        camInfoResponse.rtspPort
                                    } else if (checkPortAvailable(camRtspPort)) {
                                        camRtspPort
                                    } else { // ipex 응답 포트와 push list 포트 둘 다 비정상일 경우
                                        5554
                                    }

                                    // Both values are stored in ITX from the matched server record
                                    // before the connection is attempted.
                                    ITX.setPushSSL(camInfoResponse.https)
                                    ITX.swver = camInfoResponse.contractNo

                                    // The server's https flag picks the scheme string that is
                                    // passed to Connection.
                                    val httpProtocol = when(camInfoResponse.https) {
                                        true -> "https"
                                        false -> "http"
                                    }

                                    conn = Connection(0,serverName.text.toString(),
                                        url,
                                        httpPort,
                                        rtspPort,
                                        id, pw,
                                        autoLogin, 0, true, camMacAddress, camIdx, camAdvanced, httpProtocol)

                                    // 푸시 메시지의 UNIX Timestamp 저장
                                    timestamp = messageObject.getString("unixtimestamp")

                                    // 푸시메시지 JSON데이터에서 알람 발생 채널 정보 추출
                                    val getChInstance = ConvertLogChannel()
                                    ch = getChInstance.getLogChannel(messageObject)
                                    // LoginModule was given connectionHandler in onCreate; the
                                    // 1001, 1002 and 109 cases there handle the outcome of this
                                    // attempt.
                                    conn?.let { loginModule.tryConnect(it, this@NotificationCenterActivity) }
                                }

                                else -> {}
                            }
                        }

                        override fun onFailure(call: Call<PostUcgInfoUserResponse>, t: Throwable) {
                            // Failure is only logged; the user sees no feedback for the tap.
                            t.printStackTrace()
                        }
                    })
                } else {
                    // No saved device row for this camIdx means the tap ends here without any
                    // network call.
                    cursor?.close()
                }
                // Runs right after the request is enqueued, not after its response arrives.
                dbAdapter1.close()

            } catch (e: JSONException) {
                // Only catches JSON errors from fields read synchronously above; code inside the
                // Retrofit callback runs later, outside this try.
                e.printStackTrace()
            }
        }

        // 푸시 메시지 상단 아이콘 클릭시
        notificationCenterBinding.buttonMenuNotificationCenterToolbar.setOnClickListener(View.OnClickListener {
            // The toolbar icon only finishes this screen, while the back button explicitly reopens
            // ConnectionListActivity.
            finish()
        })
        // Created last in onCreate, but before any listener or onResume can use it.
        progressDialogManager = ProgressDialogManager(this)
    }

    override fun onResume() {
        super.onResume()
        // Locks the screen to its current orientation while this screen is shown.
        requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        progressDialogManager.show()
        // onPause has cleared messageArray, so this response replaces the adapter instead of
        // appending to a stale list.
        getPushList(pageNo)
    }

    /**
     * Fetches one page of up to 100 messages and either starts the list or appends to it. Server
     * error codes in the body become toasts, and 401 triggers a re-login followed by a retry of
     * the same page.
     */
    fun getPushList(pageNo: Int) {
        val prefs = getSharedPreferences("PrefName", MODE_PRIVATE)
        // The literal "none" is sent as the token when none is stored; the other requests in this
        // class fall back to an empty string.
        val xAuthToken = prefs.getString("X-AUTH-TOKEN", "none")
        val pushMessageList = retrofitManager.getRetrofitIpex().create(PushList::class.java)
        pushMessageList.request(xAuthToken!!, PushListRequest(pageNo, 100, null)).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Closing first means every HTTP response dismisses the dialog, whatever its code.
                progressDialogManager.close()
                when (response.code()) {
                    200 -> {
                        try {
                            // Reading the body can throw IOException and parsing can throw
                            // JSONException; both are caught below and only logged.
                            val responseBody = response.body()!!.string()
                            val jsonObject = JSONObject(responseBody)
                            // HTTP 200 can still carry an error; the "code" field in the body
                            // decides what happens next.
                            val code = jsonObject.getInt("code")

                            when(code) {
                                200 -> {
                                    val dataArray = jsonObject.getJSONArray("data")
                                    // 기존 메시지 리스트가 있는 경우 리스트를 추가하는 방식으로 처리
                                    if (messageArray != null) {
                                        for (i in 0..dataArray.length() - 1) {
                                            messageArray?.put(dataArray.get(i))
                                        }
                                        (notificationCenterBinding.eventMessageList.adapter as NotificationCenterAdapter).notifyDataSetChanged()

                                    } else {
                                        // Display the push messages in message list
                                        messageArray = dataArray
                                        notificationCenterBinding.eventMessageList.adapter =
                                            NotificationCenterAdapter(this@NotificationCenterActivity, messageArray)
                                        notificationCenterBinding.eventMessageList.invalidate()
                                    }
                                }

                                400 -> {
                                    Toast.makeText(
                                        this@NotificationCenterActivity,
                                        getString(R.string.parametererror), Toast.LENGTH_SHORT
                                    ).show()
                                }

                                401 -> {
                                    // After a successful re-login the same page is requested
                                    // again, with the dialog shown once more.
                                    val sequrinetLoginModule = SequrinetLoginModule(this@NotificationCenterActivity, object : SequrinetLoginModule.AfterLogin {
                                        override fun funcAfterLogin() {
                                            progressDialogManager.show()
                                            getPushList(pageNo)
                                        }

                                        override fun failToLogin() {
                                            // If re-login fails, the dialog's OK button closes
                                            // this screen.
                                            AlertDialog.Builder(this@NotificationCenterActivity)
                                                .setIcon(R.drawable.alert_dialog_icon)
                                                .setTitle(getString(R.string.logout))
                                                .setMessage(getString(R.string.logoutnetworkerror))
                                                .setPositiveButton(getString(R.string.ok),
                                                    object : DialogInterface.OnClickListener {
                                                        override fun onClick(dialog: DialogInterface?, whichButton: Int) {
                                                            this@NotificationCenterActivity.finish()
                                                        }
                                                    }).create().show()
                                        }
                                    })
                                    sequrinetLoginModule.sequrinetLogin()
                                }

                                500 -> {
                                    Toast.makeText(
                                        this@NotificationCenterActivity,
                                        getString(R.string.servererror), Toast.LENGTH_SHORT
                                    ).show()
                                }

                                501 -> {
                                    Toast.makeText(
                                        this@NotificationCenterActivity,
                                        getString(R.string.macaddrerror), Toast.LENGTH_SHORT
                                    ).show()
                                }

                                else -> { // 그 밖의 응답 코드 처리
                                    Toast.makeText(
                                        this@NotificationCenterActivity,
                                        getString(R.string.networkerror), Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }

                    else -> {
                        // Any HTTP status other than 200 gets the generic network error toast.
                        progressDialogManager.close()
                        Toast.makeText(
                            this@NotificationCenterActivity,
                            getString(R.string.networkerror), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                progressDialogManager.close()
                Toast.makeText(
                    this@NotificationCenterActivity,
                    getString(R.string.networkerror), Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    override fun onPause() {
        progressDialogManager.close()
        // Clearing the list makes the next onResume rebuild the adapter from the starting page
        // instead of appending that page to what is already shown.
        messageArray = null
        super.onPause()
    }

    override fun onBackPressed() {
        // 현재 액티비티 종료 후 연결 목록 액티비티로 돌아간다.
        val intent = Intent()
        intent.setClass(baseContext, ConnectionListActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing ConnectionListActivity and removes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    // DVR 정보 업데이트 -> 서버로 DVR 정보 전송 + DB 데이터 업데이트
    fun editDVRinfo(con: Connection?) {
        val prefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE)
        val xAuthToken = prefs.getString("X-AUTH-TOKEN", "")

        val putUcgInfo = retrofitManager.getRetrofitIpex().create(PutUcgInfo::class.java)
        putUcgInfo.request(
            xAuthToken!!, PutUcgInfoRequest(
                con!!.dvrServerName, con.mac,
                1, con.host, con.sequrinetCamIdx,
                con.httpPort, con.rtspPort, null, null
            )
        ).enqueue(object : Callback<UcgInfoResponse> {
            override fun onResponse(
                call: Call<UcgInfoResponse>,
                response: Response<UcgInfoResponse>
            ) {
                // Only an HTTP 200 whose body code is 401 is acted on; other results are ignored.
                when (response.code()) {
                    200 -> {
                        val itxResponse = response.body()!!
                        when (itxResponse.code) {
                            401 -> {
                                val sequrinetLoginModule =
                                    SequrinetLoginModule(this@NotificationCenterActivity, object :
                                        SequrinetLoginModule.AfterLogin {
                                        override fun funcAfterLogin() {
                                            // After re-login the update is sent again using the
                                            // conn field, which the 109 branch set to the same
                                            // object that was passed in here.
                                            editDVRinfo(conn)
                                        }

                                        override fun failToLogin() {
                                            AlertDialog.Builder(this@NotificationCenterActivity)
                                                .setIcon(R.drawable.alert_dialog_icon)
                                                .setTitle(getString(R.string.logout))
                                                .setMessage(getString(R.string.logoutnetworkerror))
                                                .setPositiveButton(getString(R.string.ok),
                                                    object : DialogInterface.OnClickListener {
                                                        // The dialog's OK button only dismisses it; the
                                                        // local database update below has already been made.
                                                        override fun onClick(dialog: DialogInterface?, which: Int) {
                                                        }
                                                    }).create().show()
                                        }
                                    })
                                sequrinetLoginModule.sequrinetLogin()
                            }

                            else -> {}
                        }
                    }

                    else -> {}
                }
            }

            override fun onFailure(call: Call<UcgInfoResponse>, t: Throwable) {
            }
        })

        // 수정사항을 DB에 업데이트
        var sequriId = prefs.getString("SequriID", "")
        sequriId = ITX.decryptBynaryToString(sequriId ?: "")

        val dbAdapter1 = getDBAdapterInstance()
        dbAdapter1.open()
        dbAdapter1.updateSequrinetDevice(
            con.dvrServerName, con.host, con.httpPort,
            con.rtspPort, con.userId, con.userPw, con.autoLogin,
            con.mac, sequriId, con.sequrinetCamIdx, con.contractNo
        )
        dbAdapter1.close()
    }

    fun checkPortAvailable(port: Int) : Boolean {
        // Returns true for 2 through 65537; 0, 1, -1 and any other negative value give false. For
        // example, 8080 gives true and 1 gives false.
        return port != -1 && port != 0 && port > 1 && port < 65538

        // 1번 포트는 허용하지 않는다.
    }

    private fun getDBAdapterInstance(): DBAdapter {
        // Creates the adapter on first use and caches it in dbAdapter, so later taps and edits
        // reuse the same instance.
        dbAdapter.let { adapter ->
            return if (adapter != null) {
                adapter
            } else {
                val newDbAdapter = DBAdapter(this)
                dbAdapter = newDbAdapter
                return newDbAdapter
            }
        }
    }

    /**
     * Runs on the main looper, so the dialogs, toasts and activity launches below happen on the UI
     * thread; each case takes a Connection from msg.obj.
     */
    private val connectionHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // fail to login
                1002 -> {
                    // Login failed: auto-login is set to 1 on this connection, and a dialog shows
                    // its stored id and password with a retry option.
                    conn = msg.obj as Connection
                    conn?.let { myConn ->
                        myConn.autoLogin = 1
                        val title = getString(R.string.failtologintitle)
                        val message = getString(R.string.failtologinmsg)
                        val dlg = LoginFailConfirmDialog(
                            this@NotificationCenterActivity,
                            title,
                            message,
                            myConn.userId,
                            myConn.userPw,
                            object : LoginFailConfirmDialog.RetryLogin {
                                override fun retryLogin() {
                                    // A retry calls doConnect only when both the id and the
                                    // password are non-empty; otherwise the user gets a connection
                                    // failure toast.
                                    if (!myConn.userId.isNullOrEmpty() && !myConn.userPw.isNullOrEmpty()) {
                                        loginModule.doConnect(myConn, this@NotificationCenterActivity)
                                    } else {
                                        val netMsg = getString(R.string.failtoconnect)
                                        Toast.makeText(
                                            this@NotificationCenterActivity,
                                            netMsg,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                override fun failLogin() {}
                            })
                        dlg.show()
                    }
                }

                // start connection
                1001 -> {
                    // Login succeeded: playback opens with the channel and timestamp saved by the
                    // last tap.
                    conn = msg.obj as Connection

                    val editServerIntent = Intent()
                    editServerIntent.setClass(this@NotificationCenterActivity.baseContext, PlaybackActivity::class.java)
                    editServerIntent.putExtra("conn", conn)
                    // Starts 3 seconds before the event, in milliseconds. For example,
                    // "1700000000" gives 1699999997000. A null timestamp puts a null extra.
                    editServerIntent.putExtra("selTime", (timestamp?.let { it.toLong() - 3 }?.times(1000)))
                    editServerIntent.putExtra("chId", ch)
                    editServerIntent.putExtra("back", PREV_STEP_NOTIFICATION_CENTER_ACTIVITY)
                    editServerIntent.putExtra("message", 0)
                    editServerIntent.putExtra("IsSequrinet", conn?.isSequrinet)
                    startActivity(editServerIntent)
                }

                // edit DVR
                109 -> {
                    // Sends the connection's details to the server and saves them to the database
                    // through editDVRinfo.
                    conn = msg.obj as Connection
                    editDVRinfo(conn)
                }
            }
        }
    }
}
