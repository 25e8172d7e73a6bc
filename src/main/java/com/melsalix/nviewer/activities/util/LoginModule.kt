/*
 * Logs in to a recording device and reports the outcome as Messages on mHandler. A direct path
 * (DDNS) and, for Sequrinet devices with a MAC, a delayed relayed path (PDC) are tried. Their
 * Retrofit callbacks all end in connectionSuccess, connectionFail or connectionAbnormal. Those
 * methods use per-path in-flight flags and shared connected flags so a success is dropped when the
 * other path is already connected, and a failure is posted only once no path is still in flight.
 * tryConnect and failedConnect call initVars first, which resets the flags and loads the
 * controller that the PDC path needs.
 */
package com.melsalix.nviewer.activities.util

import android.app.Activity
import android.database.Cursor
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Toast

import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.controllers.ConnectController
import com.melsalix.httpapi.body.LogClientConnectionRequest
import com.melsalix.httpapi.body.webra2.LoginRequest
import com.melsalix.httpapi.body.webra2.LoginRequestData
import com.melsalix.httpapi.body.webra2.LoginResponse
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.ResponseCode
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.view.LoginInputDialog
import com.nomad.pdc.Pdc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * mHandler receives every result: what is CONNECT_SUCCESS, CONNECT_FAIL, CONNECT_TRY_NVR_BY_CAMERA
 * or 109 after a MAC lookup, and obj is the Connection involved.
 */
class LoginModule(internal var mHandler: Handler) {
    private val retrofitManager = RetrofitManager()
    private val progressDialogManager = ProgressDialogManager()
    /**
     * Set by initVars. Sent as obj in failure messages, edited by the login dialog and read by
     * pdcConnect for its contractNo.
     */
    private var conn: Connection? = null
    /**
     * Connection used by the direct path and sent on a DDNS success. In the dual-path case it is a
     * copy of conn.
     */
    private var ddnsConn: Connection? = null
    /**
     * Relayed-path connection. pdcConnect replaces it with the controller's result before
     * querying.
     */
    private var pdcConn: Connection? = null
    /**
     * Holds only the latest statistics thread. Each outcome overwrites it without joining the
     * earlier one.
     */
    private var sendIMAThread: Thread? = null
    /**
     * True while that path's attempt is in flight. The outcome methods clear it, and a final
     * failure is reported only when both flags are false.
     */
    private var ddnsConnFlag = false
    private var pdcConnFlag = false
    /**
     * Set in doConnect. sendIMA subtracts it from the current time to report the elapsed
     * milliseconds.
     */
    private var connectionStartTime: Long = 0

    /**
     * PDC 전용
     */
    private var ddnsJob: Job? = null
    /**
     * pdcConnect sends its live status request only while this job is active. If the job is
     * cancelled, the request is skipped.
     */
    private var pdcJob: Job? = null

    /**
     * Null until initVars runs. Without it, setConnectionForSequrinet is never called and the PDC
     * path fails.
     */
    private var connCtrl: ConnectController? = null

    /**
     * Ordinals are stored in the device priority table, so reordering these entries would change
     * what stored rows mean. BOTH and NONE clear both in-flight flags.
     */
    enum class ConnectionType {
        DDNS, PDC, NONE, BOTH
    }

    enum class DialogType {
        CONNECTING_PROGRESS_DIALOG, LOG_IN_DIALOG
    }

    /**
     * Returns true only when the stored priority ordinal for sequrinetCamIdx equals connType. For
     * example, a stored 1 with PDC gives true, and doConnect then waits 3000 ms instead of 5000
     * ms.
     */
    private fun isThisDeviceConnectPriority(activity: Activity, conn: Connection, connType: ConnectionType): Boolean {
        val mDbAdapter = DBAdapter(activity)
        var c: Cursor? = mDbAdapter.fetchSequrinetDevicePriority(conn.sequrinetCamIdx)
        var ck = false
        // A null cursor returns false without writing anything.
        if (c == null) {
            mDbAdapter.close()
            return ck
        }
        if (c.moveToNext()) {
            ck = (c.getInt(0) == connType.ordinal)
        } else {
            // With no row yet, a DDNS row is inserted and false is returned, so later lookups find
            // a row.
            mDbAdapter.insertSequrinetDevicePriority(conn.sequrinetCamIdx, ConnectionType.DDNS.ordinal)
        }
        c.close()
        mDbAdapter.close()
        return ck
    }

    /**
     * With no row yet, a row with connType is inserted and true is returned. A null
     * conn returns false without touching the table.
     */
    fun setThisDeviceConnectPriority(conn: Connection?, connType: ConnectionType, activity: Activity): Boolean {
        val mDbAdapter = DBAdapter(activity)
        var c: Cursor? = null
        var ck = false
        if (conn == null) {
            return ck
        }
        c = mDbAdapter.fetchSequrinetDevicePriority(conn.sequrinetCamIdx)
        if (c == null) {
            mDbAdapter.close()
            return ck
        }
        if (c.moveToNext()) {
            // With an existing row, the result of the update is returned as is.
            ck = mDbAdapter.updateSequrinetDevicePriority(conn.sequrinetCamIdx, connType.ordinal)
        } else {
            mDbAdapter.insertSequrinetDevicePriority(conn.sequrinetCamIdx, connType.ordinal)
            ck = true
        }
        c.close()
        mDbAdapter.close()
        return ck
    }

    /**
     * Resets per-attempt state before any connection starts. The connected flags live in the
     * companion object, so this reset affects every LoginModule.
     */
    private fun initVars(conn: Connection, activity: Activity) {
        this.conn = conn
        ddnsConnFlag = false
        pdcConnFlag = false
        connectedDDNSFlag = false
        connectedPdcFlag = false
        connCtrl = ConnectController.getInstance(activity)
    }

    /**
     * Shows the login dialog when either credential is empty or autoLogin is 0, even if
     * credentials are stored. Otherwise it connects right away.
     */
    fun tryConnect(conn: Connection, activity: Activity) {
        initVars(conn, activity)

        if (conn.userId.isEmpty() || conn.userPw.isEmpty() || conn.autoLogin == 0) {
            showDialog(DialogType.LOG_IN_DIALOG, activity)
        } else {
            doConnect(conn, activity)
        }
    }

    /**
     * Always asks for credentials again, prefilled from conn.
     */
    fun failedConnect(conn: Connection, activity: Activity) {
        initVars(conn, activity)
        showDialog(DialogType.LOG_IN_DIALOG, activity)
    }

    /**
     * do connect using conn
     */
    fun doConnect(conn: Connection, activity: Activity) {
        // Start of the elapsed time that sendIMA reports.
        connectionStartTime = System.currentTimeMillis()
        // A valid non-Sequrinet device uses only the direct path.
        if (conn.isValid && !conn.isSequrinet) {
            progressDialogManager.show(activity)

            ddnsConn = conn

            // deviceType 4 logs in with a session request instead of the live status query.
            if (conn.deviceType == 4) {
                requestCameraLoginSession(conn, activity)
            } else {
                requestLiveStatus(ConnectionType.DDNS, conn, activity)
            }
        } else {
            // Both paths run here. This branch is taken for a Sequrinet device with a MAC whose
            // contractNo is not the literal string "null".
            if (conn.mac != "" && conn.isSequrinet && (conn.contractNo == null || conn.contractNo != "null")) {
                progressDialogManager.show(activity)
                connectionStartTime = System.currentTimeMillis()
                // Each path gets its own copy, so SSL switching or replacement on one path does
                // not touch the other.
                pdcConn = Connection(conn)
                ddnsConn = Connection(conn)

                // The DDNS copy calls switchSSL when SSL is on. The 400 handlers call it in the
                // other state to retry over SSL.
                if (ddnsConn!!.useSSL) {
                    ddnsConn!!.switchSSL()
                }

                var arr: Array<String>
                var temp2: String? = null

                val swVer = ITX.swver
                if (swVer != null) {
                    arr = swVer.split(".").toTypedArray()
                    temp2 = arr[3]
                }

                // Set before the coroutine starts. A DDNS failure during the delay therefore finds
                // PDC still in flight and does not post a final failure.
                pdcConnFlag = true

                // requestLiveStatus only enqueues, so the delay starts almost at once and gives
                // the direct path a head start.
                ddnsJob = CoroutineScope(Dispatchers.IO).launch {
                    ddnsConn?.let {
                        requestLiveStatus(ConnectionType.DDNS, it, activity)
                    }

                    // Also applies when swVer is null, because temp2 then stays null.
                    if (temp2 != "58" && temp2 != "58A") {
                        delay(if (isThisDeviceConnectPriority(activity, pdcConn!!, ConnectionType.PDC)) 3000L else 5000L)
                    }

                    pdcConn?.let { connection ->
                        // Started only once pdcJob holds it: pdcConnect checks that pdcJob is active.
                        pdcJob = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
                            pdcConnect(connection, activity)
                        }
                        pdcJob?.start()
                    }
                }
            } else if (conn.mac.isNotEmpty() && conn.isSequrinet) {
                // Reached for a Sequrinet device with a MAC whose contractNo is the string "null".
                // Only the direct path runs.
                progressDialogManager.show(activity)

                ddnsConn = conn
                requestLiveStatus(ConnectionType.DDNS, conn, activity)
            } else if (conn.mac.isNullOrEmpty() && conn.isSequrinet) {
                progressDialogManager.show(activity)

                ddnsConn = conn
                requestLiveStatus(ConnectionType.DDNS, conn, activity)
                setMacAddress(conn)
            } else {
                // Invalid non-Sequrinet connection. connectionAbnormal with NONE closes the dialog
                // but posts no handler message.
                Toast.makeText(activity, activity.getString(R.string.failtoconnect), Toast.LENGTH_SHORT).show()

                connectionAbnormal(ConnectionType.NONE, activity)
            }
        }
    }

    /**
     * 응답 코드 확인하고 해당 status 연결 시도
     *
     * @param responseBody 응답 필드
     * @param connectionType 응답이 시작 된 시작 type
     */
    internal fun handleHttpStatusSuccess(responseBody: String?, connectionType: ConnectionType, activity: Activity) {
        // A null body counts as a failed connection for this path. The error branch below
        // closes the dialog, shows a toast and reports the failure for this path.
        if (responseBody != null) {
            // Parses the body into a map; return_code is read from it below.
            val data = StringResponseParser.parseStringBodyToMap(responseBody)
            // A missing return_code falls back to this fixed code, which then goes through the
            // same ResponseCode checks.
            val errorCode = data["return_code"] ?: "0x00000010"
            if (ResponseCode.isSuccessToConnect(errorCode)) {
                // The live status (rights, channels, alarm outputs) is kept for the live view.
                ITX.setLiveStatusData(data, errorCode)
                // Replaces ddnsConn with a copy when its RTSP port is not positive, whichever path
                // succeeded.
                if (ddnsConn != null && ddnsConn!!.rtspPort <= 0) {
                    ddnsConn = Connection(ddnsConn!!)
                }
                connectionSuccess(connectionType, activity)
            } else {
                // Known error classes append a localized reason to the base text. Any other code
                // gives return_msg, the base text and the raw code.
                var errorMessage: String = activity.getString(R.string.ipex_fail_to_connect)
                errorMessage =
                    if (ResponseCode.isDeviceResourceFull(errorCode)) {
                        errorMessage + "\n" + activity.getString(R.string.ipex_fail_device_resource_full)
                    } else if (ResponseCode.isDeviceInternalError(errorCode)) {
                        errorMessage + "\n" + activity.getString(R.string.ipex_fail_device_internal_error)
                    } else if (ResponseCode.isRequireParameterError(errorCode)) {
                        errorMessage + "\n" + activity.getString(R.string.ipex_fail_http_param_error)
                    } else if (ResponseCode.isAuthenticationError(errorCode)) {
                        errorMessage + "\n" + activity.getString(R.string.ipex_fail_http_auth_fail)
                    } else {
                        "${data["return_msg"]}${activity.getString(R.string.ipex_fail_to_connect)}\n$errorCode"
                    }

                progressDialogManager.close(activity)
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
                connectionFail(connectionType, CONNECT_FAIL, activity)
            }
        } else {
            connectionFail(connectionType, CONNECT_FAIL, activity)
        }
    }

    /**
     * Marks DDNS in flight and posts a LoginRequest. A 200 with login data stores the session and
     * succeeds. Session data alone fails with CONNECT_TRY_NVR_BY_CAMERA, and neither fails with
     * CONNECT_FAIL.
     */
    private fun requestCameraLoginSession(connection: Connection, activity: Activity) {
        ddnsConnFlag = true
        retrofitManager.requestSessionLoginToCamera(connection.fullURL, connection.userId, connection.userPw)
            .request(LoginRequest(LoginRequestData(connection.userId, connection.userPw, "86400")))
            .enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    when (response.code()) {
                        200 -> {
                            response.body()?.let { body ->
                                val loginData = body.data?.login
                                val getSessionData = body.data?._session

                                if (loginData == null && getSessionData == null) {
                                    connectionFail(currentConnectionType, CONNECT_FAIL, activity)
                                } else if (loginData != null) {
                                    ITX.setSessionInformation(loginData)
                                    connectionSuccess(currentConnectionType, activity)
                                } else if (getSessionData != null) {
                                    connectionFail(currentConnectionType, CONNECT_TRY_NVR_BY_CAMERA, activity)
                                }
                            }
                        }

                        // Retries on ddnsConn after switching SSL on. Once SSL is on, the next 400
                        // fails, so there is at most one retry.
                        400 -> {
                            ddnsConn?.let {
                                if (!it.useSSL) {
                                    it.switchSSL()
                                    requestCameraLoginSession(it, activity)
                                } else {
                                    connectionFail(currentConnectionType, CONNECT_FAIL, activity)
                                }
                            }
                        }

                        // 401 goes through connectionAbnormal, which adds a toast to the
                        // CONNECT_FAIL message.
                        401 -> {
                            connectionAbnormal(currentConnectionType, activity)
                        }

                        else -> {
                            connectionFail(currentConnectionType, CONNECT_FAIL, activity)
                        }
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    connectionFail(currentConnectionType, CONNECT_FAIL, activity)
                }

                // Every outcome of this request is reported for the direct path.
                private val currentConnectionType = ConnectionType.DDNS
            })
    }

    /**
     * Builds a callback bound to one path and its connection. Status codes map to success
     * handling, one SSL retry, abnormal or failure.
     */
    private fun getLiveStatusCallback(type: ConnectionType, connection: Connection, activity: Activity) =
        object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                when (response.code()) {
                    200 -> handleHttpStatusSuccess(response.body(), type, activity)
                    // After switchSSL, useSSL is true, so a second 400 fails instead of looping.
                    400 -> {
                        // retry once over SSL
                        if (!connection.useSSL) {
                            connection.switchSSL()
                            requestLiveStatus(type, connection, activity)
                        } else {
                            connectionFail(type, CONNECT_FAIL, activity)
                        }
                    }

                    401 -> connectionAbnormal(type, activity)
                    else -> connectionFail(type, CONNECT_FAIL, activity)
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                connectionFail(type, CONNECT_FAIL, activity)
            }
        }

    /**
     * Marks the path in flight, then queries "get_live.live.status". Any type other than DDNS or
     * PDC marks both paths. An invalid connection fails at once.
     */
    internal fun requestLiveStatus(type: ConnectionType, connection: Connection?, activity: Activity) {
        Log.e("requestLiveStatus", "called: $type")
        when (type) {
            ConnectionType.DDNS -> ddnsConnFlag = true
            ConnectionType.PDC -> pdcConnFlag = true
            else -> {
                ddnsConnFlag = true
                pdcConnFlag = true
            }
        }
        if (connection != null) {
            if (connection.isValid) {
                retrofitManager.fetch(connection.fullURL, connection.userId, connection.userPw)
                    .request("get_live.live.status")
                    .enqueue(getLiveStatusCallback(type, connection, activity))
            } else {
                connectionFail(type, CONNECT_FAIL, activity)
            }
        }
    }

    /**
     * Builds the relayed connection through the controller and, if pdcJob is active, queries live
     * status over it. A null result or a non-Sequrinet connection fails the PDC path.
     */
    internal fun pdcConnect(connection: Connection?, activity: Activity) {
        Log.d("LoginModule", "Try pdc connection")
        Log.e("requestLiveStatus", "called: pdcConnect")
        var connCk: Connection? = null
        // Reads the field conn, not the parameter. A contractNo with fewer than four parts leaves
        // vendor null.
        val temp = conn?.contractNo?.split(".")?.toTypedArray()
        var vendor: String? = null
        if (temp != null && temp.size > 3) {
            vendor = temp[3]
        }
        vendor?.let {
            Log.e("vendor", it)
        }
        pdcConn = connection
        if (connection != null) {
            if (connection.isSequrinet) {
                // Value passed last to setConnectionForSequrinet. A null or listed vendor gives 3;
                // for example, "a.b.c.70" gives 1.
                val temp = (if (vendor == null) {
                    3
                } else
                    when (vendor) {
                        "58", "65", "115", "65A" -> 3
                        else -> 1
                    })

                pdcConn?.let { conn ->
                    connCk = connCtrl?.setConnectionForSequrinet(
                        conn.rowId, conn.mac, conn.dvrServerName, conn.userId, conn.userPw,
                        conn.autoLogin, conn.sequrinetCamIdx, conn.inputMode, temp
                    )
                }

                if (connCk == null) {
                    connectionFail(ConnectionType.PDC, CONNECT_FAIL, activity)
                    return
                }
                // Carries the incoming SSL setting over to the controller's connection.
                connCk?.useSSL = connection.useSSL
                pdcConn = connCk

                pdcJob?.let {
                    if (it.isActive)
                        requestLiveStatus(ConnectionType.PDC, connCk, activity)
                }

            } else {
                connectionFail(ConnectionType.PDC, CONNECT_FAIL, activity)
            }
        }
    }

    /**
     * Synchronized because IO coroutines and Retrofit callbacks can report at the same time. A PDC
     * success after DDNS is connected finalizes the PDC session and returns. The in-flight flag of
     * the winning path stays set, so a later failure on the other path cannot reach the final
     * branch of connectionFail.
     */
    @Synchronized
    private fun connectionSuccess(connType: ConnectionType, activity: Activity) {
        val msg = Message.obtain()
        if (connType == ConnectionType.DDNS) {
            // A DDNS success is dropped once PDC is marked connected.
            if (connectedPdcFlag) return
            ITX.eNT_Network_Connection = 4
            connectedDDNSFlag = true
            msg.obj = ddnsConn
        } else if (connType == ConnectionType.PDC) {
            if (connectedDDNSFlag) {
                connCtrl?.pdcFinalize()
                return
            }
            // Only results 2 and 3 mark PDC connected. With 1, a later DDNS success still posts a
            // second CONNECT_SUCCESS.
            when (Pdc.pdc_get_int(3)) {
                1 -> ITX.eNT_Network_Connection = 1
                2 -> {
                    ITX.eNT_Network_Connection = 2
                    connectedPdcFlag = true
                }

                3 -> {
                    ITX.eNT_Network_Connection = 3
                    connectedPdcFlag = true
                }

                else -> ITX.eNT_Network_Connection = 0
            }
            msg.obj = pdcConn
        }
        msg.what = CONNECT_SUCCESS
        mHandler.sendMessage(msg)
        // This flag is reset on each success that gets past the early returns.
        ITX.relayLimitAlertUserOK = false
        sendIMAThread = Thread { sendIMA(activity) }
        sendIMAThread?.start()
        progressDialogManager.close(activity)
    }

    /**
     * Ignores reports for a path that is not in flight, so duplicate reports do nothing. BOTH and
     * NONE always pass this check.
     */
    @Synchronized
    internal fun connectionAbnormal(connType: ConnectionType, activity: Activity) {
        if (connType == ConnectionType.DDNS && !ddnsConnFlag || connType == ConnectionType.PDC && !pdcConnFlag) {
            return
        }
        when (connType) {
            ConnectionType.DDNS -> ddnsConnFlag = false
            ConnectionType.PDC -> pdcConnFlag = false
            ConnectionType.BOTH, ConnectionType.NONE -> {
                ddnsConnFlag = false
                pdcConnFlag = false
            }
        }

        // Acts only once neither path is in flight.
        if (!ddnsConnFlag && !pdcConnFlag) {
            try {
                progressDialogManager.close(activity)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            // NONE closes the dialog silently, with no toast and no message.
            if (connType != ConnectionType.NONE) {
                Toast.makeText(activity, activity.getString(R.string.failtoconnect), Toast.LENGTH_SHORT).show()

                val msg = Message()
                msg.what = CONNECT_FAIL
                msg.obj = conn
                mHandler.sendMessage(msg)
            }
            sendIMAThread = Thread { sendIMA(activity) }
            sendIMAThread?.start()
            ITX.eNT_Network_Connection = 0
        }
    }

    /**
     * Unlike connectionAbnormal, this has no in-flight check and shows no toast. In the dual-path
     * case, a DDNS failure alone posts nothing, and the PDC failure that follows posts one
     * failType message.
     */
    @Synchronized
    internal fun connectionFail(connType: ConnectionType, failType: Int, activity: Activity) {
        when (connType) {
            ConnectionType.DDNS -> ddnsConnFlag = false
            ConnectionType.PDC -> pdcConnFlag = false
            ConnectionType.BOTH, ConnectionType.NONE -> {
                ddnsConnFlag = false
                pdcConnFlag = false
            }
        }

        if (!ddnsConnFlag && !pdcConnFlag) {
            try {
                progressDialogManager.close(activity)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            ITX.eNT_Network_Connection = 0

            val msg = Message.obtain()
            msg.what = failType
            msg.obj = conn

            mHandler.sendMessage(msg)
            sendIMAThread = Thread { sendIMA(activity) }
            sendIMAThread?.start()
        }
    }

    /**
     * The login dialog writes the entered credentials into conn itself and calls doConnect. If the
     * activity is finishing or the dialog is already showing, it is dismissed instead. With conn
     * null, nothing is shown.
     */
    private fun showDialog(type: DialogType, activity: Activity) {
        when (type) {
            DialogType.CONNECTING_PROGRESS_DIALOG -> progressDialogManager.show(activity)
            DialogType.LOG_IN_DIALOG -> {
                conn?.let {
                    val message = activity.getString(R.string.inputdialogmsg) + " " + it.dvrServerName + " (http://" + it.host + ":" + it.httpPort + ")"

                    // The literal string "null" is shown as an empty field.
                    if (it.userId == "null") {
                        it.userId = ""
                    }

                    if (it.userPw == "null") {
                        it.userPw = ""
                    }

                    val ld = LoginInputDialog(activity, activity.getString(R.string.inputdialogtitle), message, it.userId, it.userPw,
                        object : LoginInputDialog.TryLogin {
                            override fun tryLogin(userId: String, userPw: String) {
                                it.userId = userId
                                it.userPw = userPw
                                doConnect(it, activity)
                            }
                        }
                    )

                    if (!activity.isFinishing && !ld.isShowing) {
                        ld.show()
                    } else {
                        ld.dismiss()
                    }
                }
            }
        }
    }

    /**
     * On a response, it stores macaddr, or "" when missing, in ddnsConn and posts what 109 with
     * it. Failures are ignored.
     */
    private fun setMacAddress(conn: Connection) {
        retrofitManager.enqueueSystemManage(conn.fullURL, conn.userId, conn.userPw, object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                val data = StringResponseParser.parseStringBodyToMap(response.body())
                val macAddrData = data["macaddr"]

                ddnsConn?.mac = macAddrData ?: ""

                val msg = Message.obtain()
                msg.obj = ddnsConn
                msg.what = 109
                mHandler.sendMessage(msg)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
            }
        })
    }

    /**
     * Runs on its own thread. A PDC connection takes precedence over a DDNS one, and only
     * Sequrinet connections are logged. After a final failure with neither connected flag set,
     * nothing is sent.
     */
    private fun sendIMA(activity: Activity) {
        NetworkStatus.isWifiConnected(activity)

        var conn: Connection? = if (connectedDDNSFlag) ddnsConn else null
        if (connectedPdcFlag) conn = pdcConn

        if (conn != null && conn.isSequrinet) {
            // The server gets the connected states as 1 or 0.
            val isConnectedDDNS = if (connectedDDNSFlag) 1 else 0
            val isConnectedPDC = if (connectedPdcFlag) 1 else 0
            val firmwareVer: String = ITX.swver ?: ""

            // The elapsed time uses connectionStartTime, which doConnect sets. Replies are
            // ignored in both callbacks.
            retrofitManager.request(conn.mac)
                .request(
                    LogClientConnectionRequest(
                        isConnectedDDNS, isConnectedPDC, conn.mac, firmwareVer, "${Build.MANUFACTURER}/${Build.MODEL}/${Build.PRODUCT}",
                        Build.VERSION.SDK_INT, activity.resources.getString(R.string.version), if (NetworkStatus.isWifiConnected(activity)) "wifi" else "wwan", System.currentTimeMillis() - connectionStartTime
                    )
                ).enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                    }
                })
        }
    }

    /**
     * The connected flags are shared by every instance, so concurrent modules affect each other's
     * success checks.
     */
    companion object {
        const val CONNECT_SUCCESS = 1001
        const val CONNECT_FAIL = 1002
        const val CONNECT_TRY_NVR_BY_CAMERA = 1003
        const val CLOSE_ACTIVITY = 1005

        private var connectedDDNSFlag = false
        private var connectedPdcFlag = false
    }
}
