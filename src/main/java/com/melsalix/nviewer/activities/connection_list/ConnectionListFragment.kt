/*
 * Shows the saved device list and connects to a device when a row is chosen. Local rows and rows
 * for the remote account come out of DBAdapter, are merged into serverList, are copied into
 * ITX.serverList and are shown through ServerListAdapter. Retrofit calls fetch, delete and update
 * remote devices. When a reply's body code is 401, the call runs SequrinetLoginModule and repeats
 * itself once its funcAfterLogin runs. Choosing a row builds a Connection for LoginModule, which
 * reports back as Messages to mHandler; mHandler then saves the credentials and opens live view.
 * The auto-connect target is stored as a mac and a host in the "AutoConnection" preferences, and
 * every rebuild of the list flags it again.
 */
package com.melsalix.nviewer.activities.connection_list

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.ListFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.CommonResponse
import com.melsalix.httpapi.body.ipex.GetUserInfoData
import com.melsalix.httpapi.body.ipex.PostUcgInfoUserRequest
import com.melsalix.httpapi.body.ipex.PostUcgInfoUserResponse
import com.melsalix.httpapi.body.ipex.PostUserTokenInfoRequest
import com.melsalix.httpapi.body.ipex.PutUcgInfoRequest
import com.melsalix.httpapi.body.ipex.UcgInfoResponse
import com.melsalix.httpapi.retrofit.DeleteUcgInfo
import com.melsalix.httpapi.retrofit.PutUcgInfo
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.AddConnectionActivity
import com.melsalix.nviewer.activities.EditConnection
import com.melsalix.nviewer.activities.LiveViewActivity
import com.melsalix.nviewer.activities.network_search.NetworkSearchMainActivity
import com.melsalix.nviewer.activities.nviewer_setting.NViewerSetupActivity
import com.melsalix.nviewer.activities.push_message.NotificationCenterActivity
import com.melsalix.nviewer.activities.sequrinet.AddDeviceToSequrinetServer
import com.melsalix.nviewer.activities.sequrinet.SequrinetDeviceInfoUpdater
import com.melsalix.nviewer.activities.sequrinet.SequrinetLoginActivity
import com.melsalix.nviewer.activities.sequrinet.SequrinetSettingActivity
import com.melsalix.nviewer.activities.sequrinet.UsingSequrinetManualDialog
import com.melsalix.nviewer.activities.util.CheckPermissionDialog
import com.melsalix.nviewer.activities.util.DiskLruImageCache
import com.melsalix.nviewer.activities.util.LoginModule
import com.melsalix.nviewer.activities.util.NetworkStatus
import com.melsalix.nviewer.activities.util.ProgressDialogManager
import com.melsalix.nviewer.activities.util.SequrinetLoginModule
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.databinding.ConnectionListFragmentBinding
import com.melsalix.nviewer.databinding.DialogAddDeviceBinding
import com.melsalix.nviewer.view.LoginFailConfirmDialog
import com.melsalix.utils.DialogBuilder
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A ListFragment whose list rows are ServerInfo entries. Views are reached through bind, so view
 * work has to wait for onCreateView, while dialogs and the progress manager are built earlier, in
 * onCreate.
 */
class ConnectionListFragment : ListFragment() {
    /**
     * Assigned in onCreateView. All of the update* helpers and click wiring read it, so calling
     * them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var bind: ConnectionListFragmentBinding


    private var isTryingToConnection = false

    /**
     * The one list that the adapter displays. Rebuilds clear it and refill it in place and never
     * assign a new list, so ServerListAdapter keeps pointing at the same instance and
     * notifyDataSetChanged is enough to redraw it.
     */
    internal var serverList = ArrayList<ServerInfo>()

    /**
     * Created on demand by fetchDeviceThumbnail or by onResume, whichever runs first. It stays
     * null before that, which is why most callers use ?. on it.
     */
    internal var serverAdapter: ServerListAdapter? = null

    /// 자동연결 관련 변수
    private var isAutoConnected: Boolean = false
    /**
     * The rowID of the row last long-pressed. tryOpenLocalEditActivity passes it as the "_id"
     * extra, and initAutoConnectionIfNotFoundOnServerList compares it with the list.
     */
    private var selectedId: Long = 0
    /**
     * Built in onCreate. fetchServerListFromSequrinetServer shows it; the fetch callbacks,
     * tryLoginOpenLive and onDestroy close it.
     */
    private lateinit var progressDialogManager: ProgressDialogManager

    /**
     * Built once in onCreate and shown whenever the network-search button is pressed without
     * Wi-Fi.
     */
    private lateinit var warningDialogAboutWifiConnectivity: AlertDialog

    /**
     * Built once in onCreate and reused. Callers check isShowing so the dialog is never shown
     * twice over itself.
     */
    private lateinit var addDeviceDialog: AlertDialog


    private var dbAdapter: DBAdapter? = null

    /**
     * Builds a new DBAdapter on every call and stores it in dbAdapter. Each caller opens and
     * closes its own instance within one method, and none of them keeps a handle across calls.
     * requireActivity makes this throw when the fragment is detached.
     */
    internal fun getDbAdapterInstance(): DBAdapter {
        dbAdapter = DBAdapter(requireActivity())
        return dbAdapter!!
    }

    /**
     * Built in onViewCreated around mHandler. The result of every tryConnect comes back as a
     * message to that handler, not as a return value.
     */
    internal lateinit var loginModule: LoginModule

    /**
     * Attaches cached preview bitmaps to the entries already in serverList, then creates the
     * adapter or refreshes it. Local rows are looked up under their row id as a string (row 42
     * uses the key "42"). Remote devices use "s" plus idx (idx 7 uses "s7"), and only while a
     * token is stored.
     */
    private fun fetchDeviceThumbnail() {
        val adapter = getDbAdapterInstance().apply {
            open()
        }

        // The cursor may be null, which the loop condition allows for. Column 0 is read as the row
        // id.
        val cur = adapter.fetchAllLocalDevice()

        val diskCache = fetchDiskLruCache()
        while (cur != null && cur.moveToNext()) {
            val rowId = cur.getLong(0)

            val bitmap = diskCache.getBitmap(rowId.toString())

            if (bitmap != null) {
                // filter is used, not first, so every entry with this rowID gets the bitmap.
                // Entries with no cached bitmap keep whatever preview they already had.
                serverList.filter { serverInfo ->
                    serverInfo.rowID == rowId
                }.forEach {
                    it.previewImage = bitmap
                }
            }
        }

        cur?.close()

        adapter.close()

        val authToken = getXAuthTokenFromSharedPreferences()
        // "none" is the default that getXAuthTokenFromSharedPreferences returns when no token is
        // stored, so both it and an empty string count as logged out. A cache miss returns null
        // here and so clears a remote entry's preview.
        if (authToken.isNotEmpty() && authToken != "none") {
            serverList.filter { it.sequrinet }.forEach {
                it.previewImage = diskCache.getBitmap("s" + it.idx)
            }
        }

        // The first call binds a new adapter to serverList. Later calls only notify it, because it
        // already holds that same list.
        if (serverAdapter == null) {
            serverAdapter =
                ServerListAdapter(
                    activity as Context?, serverList
                )
            listAdapter = serverAdapter
        } else {
            serverAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Turns every local device row into a ServerInfo. Each column is looked up by name. When a
     * column is missing or holds SQL NULL, ints become -1 and strings become "", so a row lacking
     * "http_port" gets httpPort -1 and does not throw.
     */
    private fun fetchAllLocalDeviceFromDatabase(): ArrayList<ServerInfo> {
        val arrServerInfoFromDB = ArrayList<ServerInfo>()

        val adapter = getDbAdapterInstance().apply {
            open()
        }

        // When fetchAllLocalDevice gives no cursor, localDeviceDbMigrationBeforeFetch is asked for
        // one instead. If that is null too, the loop is skipped and an empty list is returned.
        val cursor =
            adapter.fetchAllLocalDevice() ?: adapter.localDeviceDbMigrationBeforeFetch()

        while (cursor != null && cursor.moveToNext()) {
            val indexIdx = cursor.getColumnIndex("idx")
            // The same index-and-null check repeats for every column below. For example, a NULL
            // "idx" becomes -1.
            val idx = if (indexIdx >= 0 && !cursor.isNull(indexIdx)) cursor.getInt(indexIdx) else -1
            val indexHttpPort = cursor.getColumnIndex("http_port")
            val httpPort =
                if (indexHttpPort >= 0 && !cursor.isNull(indexHttpPort)) cursor.getInt(
                    indexHttpPort
                ) else -1
            val indexRtspPort = cursor.getColumnIndex("rtsp_port")
            val rtspPort =
                if (indexRtspPort >= 0 && !cursor.isNull(indexRtspPort)) cursor.getInt(
                    indexRtspPort
                ) else -1
            val indexAutoLogin = cursor.getColumnIndex("auto_login")
            val autoLogin =
                if (indexAutoLogin >= 0 && !cursor.isNull(indexAutoLogin)) cursor.getInt(
                    indexAutoLogin
                ) else -1
            val indexDeviceType = cursor.getColumnIndex("device_type")
            val deviceType =
                if (indexDeviceType >= 0 && !cursor.isNull(indexDeviceType)) cursor.getInt(
                    indexDeviceType
                ) else -1
            val indexMac = cursor.getColumnIndex("mac")
            val mac = if (indexMac >= 0 && !cursor.isNull(indexMac)) cursor.getString(indexMac) ?: "" else ""
            val indexServerName = cursor.getColumnIndex("dvr_server_name")
            val serverName =
                if (indexServerName >= 0 && !cursor.isNull(indexServerName)) cursor.getString(
                    indexServerName
                ) ?: "" else ""
            val indexHost = cursor.getColumnIndex("url")
            val host =
                if (indexHost >= 0 && !cursor.isNull(indexHost)) cursor.getString(indexHost) ?: "" else ""
            val indexUserId = cursor.getColumnIndex("user_id")
            var userId =
                if (indexUserId >= 0 && !cursor.isNull(indexUserId)) cursor.getString(indexUserId) ?: "" else ""
            val indexUserPw = cursor.getColumnIndex("user_pw")
            var userPw =
                if (indexUserPw >= 0 && !cursor.isNull(indexUserPw)) cursor.getString(indexUserPw) ?: "" else ""
            val indexRowId = cursor.getColumnIndex("_id")
            val rowId =
                if (indexRowId >= 0 && !cursor.isNull(indexRowId)) cursor.getLong(indexRowId) else -1

            // 암호화되어 저장된 값만 복호화한다.
            userId = if (userId.length > 20) ITX.decryptBynaryToString(userId) else userId
            // A 12-character stored id is used as it is, while a 44-character one is passed
            // through ITX.decryptBynaryToString first.
            userPw = if (userPw.length > 20) ITX.decryptBynaryToString(userPw) else userPw

            // Local entries are always marked as not remote, with inputMode "m", an empty
            // softwareVersion and https off. Only the columns read above vary from row to row.
            val info = ServerInfo(
                rowID = rowId,
                previewImage = null,
                serverName = serverName,
                sequrinet = false,
                mac = mac,
                idx = idx,
                host = host,
                inputMode = "m",
                softwareVersion = "",
                https = false,
                httpPort = httpPort,
                rtspPort = rtspPort,
                autoLogin = autoLogin,
                userId = userId,
                userPw = userPw,
                deviceType = deviceType,
            )

            // The cursor is not closed here, but the adapter is closed just below.
            arrServerInfoFromDB.add(info)
        }

        adapter.close()

        return arrServerInfoFromDB
    }

    /**
     * Holds "none" until a remote list fetch succeeds, and then the token that fetch used.
     * onResume fetches again only when the stored token differs from this one. fetchPushToken
     * sends this value, not the one in preferences.
     */
    internal var lastTakenAuthToken: String = "none"

    /**
     * Switches the menu between VISIBLE and GONE. A view that is INVISIBLE counts as not visible
     * and becomes VISIBLE.
     */
    private fun toggleVisibilityMenuLayout(): LinearLayout {
        return bind.menuLayout.apply {
            visibility = if (visibility == VISIBLE) GONE else VISIBLE
        }
    }

    private fun updateSequrinetTabButton(isSequrinetMode: Boolean): ConstraintLayout {
        return bind.sequrinetTabButton.apply {
            visibility =
                if (isSequrinetMode) {
                    VISIBLE
                } else {
                    GONE
                }
        }
    }

    /**
     * Only the literal "none" hides the refresh row. An empty token still shows it.
     */
    private fun updateLayoutRefreshList(authToken: String): LinearLayout {
        return bind.layoutRefreshList.apply {
            visibility =
                if (authToken == "none") {
                    GONE
                } else {
                    VISIBLE
                }
        }
    }

    /**
     * Shows the empty-list text only when the count is exactly 0. Callers pass the adapter's
     * count, or 0 while there is no adapter.
     */
    internal fun updateGuideAddDeviceText(serverListCount: Int): TextView {
        return bind.txtServerEmpty.apply {
            visibility =
                if (serverListCount == 0) {
                    VISIBLE
                } else {
                    GONE
                }
        }
    }

    /**
     * Follows the same rule as updateGuideAddDeviceText, for the balloon hint.
     */
    internal fun updateGuideAddDeviceBalloon(serverListCount: Int): LinearLayout {
        return bind.txtBalloon.apply {
            visibility =
                if (serverListCount == 0) {
                    VISIBLE
                } else {
                    GONE
                }
        }
    }

    /**
     * Sets the header text and stores "login" or "logout" in the view's tag. The click listener in
     * setOnClickListenerToSequrinetLoginMessage reads that tag to choose the settings screen or
     * the login screen. An empty id and "none" both count as logged out.
     */
    private fun updateSequrinetLoginMessage(sequrinetLoginId: String): TextView {
        return bind.sequrinetLoginMessage.apply {
            val (loginMessage, mode) =
                if (sequrinetLoginId.isEmpty() || sequrinetLoginId == "none") {
                    getString(R.string.serverlistloginmsg) to "logout"
                } else {
                    "${getString(R.string.loginedmsg)} $sequrinetLoginId" to "login"
                }

            text = loginMessage
            tag = mode
        }
    }

    /**
     * The button needs both conditions: remote mode is enabled and the token is not "none".
     */
    private fun updateNotificationCenterButton(isSequrinetMode: Boolean, authToken: String): LinearLayout {
        return bind.buttonNotificationCenter.apply {
            visibility = if (isSequrinetMode && authToken != "none") {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    private fun updateSequrinetSetupButton(isSequrinetMode: Boolean): LinearLayout {
        return bind.btnSetupSequrinet.apply {
            visibility = if (isSequrinetMode) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * A single RetrofitManager serves every remote call in this fragment.
     */
    private val retrofitManager = RetrofitManager()

    /**
     * tryOpenLocalEditActivity reuses this one Intent object, and setClass and the "_id" extra
     * overwrite its previous values on each edit.
     */
    private val intent = Intent()

    /**
     * Sends a delete for one remote camera index. The callback gets the Response whatever its HTTP
     * status, so callers must check code() and the body's own code separately. Retrofit on Android
     * delivers this callback on the main thread.
     */
    private fun requestSequrinetDeviceRemoveQuery(
        authToken: String,
        sequrinetCamIdx: Int,
        callback: (Response<CommonResponse>?) -> Unit
    ) {
        retrofitManager
            .getRetrofitIpex()
            .create(DeleteUcgInfo::class.java)
            .request(authToken, sequrinetCamIdx)
            .enqueue(object: Callback<CommonResponse> {
                override fun onResponse(
                    call: Call<CommonResponse>,
                    response: Response<CommonResponse>
                ) {
                    callback(response)
                }

                // On a transport failure the callback gets no response, which callers show as a
                // network error.
                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    callback(null)
                }
            })
    }

    /**
     * Handles a device link opened with the app. It logs in first, then opens
     * AddDeviceToSequrinetServer with the query parameters id, ddns, p1 and p2 passed as mac, url,
     * httpport and rtspport. For "?id=X&p1=80&p2=abc", httpport is 80 and rtspport is null.
     */
    private fun serverAddByQRCode(data: Uri) {
        SequrinetLoginModule(activity, object : SequrinetLoginModule.AfterLogin {
            override fun funcAfterLogin() {
                val serverAddIntent = Intent(activity, AddDeviceToSequrinetServer::class.java).apply {
                    putExtra("funcNum", R.id.REQ_ADD_SERVER_BY_QR_CODE)
                    putExtra("mac", data.getQueryParameter("id"))
                    putExtra("url", data.getQueryParameter("ddns"))
                    // A missing or non-numeric parameter gives a null extra.
                    putExtra("httpport", data.getQueryParameter("p1")?.toIntOrNull())
                    putExtra("rtspport", data.getQueryParameter("p2")?.toIntOrNull())
                }

                // Clearing the activity's data keeps onViewCreated from taking the link path again
                // when the view is created again, because it checks this same field.
                requireActivity().intent?.data = null

                launcherResultActivity.launch(serverAddIntent)
            }

            // If login fails, the list is still rebuilt from the database so the screen is not
            // left empty.
            override fun failToLogin() {
                regenerateServerListWithDatabase(serverList)
                serverAdapter?.notifyDataSetChanged()
            }
        }).sequrinetLogin()
        // End of SequriLoginModule
    }

    /**
     * Deletes a remote device by its camera index. The database row and the list are changed only
     * when the HTTP status is 200 and the body code is also 200. A body code of 401 runs login and
     * then calls this method again with the same index. A null response or any other HTTP status
     * shows a network error.
     */
    internal fun deleteSequrinetServer(serverIndex: Int) {
        val authToken = getXAuthTokenFromSharedPreferences()

        requestSequrinetDeviceRemoveQuery(authToken, serverIndex) { response ->
            if (response?.code() == 200) {
                val status = response.body()?.code
                when (status) {
                    200 -> {
                        val dbAdapter = getDbAdapterInstance().apply {
                            open()
                        }

                        dbAdapter.deleteSequrinetDeviceByIndex(serverIndex)
                        dbAdapter.close()

                        regenerateServerListWithDatabase(serverList)
                        serverAdapter?.notifyDataSetChanged()
                    }
                    401 -> {
                        SequrinetLoginModule(
                            activity,
                            object : SequrinetLoginModule.AfterLogin {
                                override fun funcAfterLogin() {
                                    deleteSequrinetServer(serverIndex)
                                }

                                override fun failToLogin() {
                                    // Do nothing
                                }

                            }).sequrinetLogin()
                    }

                    400 -> {
                        showShortToastMessage(getString(R.string.parametererror))
                    }

                    500 -> {
                        showShortToastMessage(getString(R.string.servererror))
                    }

                    501 -> {
                        showShortToastMessage(getString(R.string.macaddrerror))
                    }

                    else -> {
                        // this might be network error or something
                        showShortToastMessage(getString(R.string.networkerror))
                    }
                }
            } else {
                showShortToastMessage(getString(R.string.networkerror))
            }
        }
    }

    /**
     * Clears the stored auto-connect target when serverList still holds an entry whose rowID
     * equals selectedId and whose autoConnect flag is set. When no entry matches, the preferences
     * are left alone.
     */
    private fun initAutoConnectionIfNotFoundOnServerList() {
        if (serverList.any { item -> item.rowID == selectedId && item.autoConnect }) {
            initAutoConnection()
        }
    }

    /**
     * Removes the given entries from the list and deletes their database rows by rowID in one
     * pass, whatever their remote flag. Then it checks the auto-connect target, copies the list
     * into ITX and refreshes the empty-list hints from the adapter's count.
     */
    private fun deleteServers(
        targetServerList: ArrayList<ServerInfo>,
        deleteServerList: List<ServerInfo>
    ) {
        getDbAdapterInstance().apply {
            open()

            // The delete happens inside the predicate, so only rows whose entries are actually
            // removed are deleted. contains relies on ServerInfo.equals to find them.
            targetServerList.removeAll { target ->
                (deleteServerList.contains(target)).also {
                    if (it) deleteLocalDeviceByRowID(target.rowID)
                }
            }

            close()
        }

        initAutoConnectionIfNotFoundOnServerList()

        syncWithItxObjectAndNotifyToAdapter()

        updateGuideAddDeviceBalloon(serverAdapter?.count ?: 0)
        updateGuideAddDeviceText(serverAdapter?.count ?: 0)
    }

    /**
     * Deletes one entry. A remote entry is marked isAsyncTasking and deleted on the server first;
     * the list and the database change only after a 200/200 reply. A local entry is deleted from
     * the database and the list at once. A null info only reaches the checks at the end.
     */
    private fun deleteServer(
        targetServerList: ArrayList<ServerInfo>,
        info: ServerInfo?
    ) {
        val authToken = getXAuthTokenFromSharedPreferences()

        if (info?.sequrinet == true) {
            // While this flag is set, syncWithItxObjectAndNotifyToAdapter returns early. This
            // keeps ITX.serverList and the adapter from taking a copy of the list while the delete
            // is still pending.
            info.isAsyncTasking = true

            requestSequrinetDeviceRemoveQuery(authToken, info.idx) { response ->
                if (response?.code() == 200) {
                    val status = response.body()?.code
                    when (status) {
                        200 -> {
                            val dbAdapter = getDbAdapterInstance().apply {
                                open()
                            }
                            dbAdapter.deleteSequrinetDeviceByIndex(info.idx)
                            dbAdapter.close()

                            // Entries are matched by idx, so every entry with this camera index is
                            // removed, and each has its pending flag cleared on the way out.
                            targetServerList.removeAll { target ->
                                (target.idx == info.idx).also {
                                    if (it) {
                                        target.isAsyncTasking = false
                                    }
                                }
                            }

                            serverAdapter?.notifyDataSetChanged()
                            updateGuideAddDeviceBalloon(serverAdapter?.count ?: 0)
                            updateGuideAddDeviceText(serverAdapter?.count ?: 0)

                        }
                        401 -> {
                            SequrinetLoginModule(
                                activity,
                                object : SequrinetLoginModule.AfterLogin {
                                    override fun funcAfterLogin() {
                                        info.isAsyncTasking = false
                                        // The flag is cleared before the retry because the retry
                                        // sets it again at its start.
                                        deleteServer(targetServerList, info)
                                    }

                                    override fun failToLogin() {
                                        info.isAsyncTasking = false
                                    }

                                }).sequrinetLogin()
                        }

                        400 -> {
                            showShortToastMessage(getString(R.string.parametererror))
                            info.isAsyncTasking = false
                        }

                        500 -> {
                            showShortToastMessage(getString(R.string.servererror))
                            info.isAsyncTasking = false
                        }

                        501 -> {
                            showShortToastMessage(getString(R.string.macaddrerror))
                            info.isAsyncTasking = false
                        }

                        else -> {
                            showShortToastMessage(getString(R.string.networkerror))
                            info.isAsyncTasking = false
                            // this might be network error or something
                        }
                    }
                } else {
                    showShortToastMessage(getString(R.string.networkerror))
                    info.isAsyncTasking = false
                }
            }
        } else if (info != null) {
            getDbAdapterInstance().apply {
                open()

                deleteLocalDeviceByRowID(info.rowID)

                close()
            }

            targetServerList.removeAll { target ->
                (target.rowID == info.rowID)
            }

            syncWithItxObjectAndNotifyToAdapter()

            updateGuideAddDeviceBalloon(serverAdapter?.count ?: 0)
            updateGuideAddDeviceText(serverAdapter?.count ?: 0)
        }

        // After a remote delete this runs while the entry is still flagged, so the refresh waits
        // for the reply. After a local delete it repeats the refresh already done by
        // syncWithItxObjectAndNotifyToAdapter.
        if (serverList.all { !it.isAsyncTasking }) {
            serverAdapter?.notifyDataSetChanged()
        }

        // When the removed entry was the auto-connect target, its stored mac and host are removed.
        // For a remote delete this happens as soon as the request is sent, whatever the reply
        // turns out to be.
        if (info?.autoConnect == true) {
            initAutoConnection()
        }
    }

    /**
     * The stored auto-connect target: a non-empty mac or a non-empty host is enough to match (a device
     * added by hand has no mac).
     */
    private fun isAutoConnectTarget(item: ServerInfo, mac: String, host: String) =
        (mac.isNotEmpty() && item.mac == mac) || (host.isNotEmpty() && item.host == host)

    /**
     * Rebuilds the given list from the database, local rows first and then remote rows, so a local
     * entry wins the auto-connect match when both fit. Every entry is a new object with
     * previewImage null, so thumbnails come back only through fetchDeviceThumbnail or
     * updateSequrinetServerInfo.
     */
    internal fun regenerateServerListWithDatabase(
        serverList: ArrayList<ServerInfo>
    ) {
        // The stored target is read before the list is cleared. Both values default to "", and
        // isAutoConnectTarget treats "" as no match.
        val autoConnectedMac = getValueFromSharedPreferences("AutoConnection", "mac", "")
        val autoConnectedHost = getValueFromSharedPreferences("AutoConnection", "host", "")

        serverList.clear()
        serverList.addAll(fetchAllLocalDeviceFromDatabase())
        serverList.addAll(fetchAllSequrinetDeviceFromDatabase())

        // The first entry matching the stored target is flagged.
        serverList.firstOrNull { isAutoConnectTarget(it, autoConnectedMac, autoConnectedHost) }
            ?.apply {
                autoConnect = true
            }

        // The result is copied into ITX.serverList so that it holds the same entries as the list.
        ITX.serverList.apply {
            clear()
            addAll(serverList)
        }
    }

    /**
     * Sends a device's current fields to the remote server and writes the same fields into the
     * local database. The database write runs straight after the request is queued, so it does not
     * wait for or depend on the reply. Only a body code of 401 is acted on; it logs in and runs
     * the whole method again, database write included.
     */
    internal fun requestUpdateDeviceInformationToSequrinetServer(
        connection: Connection
    ) {
        val callbackOnResponse = object : Callback<UcgInfoResponse> {
            override fun onResponse(
                call: Call<UcgInfoResponse>,
                response: Response<UcgInfoResponse>
            ) {
                if (response.code() == 200) {
                    val body = response.body()!!

                    // Any body code other than 401, and any transport failure, is ignored without
                    // telling the user.
                    if (body.code == 401) {
                        SequrinetLoginModule(
                            activity,
                            object : SequrinetLoginModule.AfterLogin {
                                override fun funcAfterLogin() {
                                    requestUpdateDeviceInformationToSequrinetServer(connection)
                                }

                                override fun failToLogin() {
                                    // Do nothing
                                }
                            }).sequrinetLogin()
                    }
                }
            }

            override fun onFailure(call: Call<UcgInfoResponse>, t: Throwable) {
                // Do nothing
            }
        }

        val authToken = getXAuthTokenFromSharedPreferences()
        retrofitManager
            .getRetrofitIpex()
            .create(PutUcgInfo::class.java)
            .request(
                authToken,
                PutUcgInfoRequest(
                    connection.dvrServerName,
                    connection.mac,
                    1,
                    connection.host,
                    connection.sequrinetCamIdx,
                    connection.httpPort,
                    connection.rtspPort,
                    null,
                    null,
                )
            )
            .enqueue(callbackOnResponse)

        // The remote database rows belong to an account id, so the id stored in preferences is
        // passed through ITX.decryptBynaryToString before it is used as the row owner.
        val sequrinetId =
            ITX.decryptBynaryToString(getSequrinetIdFromSharedPreferences())

        getDbAdapterInstance().apply {
            open()

            updateSequrinetDevice(
                connection.dvrServerName,
                connection.host,
                connection.httpPort,
                connection.rtspPort,
                connection.userId,
                connection.userPw,
                connection.autoLogin,
                connection.mac,
                sequrinetId,
                connection.sequrinetCamIdx,
                connection.contractNo
            )

            close()
        }
    }

    /**
     * 이 함수는 실제로 서버 리스트를 다시 불러오는 기능을 구현하는 본체이다.
     * 1. 서버 요청은 로그인 상태에서만 실행된다.
     * 2. 로그인 상태이고 요청이 성공했다면 DB의 항목을 갱신한다.
     */
    internal fun fetchServerListFromSequrinetServer() {
        // Despite its name, the callback object below handles both the reply and the failure. The
        // progress dialog is shown before the token is checked.
        val authToken = getXAuthTokenFromSharedPreferences()

        val callbackOnFailure = object : Callback<PostUcgInfoUserResponse> {
            override fun onResponse(
                call: Call<PostUcgInfoUserResponse>,
                response: Response<PostUcgInfoUserResponse>
            ) {
                val body = response.body()

                if (body != null) {
                    when (body.code) {
                        200 -> {
                            // Storing the token that just succeeded stops onResume from fetching
                            // again until a different token is stored.
                            lastTakenAuthToken = authToken

                            // Push registration starts after every successful list fetch.
                            registFCM()

                            val data = body.data
                            // If any returned device needs an update by
                            // SequrinetDeviceInfoUpdater.checkNeedToUpdate, the updater runs. Its
                            // Handler.Callback then merges the updated entries into data by
                            // camIdx, applies the merged list and closes the progress dialog
                            // itself.
                            data.firstOrNull { seqData -> SequrinetDeviceInfoUpdater.checkNeedToUpdate(seqData) }
                                ?.let {
                                    SequrinetDeviceInfoUpdater(
                                        requireActivity(),
                                        data,
                                        Handler.Callback { msg ->
                                            @Suppress("UNCHECKED_CAST")
                                            val updatedSequrinetDevice =
                                                msg.obj as ArrayList<GetUserInfoData>
                                            // Each entry is replaced by the updated entry with the
                                            // same camIdx. For example, data [cam 3, cam 5] merged
                                            // with updated [cam 5'] becomes [cam 3, cam 5'].
                                            data.forEachIndexed { index, seqData ->
                                                updatedSequrinetDevice.firstOrNull { updateSeqData ->
                                                    seqData.camIdx == updateSeqData.camIdx
                                                }
                                                    ?.let { updateSeqData ->
                                                        data[index] = updateSeqData
                                                    }
                                            }
                                            updateSequrinetServerInfo(data)

                                            progressDialogManager.close()

                                            true
                                        }).checkAndUpdate()

                                    // This return leaves onResponse (the let lambda is inline),
                                    // which skips both the immediate apply below and the dialog
                                    // close at the end. The updater's callback does both later.
                                    return
                                }

                            updateSequrinetServerInfo(data)
                        }
                        // The login module gets this fragment's activity. When login succeeds, the
                        // whole fetch runs again with the newly stored token.
                        401 -> {
                            val module = SequrinetLoginModule(
                                activity,
                                object : SequrinetLoginModule.AfterLogin {
                                    override fun funcAfterLogin() {
                                        fetchServerListFromSequrinetServer()
                                    }

                                    override fun failToLogin() {
                                        // Do nothing
                                    }
                                }
                            )
                            module.sequrinetLogin()
                        }
                        400 -> {
                            showShortToastMessage(getString(R.string.parametererror))
                        }
                        500 -> {
                            showShortToastMessage(getString(R.string.servererror))
                        }
                        501 -> {
                            showShortToastMessage(getString(R.string.macaddrerror))
                        }
                        else -> {
                            showShortToastMessage(getString(R.string.networkerror))
                        }
                    }
                } else {
                    showShortToastMessage(getString(R.string.networkerror))
                }

                // Every path that does not return early closes the progress dialog here, whatever
                // the body code.
                progressDialogManager.close()
            }

            override fun onFailure(call: Call<PostUcgInfoUserResponse>, t: Throwable) {
                progressDialogManager.close()
            }
        }

        progressDialogManager.show()

        bind.txtNeedLogin.visibility = GONE
        bind.addServerButton.visibility = VISIBLE

        // The request is sent only when a real token is stored. Otherwise the "need login" text is
        // shown instead of the list refresh.
        if (authToken.isNotEmpty() && authToken != "none") {
            retrofitManager.enqueueIpexLoginCheck().request(
                authToken,
                PostUcgInfoUserRequest("")
            )
                .enqueue(callbackOnFailure)
        } else {
            bind.txtNeedLogin.visibility = VISIBLE
        }
    }

    /**
     * Asks Firebase Messaging for this install's token and stores it in ITX.regId. If the call
     * fails, a warning is logged and nothing else happens. Unless ITX.isVendor matches
     * APPNAME_VIDECON, the push tokens on the server are then replaced.
     */
    private fun registFCM() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("FCM TEST", "get instance failed.", task.exception)
                return@addOnCompleteListener
            }

            ITX.regId = task.result!!
            Log.e("FCM TEST", "token received")

            if (!ITX.isVendor(requireActivity(), ITX.APPNAME_VIDECON)) {
                fetchPushToken()
            }
        }
    }

    /**
     * This lists the user's token entries on the server, deletes each one, and re-registers after
     * every delete response. If the list is empty, it registers at once.
     */
    private fun fetchPushToken() {
        // With three entries on the server, three deletes are sent and each reply, whatever its
        // status, starts one updateToken, so registration can happen up to three times. A delete
        // that fails in transport registers nothing.
        retrofitManager.enqueue(
            retrofitManager.requestUserInfoList(lastTakenAuthToken),
            { _, response ->
                if (response.code() == 200) {
                    if (response.body()?.data.isNullOrEmpty()) updateToken(lastTakenAuthToken)
                    response.body()?.data?.forEach { userInfo ->
                        retrofitManager.requestIpexDeleteToken(lastTakenAuthToken, userInfo.tokenIdx)
                            .enqueue(object : Callback<CommonResponse> {
                                override fun onResponse(
                                    call: Call<CommonResponse>,
                                    deleteResponse: Response<CommonResponse>
                                ) {
                                    updateToken(lastTakenAuthToken)
                                }

                                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                                    // Do nothing
                                }
                            })
                    }
                } else {
                    showShortToastMessage(getString(R.string.ipex_token_register_failed))
                }
            },
            { _, _ ->
                showShortToastMessage(getString(R.string.ipex_token_register_failed))
            }
        )
    }

    /**
     * Registers the push token kept under "mobileToken" in "PrefName", together with "android",
     * Build.MODEL and the app's scheme string. An empty stored token sends nothing. The isAdded
     * check lets this run safely from late network callbacks. A non-200 reply shows a toast; a
     * transport failure shows the login-fail dialog.
     */
    internal fun updateToken(authToken: String) {
        if (isAdded) {
            val sharedPreferences = requireActivity().getSharedPreferences("PrefName", Context.MODE_PRIVATE)
            val mobileToken = sharedPreferences.getString("mobileToken", "") ?: ""

            if (mobileToken.isEmpty()) {
                return
            }

            retrofitManager.enqueue(
                retrofitManager.requestUserTokenInfo(
                    authToken,
                    PostUserTokenInfoRequest(mobileToken, "android", Build.MODEL, getString(R.string.scheme))
                ),
                { _, response ->
                    if (response.code() != 200) {
                        showShortToastMessage(getString(R.string.ipex_token_register_failed))
                    }
                },
                { _, _ ->
                    showLoginFailAlertDialog()
                }
            )
        }
    }

    /**
     * Builds entries for the remote rows that belong to the account stored in preferences. Because
     * the loop condition also checks that id, no row is read when nobody is logged in, and the
     * result is empty. Host, ports and deviceType are placeholders here; updateSequrinetServerInfo
     * fills them from the server.
     */
    private fun fetchAllSequrinetDeviceFromDatabase(): ArrayList<ServerInfo> {
        val arrServerInfoFromDB = ArrayList<ServerInfo>()

        val adapter = getDbAdapterInstance().apply {
            open()
        }
        val cursor =
            adapter.fetchAllSequrinetDevice()

        val sequrinetId =
            ITX.decryptBynaryToString(getSequrinetIdFromSharedPreferences())

        // The cursor advances before the id is tested, so the id test decides whether any row is
        // read at all.
        while (cursor != null && cursor.moveToNext() && sequrinetId.isNotEmpty() && sequrinetId != "none") {
            val indexSequrinetId = cursor.getColumnIndex("sequrinet_id")
            val seqId =
                if (indexSequrinetId >= 0 && !cursor.isNull(indexSequrinetId)) cursor.getString(
                    indexSequrinetId
                ) ?: "" else ""

            // Rows stored for another account id are skipped and stay in the database.
            if (sequrinetId != seqId) {
                continue
            }

            val indexRowId = cursor.getColumnIndex("_id")
            val rowId =
                if (indexRowId >= 0 && !cursor.isNull(indexRowId)) cursor.getLong(indexRowId) else -1

            val indexServerName = cursor.getColumnIndex("dvr_server_name")
            val serverName =
                if (indexServerName >= 0 && !cursor.isNull(indexServerName)) cursor.getString(
                    indexServerName
                ) ?: "" else ""

            val indexMac = cursor.getColumnIndex("mac")
            val mac = if (indexMac >= 0 && !cursor.isNull(indexMac)) cursor.getString(indexMac) ?: "" else ""

            val indexUserId = cursor.getColumnIndex("user_id")
            var userId =
                if (indexUserId >= 0 && !cursor.isNull(indexUserId)) cursor.getString(indexUserId) ?: "" else ""
            // Unlike the local path, remote credentials always go through
            // ITX.decryptBynaryToString, whatever their length.
            userId = ITX.decryptBynaryToString(userId)

            val indexUserPw = cursor.getColumnIndex("user_pw")
            var userPw =
                if (indexUserPw >= 0 && !cursor.isNull(indexUserPw)) cursor.getString(indexUserPw) ?: "" else ""
            userPw = ITX.decryptBynaryToString(userPw)

            val indexSequrinetCamIdx = cursor.getColumnIndex("idx")
            val sequrinetCamIdx =
                if (indexSequrinetCamIdx >= 0 && !cursor.isNull(indexSequrinetCamIdx)) cursor.getInt(
                    indexSequrinetCamIdx
                ) else -1

            val indexAutoLogin = cursor.getColumnIndex("auto_login")
            val autoLogin =
                if (indexAutoLogin >= 0 && !cursor.isNull(indexAutoLogin)) cursor.getInt(
                    indexAutoLogin
                ) else -1

            // The remote entries get an empty host, zero ports, deviceType 0 and inputMode "a"
            // until a server fetch overwrites them.
            val info = ServerInfo(
                rowID = rowId,
                previewImage = null,
                serverName = serverName,
                mac = mac,
                idx = sequrinetCamIdx,
                sequrinet = true,
                host = "",
                httpPort = 0,
                rtspPort = 0,
                userId = userId,
                userPw = userPw,
                autoLogin = autoLogin,
                deviceType = 0,
                inputMode = "a",
                softwareVersion = "",
                https = false,
            )

            arrServerInfoFromDB.add(info)
        }

        adapter.close()

        return arrServerInfoFromDB
    }

    /**
     * Copies serverList into ITX.serverList and redraws the list. It does nothing while any entry
     * waits on a remote delete, so the copy is never taken in the middle of one.
     */
    internal fun syncWithItxObjectAndNotifyToAdapter() {
        if (serverList.any { it.isAsyncTasking }) {
            return
        }
        ITX.serverList.clear()
        for (i in serverList.indices) {
            ITX.serverList.add(
                serverList[i]
            )
        }

        serverAdapter?.notifyDataSetChanged()
    }

    /**
     * The delete mode lives in ServerListAdapter. This method flips it and swaps the buttons: in
     * delete mode the add button hides and the cancel button shows.
     */
    private fun toggleDeleteMode() {
        serverAdapter?.toggleDeleteMode()

        val (addButtonVisibility, deleteButtonVisibility) =
            if (serverAdapter?.isDeleteMode == true) {
                GONE to VISIBLE
            } else {
                VISIBLE to GONE
            }

        bind.addServerButton.visibility = addButtonVisibility
        bind.cancelDeleteServerButton.visibility = deleteButtonVisibility
    }

    /**
     * Merges the server's device list into serverList and the database. An unknown camIdx is
     * appended and inserted. A known one is overwritten and updated, keeping the credentials
     * stored for it. Remote entries missing from the reply are removed from both. Afterwards the
     * auto-connect flag is set again and auto-connect may run.
     */
    private fun updateSequrinetServerInfo(seqServerInfoList: ArrayList<GetUserInfoData>) {
        // This is reached from network callbacks. Without the check, requireActivity further down
        // would throw once the fragment is detached.
        if (!this@ConnectionListFragment.isAdded) {
            return
        }

        val cache = fetchDiskLruCache()
        val sequrinetId = ITX.decryptBynaryToString(getSequrinetIdFromSharedPreferences())
        Log.d("SeqInfo", "${seqServerInfoList.size}")

        val runnable = {
            val dbAdapter = getDbAdapterInstance().apply {
                open()
            }
            seqServerInfoList.forEach { seqServer ->
                val exist =
                    serverList.firstOrNull { knownDevice -> seqServer.camIdx == knownDevice.idx }
                // A new copy is taken for each reply entry, and serverList is replaced by it at
                // the end of that iteration. If the reply holds cam 9 twice, the first pass
                // appends cam 9 and the second pass finds it and updates it, so no duplicate is
                // created.
                val afterFetchServerList: ArrayList<ServerInfo> =
                    ArrayList<ServerInfo>().apply { addAll(serverList) }

                // 장치가 기존에 serverList에 없던 장치라면 서버 리스트에 추가하고 DB에도 갱신하는 부분
                if (exist == null) {
                    // A new device's thumbnail is looked up under "s" plus its camIdx, the same
                    // key fetchDeviceThumbnail uses.
                    val preview = cache.getBitmap("s${seqServer.camIdx}")

                    afterFetchServerList.add(
                        ServerInfo(
                            rowID = seqServer.camInfoIdx.toLong(),
                            serverName = seqServer.camName,
                            mac = seqServer.camMacAddress,
                            idx = seqServer.camIdx,
                            host = seqServer.url,
                            sequrinet = true,
                            userId = "",
                            userPw = "",
                            httpPort = seqServer.httpPort,
                            rtspPort = seqServer.rtspPort,
                            autoLogin = 0,
                            previewImage = preview,
                            inputMode = seqServer.advanced ?: "a",
                            softwareVersion = seqServer.contractNo ?: "",
                            https = seqServer.https,
                            deviceType = 0,
                        )
                    )

                    // New remote rows are stored with empty credentials and 0 in the fourth
                    // argument. The credentials are filled in later, after a login, by
                    // saveLoginInformation.
                    dbAdapter.addSequrinetDevice(
                        seqServer.camMacAddress,
                        "",
                        "",
                        0,
                        seqServer.camIdx,
                        seqServer.camName,
                        sequrinetId,
                        seqServer.contractNo
                    )
                } else {  // 장치가 기존에 serverList에 있던 장치라면 항목과 DB를 업데이트 하는 부분
                    // rowID becomes the server's camInfoIdx, so for remote entries it no longer
                    // matches the database _id column.
                    exist.rowID = seqServer.camInfoIdx.toLong()
                    exist.serverName = seqServer.camName

                    val preview: Bitmap? = cache.getBitmap("s${seqServer.camIdx}")
                    exist.previewImage = preview

                    exist.sequrinet = true
                    exist.mac = seqServer.camMacAddress
                    exist.idx = seqServer.camIdx
                    exist.host = seqServer.url
                    exist.httpPort = seqServer.httpPort
                    exist.rtspPort = seqServer.rtspPort
                    exist.inputMode = seqServer.advanced ?: "a"
                    exist.softwareVersion = seqServer.contractNo ?: ""
                    exist.https = seqServer.https


                    Log.d("SeqInfo", "update to db")

                    dbAdapter.updateSequrinetDevice(
                        seqServer.camName,
                        seqServer.url,
                        seqServer.httpPort,
                        seqServer.rtspPort,
                        exist.userId, // 기존 항목의 userId 와 userPw 를 그대로 반영한다.
                        exist.userPw,
                        exist.autoLogin,
                        seqServer.camMacAddress,
                        sequrinetId,
                        seqServer.camIdx,
                        seqServer.contractNo
                    )
                }

                // The contents are replaced in place so that the adapter's reference stays valid.
                // Changes to exist are already in the copy, because both lists hold the same
                // object.
                serverList.clear()
                serverList.addAll(afterFetchServerList)
            }

            val sequrinetAndAutoConnectedDevice = requireActivity().getSharedPreferences(
                "AutoConnection",
                Context.MODE_PRIVATE
            )
            val autoConnectedMac = sequrinetAndAutoConnectedDevice?.getString("mac", "") ?: ""
            val autoConnectedHost =
                sequrinetAndAutoConnectedDevice?.getString("host", "") ?: ""

            var autoConnectedDevice: ServerInfo? = null
            for (item in serverList) {
                if (isAutoConnectTarget(item, autoConnectedMac, autoConnectedHost)) {
                    autoConnectedDevice = item
                    break
                }
            }

            autoConnectedDevice?.autoConnect = true

            val deleted: ArrayList<ServerInfo> =
                ArrayList<ServerInfo>().apply {
                    addAll(serverList)
                }

            deleted.forEach { typeServer ->  // 서버 응답에 없는 시퀴리넷 장치는 목록과 DB에서 삭제한다.
                val exist =
                    seqServerInfoList.any { newServer -> newServer.camIdx == typeServer.idx }
                // Only remote entries can be removed here. Local entries never appear in the reply
                // and are kept.
                if (typeServer.sequrinet && !exist) {
                    serverList.remove(typeServer)
                    dbAdapter.deleteSequrinetDeviceByIndex(typeServer.idx)
                }
            }

            dbAdapter.close()
        }

        // The server callbacks arrive on the main thread, so the list and database edits run here,
        // before the adapter is told and the list is checked below.
        runnable()

        // The adapter is refreshed only after the merge, the flagging and the removals are all
        // done.
        serverAdapter?.notifyDataSetChanged()

        // A non-empty result hides both hints and tries the one-time auto-connect. An empty one
        // shows only the balloon and leaves the empty-list text as it is.
        if (serverList.isNotEmpty()) {
            bind.txtServerEmpty.visibility = GONE
            bind.txtBalloon.visibility = GONE

            connectToAutoConnectDevice()
        } else {
            bind.txtBalloon.visibility = VISIBLE
        }
    }

    /**
     * Connects once, in the lifetime of the fragment, to the first flagged entry. indexOfFirst
     * returns -1 when nothing is flagged, and tryLoginOpenLive(-1) returns without connecting.
     * isAutoConnected is still set in that case, so a target flagged later is not auto-connected.
     */
    private fun connectToAutoConnectDevice() {
        if (!isAutoConnected) {
            val autoConnectPosition = serverList.indexOfFirst { item -> item.autoConnect }

            tryLoginOpenLive(autoConnectPosition)
        }

        isAutoConnected = true
    }

    // region 생명주기 관련 함수들
    override fun onCreate(savedInstanceState: Bundle?) {
        // setHasOptionsMenu is needed for onCreateOptionsMenu to be called. The progress dialog is
        // built here, before any fetch can try to show it.
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        progressDialogManager =
            ProgressDialogManager(
                requireActivity(), getString(R.string.sequrinet_server_list_reload_please_wait)
            )

        // The Wi-Fi warning is built now so the network-search button can show it straight away.
        warningDialogAboutWifiConnectivity = DialogBuilder.createTitleDialog(
            context = requireContext(),
            layoutInflater = layoutInflater,
            title = resources.getString(R.string.Error),
            message = resources.getString(R.string.network_search_message_fail_wifi_not_connected)
        )

        val addDeviceDialogViewBinding =
            DialogAddDeviceBinding.inflate(
                layoutInflater
            )
        addDeviceDialog = AlertDialog
            .Builder(context, R.style.DialogLightStyle)
            .apply {
                setView(addDeviceDialogViewBinding.root)

                // Network search needs Wi-Fi. Without it the add dialog stays open and the warning
                // is shown on top of it.
                addDeviceDialogViewBinding.buttonNetworkSearchingDialogAddDevice.setOnClickListener {
                    if (NetworkStatus.isWifiConnected(requireContext())) {
                        val intent = Intent(this.context, NetworkSearchMainActivity::class.java)
                        launcherResultActivity.launch(intent)
                        addDeviceDialog.dismiss()
                    } else {
                        warningDialogAboutWifiConnectivity.show()
                    }
                }

                addDeviceDialogViewBinding.buttonManualAdditionDialogAddDevice.setOnClickListener {
                    goToManualAddActivity()
                    addDeviceDialog.dismiss()
                }
            }
            .setNegativeButton(getString(R.string.Cancel)) { dialog, _ -> dialog.dismiss() }
            .create()

        // A string resource decides whether the remote-account parts of the screen are enabled.
        // onViewCreated and the click handlers read the flag set here.
        ITX.isEnableSequrinet = getString(R.string.enablesequrinet) == "enable"
    }

    /**
     * Makes the usage guide show at most once per fragment instance.
     * showUsingSequrinetManualDialog also checks its own preference.
     */
    private var isNotShownSequrinetGuideDialog: Boolean = true

    /**
     * Refreshes the header, then decides what to reload. The database is read again while
     * lastTakenAuthToken is still "none". The server is asked again when an account id is stored
     * and the stored token differs from the last one used with success, for example after logging
     * in from the settings screen.
     */
    override fun onResume() {
        val sequrinetIdBynary = getSequrinetIdFromSharedPreferences()
        val sequrinetId = ITX.decryptBynaryToString(sequrinetIdBynary)
        val authToken = getXAuthTokenFromSharedPreferences()

        updateSequrinetLoginMessage(sequrinetId)
        updateLayoutRefreshList(authToken)

        // Because of the lastTakenAuthToken test, this rebuild stops happening once a remote fetch
        // has succeeded in this fragment. After that serverList keeps the merged result.
        if ((authToken.isNotEmpty() || authToken != "none") && lastTakenAuthToken == "none")
            regenerateServerListWithDatabase(serverList)

        if (sequrinetId.isNotEmpty() && sequrinetId != "none" && lastTakenAuthToken != authToken)
            if (isAdded) {
                fetchServerListFromSequrinetServer()
            }

        // The link-handling path in onViewCreated skips fetchDeviceThumbnail, so in that case the
        // adapter is created here.
        if (serverAdapter == null) {
            serverAdapter =
                ServerListAdapter(
                    context, serverList
                )
            listAdapter = serverAdapter
        }

        updateGuideAddDeviceText(serverAdapter?.count ?: 0)
        updateGuideAddDeviceBalloon(serverAdapter?.count ?: 0)

        // super.onResume is called last, after the list and the hints are already updated.
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog in case a fetch is still pending when the fragment goes away.
        progressDialogManager.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap hides the drop-down menu before it connects.
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                bind.menuLayout.visibility = GONE
                tryLoginOpenLive(position)
            }

        listView.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { _, view, position,
                                      _ ->

                val popup = PopupMenu(activity, view)
                // menu.getItem(1) below expects the auto-connect entry to be the second item in
                // connection_list_ctx.
                popup.inflate(R.menu.connection_list_ctx)
                // 선택된 Row 아이디 저장
                selectedId =
                    serverList[position].rowID
                val menu =
                    popup.menu
                val autoConnMenuItem =
                    menu.getItem(1)
                // 자동연결 메뉴의 타이틀 변경
                autoConnMenuItem.title =
                    if (serverList[position].autoConnect) {
                        getString(R.string.unset_auto_connect)
                    } else {
                        getString(R.string.set_auto_connect)
                    }

                popup.setOnMenuItemClickListener { item: MenuItem ->
                    when (item.itemId) {
                        R.id.item_connect -> tryLoginOpenLive(position)

                        R.id.item_auto_connect -> setAutoConnect(position)

                        R.id.item_edit -> {
                            // Remote entries are edited through AddDeviceToSequrinetServer, found
                            // by their camera index. Local entries go to EditConnection with the
                            // saved selectedId.
                            if(serverList[position].sequrinet) {
                                tryOpenSequrinetEditActivity(
                                    serverList[position].idx
                                )
                            } else {
                                tryOpenLocalEditActivity()
                            }
                        }

                        R.id.item_delete -> {
                            val alert_confirm =
                                AlertDialog.Builder(listView.context)
                            alert_confirm.setTitle(getString(R.string.Warning))
                            alert_confirm.setMessage(getString(R.string.confirm_conn_delete))
                            alert_confirm.setNegativeButton(
                                getString(R.string.Cancel)
                            ) { _: DialogInterface?, _: Int -> }
                            // The position is read again when the user confirms, so deleteServer
                            // gets whatever entry is at that index at that moment.
                            alert_confirm.setPositiveButton(
                                getString(R.string.confirm)
                            ) { _: DialogInterface?, _: Int ->
                                deleteServer(serverList, serverList[position])
                            }
                            alert_confirm.create().show()
                        }

                        else -> popup.setOnDismissListener { }
                    }
                    true
                }
                popup.show() // Launch popup
                true
            }

        // Created before any row can be tapped, so tryLoginOpenLive always finds it.
        loginModule = LoginModule(mHandler)

        // A leftover "progress_dialog" in the child fragment manager, for example one restored
        // after recreation, is dismissed and removed so it does not stay on screen.
        val progressDialogByXTokenUpdate = childFragmentManager
            .findFragmentByTag(
                "progress_dialog"
            )
        if (progressDialogByXTokenUpdate != null) {
            (progressDialogByXTokenUpdate as DialogFragment).dismiss()
            childFragmentManager.beginTransaction()
                .remove(progressDialogByXTokenUpdate)
                .commit()
        }

        val sequrinetIdBynary = getSequrinetIdFromSharedPreferences()
        val sequrinetId = ITX.decryptBynaryToString(sequrinetIdBynary)
        val authToken = getXAuthTokenFromSharedPreferences()

        // The link-handling path is taken only when the activity was opened with data and an
        // account id is stored. In every other case, including data with no id, the normal setup
        // runs.
        val data = requireActivity().intent?.data
        if (data == null || sequrinetId == "") {
            updateLayoutRefreshList(authToken)
            updateSequrinetTabButton(ITX.isEnableSequrinet)
            updateNotificationCenterButton(ITX.isEnableSequrinet, authToken)
            updateSequrinetSetupButton(ITX.isEnableSequrinet)

            fetchDeviceThumbnail()

            // The usage guide comes first when logged out with remote mode enabled. Otherwise, for
            // builds whose app_name differs from the literal here, Android 13 and later ask for
            // POST_NOTIFICATIONS if it has not been granted.
            if (this.isNotShownSequrinetGuideDialog
                && authToken == "none"
                && ITX.isEnableSequrinet
            ) {
                showUsingSequrinetManualDialog()
                this.isNotShownSequrinetGuideDialog = false
            } else if (getString(R.string.app_name) != "nViewer") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        CheckPermissionDialog(
                            context = requireContext(),
                            title = "Let App receive Push Message from Sequrinet Server?",
                            message = "Permissions are required for the app to receive push messages about events. If you do not allow the permission, you cannot receive push messages even if an event occurs.",
                            tryCheckPermission = object: CheckPermissionDialog.TryCheckPermission {

                                @RequiresApi(Build.VERSION_CODES.TIRAMISU)
                                override fun proceed() {
                                    // The request is made on the activity, so the result goes to
                                    // the activity's onRequestPermissionsResult with
                                    // REQUEST_PERMISSION_POST_NOTIFICATIONS.
                                    requireActivity().requestPermissions(
                                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                                        REQUEST_PERMISSION_POST_NOTIFICATIONS
                                    )
                                }

                                override fun back() {
                                }
                            }).show()
                    }
                }
            }

            // region in case of updating app
            val isSequrinetPackageEnabled = try {
                // getPackageInfo throws when the package is not installed, and the catch turns
                // that into false. An installed but disabled package also gives false.
                requireActivity().packageManager.getPackageInfo("com.nviewer.sequrinet", PackageManager.GET_META_DATA)?.applicationInfo?.enabled ?: false
            } catch (e: Exception) {
                false
            }
            val isShownImportServerListGuide =
                getValueFromSharedPreferences("initialStatus", "isShownImportServerListGuide", false)

            // When this app is the named package, a warning activity is started once per fragment
            // instance with the current list size. When it is not and the named package is
            // enabled, the import offer is shown once, ever, controlled by a stored flag.
            if (context?.packageName == "com.nviewer.sequrinet" && isNotShownWarningAboutNoMoreUpdateDialog) {
                this.isNotShownWarningAboutNoMoreUpdateDialog = false

                val intent = Intent()
                intent.putExtra("serverListSize", serverList.size)
                intent.setClass(requireContext(), WarningAboutNoMoreUpdateDialog::class.java)
                startActivity(intent)
            } else if (context?.packageName != "com.nviewer.sequrinet" && isSequrinetPackageEnabled && !isShownImportServerListGuide) {
                val alert_confirm = AlertDialog.Builder(
                    activity as Context?
                )
                alert_confirm.setMessage(getString(R.string.connect_go_to_load_server_list))
                alert_confirm.setPositiveButton(
                    getString(R.string.ok)
                        .uppercase(Locale.ROOT)
                ) { _: DialogInterface?, _: Int ->
                    val intent = Intent(
                        activity, NViewerSetupActivity::class.java
                    )
                    // The "startFeature" extra set to "import" tells NViewerSetupActivity which
                    // feature to start with.
                    intent.putExtra("startFeature", "import")
                    startActivity(intent)
                }
                alert_confirm.setNegativeButton(
                    getString(R.string.Cancel)
                        .uppercase(Locale.ROOT)
                ) { _, _ -> }

                alert_confirm.create().show()
                // The flag is saved as soon as the dialog appears, so choosing Cancel also stops
                // it from showing again.
                putIsShownImportServerListGuideToSharedPreferences(true)
            }
            // endregion

            if (authToken.isEmpty() || authToken == "none") {
                // With no token, the database is the only source, so the list and auto-connect
                // happen now. With a token, auto-connect waits for the remote merge in
                // updateSequrinetServerInfo.
                regenerateServerListWithDatabase(serverList)
                connectToAutoConnectDevice()
            }

            // An add dialog left open from before is closed when the view is set up again.
            if (addDeviceDialog.isShowing) {
                addDeviceDialog.dismiss()
            }
        } else {  // QR코드로 서버 추가
            serverAddByQRCode(data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated with no parent. Each setOnClickListener* call below needs bind,
        // so they all run after this line.
        bind = ConnectionListFragmentBinding.inflate(layoutInflater)

        setAddServerOnClickListener()
        setOnClickListenerToSequrinetLoginMessage()
        setOnClickListenerToSetupButton()
        setOnClickListenerToSequrinetSetupButton()
        setOnClickListenerToNotificationCenterButton()
        setOnClickListenerToNeedLoginText()
        setOnClickListenerToLayoutRefreshList()
        setOnClickListenerToCancelDeleteServerButton()
        setOnClickListenerToDeleteServerButton()
        setOnClickListenerToCustomTitleMapButton()

        return bind.root
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
        tryLoginOpenLive(position)
    }
    // endregion

    private fun setAddServerOnClickListener() {
        // The add button and the empty-list text lead to the same action. Apps for which
        // ITX.isVendor matches APPNAME_ENEO skip the dialog and go straight to manual entry.
        listOf(bind.addServerButton, bind.txtServerEmpty).forEach {
            it.setOnClickListener {
                if (ITX.isVendor(requireActivity(), ITX.APPNAME_ENEO)) {
                    goToManualAddActivity()
                } else {
                    openAddDeviceDialog()
                }
            }
        }
    }

    /**
     * Only the literal "none" leads to the local add screen. Any other stored token, an empty one
     * included, leads to adding a device to the remote account.
     */
    private fun goToManualAddActivity() {
        val authToken = getXAuthTokenFromSharedPreferences()

        val intent =
            if (authToken == "none") {
                Intent(activity, AddConnectionActivity::class.java)
            } else {
                Intent(activity, AddDeviceToSequrinetServer::class.java).apply {
                    putExtra("funcNum", R.id.REQ_ADD_SERVER_SEQURINET)
                }
            }

        launcherResultActivity.launch(intent)
    }

    /**
     * Counts the local rows and refuses to go on at DVR_MAX. With 9999 rows a toast reports the
     * limit through the format string, and the dialog stays closed.
     */
    private fun openAddDeviceDialog() {
        val dbAdapter = getDbAdapterInstance().apply {
            open()
        }
        val deviceCount = dbAdapter.fetchAllLocalDevice()?.count ?: 0
        dbAdapter.close()

        if (deviceCount >= DVR_MAX) {
            val msg = getString(R.string.registed_device_fail_overthan_max)
            showShortToastMessage(String.format(msg, DVR_MAX))
        } else if (context != null) {
            if (!addDeviceDialog.isShowing) {
                addDeviceDialog.show()
            }
        }
    }

    private fun setOnClickListenerToSequrinetLoginMessage() {
        bind.sequrinetLoginMessage.setOnClickListener {
            // The tag holds "login" or "logout", as set by updateSequrinetLoginMessage, and picks
            // settings or login accordingly.
            val targetActivity = if (it.tag == "login") {
                SequrinetSettingActivity::class.java
            } else {
                SequrinetLoginActivity::class.java
            }
            launcherResultActivity.launch(Intent(requireActivity(), targetActivity))
        }
    }

    private fun setOnClickListenerToNeedLoginText() {
        bind.txtNeedLogin.setOnClickListener {
            launcherResultActivity.launch(
                Intent(
                    requireActivity(),
                    SequrinetLoginActivity::class.java
                )
            )
        }
    }

    private fun setOnClickListenerToSetupButton() {
        bind.btnSetupConfig.setOnClickListener {
            // The drop-down menu is toggled before any screen is opened from it, so it is hidden
            // again on return.
            toggleVisibilityMenuLayout()
            launcherResultActivity.launch(
                Intent(
                    activity,
                    NViewerSetupActivity::class.java
                )
            )
        }
    }

    private fun setOnClickListenerToSequrinetSetupButton() {
        bind.btnSetupSequrinet.setOnClickListener {
            toggleVisibilityMenuLayout()
            launcherResultActivity.launch(
                Intent(
                    activity,
                    SequrinetSettingActivity::class.java
                )
            )
        }
    }

    private fun setOnClickListenerToNotificationCenterButton() {
        bind.buttonNotificationCenter.setOnClickListener { _ ->
            val authToken = getXAuthTokenFromSharedPreferences()

            toggleVisibilityMenuLayout()

            // Both an empty token and "none" lead to a toast asking the user to log in.
            if (authToken != "" && authToken!= "none") {
                Intent(activity, NotificationCenterActivity::class.java).also {
                    launcherResultActivity.launch(it)
                }
            } else {
                showShortToastMessage(getString(R.string.need_to_login_ipex))
            }
        }
    }

    private fun setOnClickListenerToLayoutRefreshList() {
        // A manual refresh reloads from the database, asks the server for the current list when a
        // token is stored, and then re-reads thumbnails straight away, before any server reply
        // arrives.
        bind.layoutRefreshList.setOnClickListener {
            regenerateServerListWithDatabase(serverList)

            serverAdapter?.notifyDataSetChanged()

            fetchServerListFromSequrinetServer()
            fetchDeviceThumbnail()
        }
    }

    private fun setOnClickListenerToCancelDeleteServerButton() {
        // Clears every selection before leaving delete mode, so no check survives into the next
        // use.
        bind.cancelDeleteServerButton.setOnClickListener {
            serverList.forEach { info -> info.isCheckedForDelete = false }

            toggleDeleteMode()
        }
    }

    private fun setOnClickListenerToDeleteServerButton() {
        bind.deleteServerButton.setOnClickListener {
            // With nothing selected, the button only toggles delete mode. With one or more entries
            // selected it asks for confirmation first. Confirming deletes them and leaves delete
            // mode on; cancelling clears the selection and leaves the mode.
            if (serverList.any { it.isCheckedForDelete }) {
                AlertDialog
                    .Builder(activity)
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.confirm_conn_delete)
                    .setPositiveButton(getString(R.string.ok)) { _, _ ->
                        // 지울 서버가 선택되어 있는 경우
                        deleteServers(serverList, serverList.filter { it.isCheckedForDelete })
                        syncWithItxObjectAndNotifyToAdapter()

                        updateGuideAddDeviceBalloon(serverAdapter?.count ?: 0)
                        updateGuideAddDeviceText(serverAdapter?.count ?: 0)
                    }
                    .setNegativeButton(getString(R.string.Cancel).uppercase()) { _, _ ->
                        // 삭제를 취소한 경우 선택을 해제한다.
                        serverList.forEach { info -> info.isCheckedForDelete = false }
                        toggleDeleteMode()
                    }
                    .create()
                    .show()
            } else {
                toggleDeleteMode()
            }
        }
    }

    private fun setOnClickListenerToCustomTitleMapButton() =
        (requireActivity().window?.findViewById<ImageButton>(R.id.custom_title_map_button))?.apply {
            setOnClickListener {
                toggleVisibilityMenuLayout()
            }
        }


    // region 값 지우기는 여기서
    private inline fun <reified T> getValueFromSharedPreferences(name: String, key: String, defaultValue: T): T {
        // Picks the getter from the reified type. For example, ("PrefName", "X-AUTH-TOKEN",
        // "none") returns the stored string or "none". Types other than String, Int and Boolean
        // always return defaultValue.
        val sharedPreferences = requireActivity().getSharedPreferences(name, Context.MODE_PRIVATE)
        return when (T::class) {
            String::class -> (sharedPreferences?.getString(key, defaultValue as String) as T) ?: defaultValue
            Int::class -> (sharedPreferences?.getInt(key, defaultValue as Int) as T) ?: defaultValue
            Boolean::class -> (sharedPreferences?.getBoolean(key, defaultValue as Boolean) as T) ?: defaultValue
            else -> defaultValue
        }
    }

    /**
     * Editor.apply changes the in-memory values at once and writes to disk in the background, so a
     * read right after this sees the new value.
     */
    private fun putBooleanToSharedPreferences(name: String, key: String, value: Boolean) =
        requireActivity().getSharedPreferences(name, Context.MODE_PRIVATE)?.run {
            edit()?.apply {
                putBoolean(
                    key,
                    value
                )
                apply()
            }
        }

    /**
     * Records that the import guide was shown, so onViewCreated does not offer it again.
     */
    private fun putIsShownImportServerListGuideToSharedPreferences(isShownImportServerListGuide: Boolean) =
        putBooleanToSharedPreferences("initialStatus", "isShownImportServerListGuide", isShownImportServerListGuide)


    /**
     * Stores both the mac and the host. isAutoConnectTarget then accepts a match on either one,
     * which still works for devices added by hand without a mac.
     */
    private fun putAutoConnection(mac: String, host: String) =
        requireActivity().getSharedPreferences("AutoConnection", Context.MODE_PRIVATE)?.run {
            edit()?.apply {
                putString(
                    "mac",
                    mac
                )
                putString(
                    "host",
                    host
                )
                apply()
            }
        }

    /**
     * Removes both keys. After that, rebuilds read "" for each and flag no entry.
     */
    private fun initAutoConnection() =
        requireActivity().getSharedPreferences("AutoConnection", Context.MODE_PRIVATE)?.run {
            edit()?.apply {
                remove("mac")
                remove("host")
                apply()
            }
        }


    /**
     * Show warning dialog about no more update.
     * This should be run only once.
     */
    private var isNotShownWarningAboutNoMoreUpdateDialog = true
    // endregion

    private fun getXAuthTokenFromSharedPreferences() =
        getValueFromSharedPreferences("PrefName", "X-AUTH-TOKEN", "none")

    /**
     * Defaults to "" when no id is stored. Callers pass the result through
     * ITX.decryptBynaryToString before testing it against "" or "none".
     */
    private fun getSequrinetIdFromSharedPreferences() =
        getValueFromSharedPreferences("PrefName", "SequriID", "")

    /**
     * Registered as a property initializer, so the registration happens while the fragment is
     * constructed, before it is created. Every return from a launched screen, whatever its result
     * code, triggers a hard refresh.
     */
    private val launcherResultActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            serverListHardRefresh()
        }

    /**
     * Reloads from the database at once, then fetches the remote list when a real token is stored.
     */
    private fun serverListHardRefresh() {
        val authToken = getXAuthTokenFromSharedPreferences()

        regenerateServerListWithDatabase(serverList)
        serverAdapter?.notifyDataSetChanged()

        if (authToken.isNotEmpty() && authToken != "none") {
            fetchServerListFromSequrinetServer()
        }

    }

    //<editor-fold desc="callback functions">
    private fun tryLoginOpenLive(position: Int): Boolean {
        // A position of -1, which connectToAutoConnectDevice passes when nothing is flagged,
        // returns false without connecting.
        if (position < 0)
            return false

        isTryingToConnection = tryLoginOpenLive(serverList[position])

        return true
    }

    private fun tryOpenLocalEditActivity() =
        intent.apply {
            // Opens the local edit screen for the row saved in selectedId by the last long press.
            setClass(requireActivity(), EditConnection::class.java)
            putExtra("_id", selectedId)
        }.also {
            launcherResultActivity.launch(it)
        }

    private fun tryOpenSequrinetEditActivity(index: Int): Boolean {
        // Looks up the first entry with this camera index. When there is none, nothing is launched
        // and the method returns false.
        serverList.firstOrNull { it.idx == index }?.let { connection ->
            Intent(activity, AddDeviceToSequrinetServer::class.java).apply {
                putExtra("funcNum", R.id.REQ_EDIT_SERVER_SEQURINET)
                putExtra("idx", connection.idx)
                putExtra("url", connection.host)
                putExtra("rtspport", connection.rtspPort)
                putExtra("httpport", connection.httpPort)
                putExtra("serverName", connection.serverName)
                // The stored strings "none" and "null" are sent as an empty user id or password,
                // so the edit form starts blank.
                putExtra("userId", if (connection.userId == "none" || connection.userId == "null") {
                    ""
                } else {
                    connection.userId
                })
                putExtra("userPw", if (connection.userPw == "none" || connection.userPw == "null") {
                    ""
                } else {
                    connection.userPw
                })
                putExtra("mac", connection.mac)
                putExtra("autologin", connection.autoLogin)
                putExtra("inputmode", connection.inputMode)
            }.also {
                launcherResultActivity.launch(it)
            }
            return true
        }
        return false
    }

    /**
     * Connects to one entry. Short plain user ids are first written back to the remote database
     * row, then a Connection is built from the entry and handed to LoginModule.tryConnect. The
     * login result comes back later through mHandler, not through the return value.
     */
    private fun tryLoginOpenLive(serverInfo: ServerInfo?): Boolean {
        if (serverInfo == null)
            return false

        // For example, the user id "admin" (5 characters) is written back with its password, keyed
        // by idx. An empty id, or one of 20 or more characters, skips the write.
        if (serverInfo.userId.length in 1..19) {
            getDbAdapterInstance().apply {
                open()

                updateSequrinetDevice(
                    "",
                    serverInfo.userId,
                    serverInfo.userPw,
                    serverInfo.autoLogin,
                    serverInfo.idx
                )

                close()
            }
        }

        val connection = Connection(
            serverInfo.rowID,
            serverInfo.serverName,
            serverInfo.host,
            serverInfo.httpPort,
            serverInfo.rtspPort,
            serverInfo.userId,
            serverInfo.userPw,
            serverInfo.autoLogin,
            serverInfo.deviceType,
            serverInfo.sequrinet,
            serverInfo.mac,
            serverInfo.idx,
            serverInfo.inputMode,
            serverInfo.https,
            serverInfo.softwareVersion,
        )

        // Any progress dialog still open from a remote fetch is closed before the login starts.
        progressDialogManager.close()

        ITX.setFirst(true)

        loginModule.tryConnect(connection, requireActivity())

        isTryingToConnection = false

        return true
    }

    /**
     * 장치에 autoConnect 표시를 달아주고 MAC주소, HOST 주소를 공유설정에 넣어두는 부분.
     */
    private fun setAutoConnect(position: Int) {
        // Keeps at most one flagged entry. Tapping the flagged entry clears it along with the
        // stored keys. Tapping another entry clears every flag, flags that entry and stores its
        // mac and host, replacing the previous target.
        if (serverList[position].autoConnect) {
            serverList[position].autoConnect = false
            initAutoConnection()
        } else {
            serverList.forEach {
                it.autoConnect = false
            }
            serverList[position].autoConnect = true
            putAutoConnection(
                serverList[position].mac,
                serverList[position].host
            )
        }

        serverAdapter!!.notifyDataSetChanged()
    }


    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        // Items 0 and 3 carry Intents, which the framework starts when the item is chosen and not
        // handled elsewhere. Item 1 has no Intent attached.
        super.onCreateOptionsMenu(menu, inflater)

        menu.add(
            0, 0, 0, R.string.menu_conn_add
        )
            .setIntent(
                Intent(
                    activity,
                    AddConnectionActivity::class.java
                )
            )

        menu.add(0, 1, 0, R.string.menu_conn_delall)

        menu.add(
            0, 3, 0, R.string.menu_conn_pref
        )
            .setIntent(
                Intent(
                    activity,
                    NViewerSetupActivity::class.java
                )
            )
    }
    //</editor-fold>


    //<editor-fold desc="static fields">
    companion object {
        private const val DISK_CACHE_SUBDIRECTORY = "thumbnails"
        /**
         * 10 MiB, that is 10 × 1024 × 1024 = 10,485,760 bytes, for the thumbnail cache.
         */
        private const val DISK_CACHE_SIZE = 1024 * 1024 * 10
        /**
         * The message code that mHandler takes as either a toast text or a Connection to send to
         * the server.
         */
        private const val SHOW_TOAST = 107
        const val MODIFY_DB_BY_P2P_GET_SYSTEM_INFO = 109
        /**
         * The most local devices openAddDeviceDialog allows. It also fills the format argument of
         * the limit message.
         */
        private const val DVR_MAX = 9999
        /**
         * The request code sent with the POST_NOTIFICATIONS request made on the activity.
         */
        const val REQUEST_PERMISSION_POST_NOTIFICATIONS = 32987
    }//</editor-fold>

    //<editor-fold desc="private functions">
    private fun fetchDiskLruCache(): DiskLruImageCache {
        // Opens the thumbnail cache in the "thumbnails" subdirectory, with JPEG at quality 70 and
        // the 10 MiB limit. The fragment must be attached for activity to be cast to Context.
        return DiskLruImageCache.getDiskLruImageCache(
            activity as Context,
            DISK_CACHE_SUBDIRECTORY,
            DISK_CACHE_SIZE,
            Bitmap.CompressFormat.JPEG,
            70
        )
    }

    internal fun showShortToastMessage(message: String) {
        // Toasts only while the fragment is added and visible, so late network callbacks show
        // nothing once the screen is gone.
        if (isAdded && isVisible) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    internal fun showLoginFailAlertDialog() {
        // Shown only while the fragment is visible. The button just closes the dialog.
        if (isVisible) {
            AlertDialog.Builder(activity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(getString(R.string.logout))
                .setMessage(getString(R.string.logoutnetworkerror))
                .setPositiveButton(getString(R.string.ok)) { _, _ -> }
                .create()
                .show()
        }
    }
    //endregion

    //<editor-fold desc="private functions">
    private fun startLiveViewActivity(connection: Connection?) {
        // Starts live view with the cache directory path, the Connection and the LiveViewActivity
        // class as the "executeBy" extra.
        val intent =
            Intent(activity, LiveViewActivity::class.java)
        intent.putExtra(
            "ctxPath",
            requireActivity().cacheDir?.path
        )
        intent.putExtra("conn", connection)
        intent.putExtra(
            "executeBy",
            LiveViewActivity::class.java
        )
        startActivity(intent)
    }
    //</editor-fold>

    //<editor-fold desc="private functions">
    private var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper. Every message is ignored unless the fragment is visible at the
        // time it is handled.
        override fun handleMessage(msg: Message) {
            if (this@ConnectionListFragment.isVisible) {
                val MSG_LOGIN_SUCCESS = 1001
                val MSG_LOGIN_FAIL = 1002
                val MSG_LOGIN_FAIL_TRY_ASK_ANOTHER_QUESTION = 1003
                val MSG_SEQURI_CHECK_AND_UPDATE_DONE = R.id.MSG_SEQURI_CHECK_AND_UPDATE_DONE

                when (msg.what) {
                    MSG_LOGIN_SUCCESS -> {
                        val conn = msg.obj as Connection
                        // A new Connection is built from the one LoginModule sent, and it gets
                        // contractNo from ITX.swver before it is saved and passed on.
                        val sendCopiedConnection = Connection(conn).apply {
                            contractNo = ITX.swver
                        }

                        saveLoginInformation(sendCopiedConnection)

                        // deviceType 4 opens live view directly. Every other type fetches the
                        // device's info JS first and opens live view only if that succeeds.
                        if (sendCopiedConnection.deviceType == 4) {
                            startLiveViewActivity(sendCopiedConnection)
                        } else {
                            requestInfoJsForRecorder(sendCopiedConnection)
                        }
                    }

                    // The message code itself is passed as failStatus, and onConnectFail compares
                    // it against LoginModule's constants.
                    MSG_LOGIN_FAIL -> onConnectFail(msg, MSG_LOGIN_FAIL)

                    MSG_LOGIN_FAIL_TRY_ASK_ANOTHER_QUESTION -> {
                        onConnectFail(msg, MSG_LOGIN_FAIL_TRY_ASK_ANOTHER_QUESTION)
                    }

                    // msg.obj is checked with safe casts: a String shows a toast and a Connection
                    // is sent to the remote server, so either kind can use this code.
                    SHOW_TOAST -> {
                        (msg.obj as? String)?.let { toastMessage -> showShortToastMessage(toastMessage) }
                        (msg.obj as? Connection)?.let { connection -> requestUpdateDeviceInformationToSequrinetServer(connection) }
                    }

                    MODIFY_DB_BY_P2P_GET_SYSTEM_INFO -> {
                        val connection = msg.obj as Connection
                        requestUpdateDeviceInformationToSequrinetServer(connection)
                    }

                    MSG_SEQURI_CHECK_AND_UPDATE_DONE -> {

                    }
                }
            }
        }

        // Builds the retry dialog for a failed login. When failStatus matches neither LoginModule
        // constant, the message stays "" and the extra question is not offered.
        private fun onConnectFail(msg: Message, failStatus: Number) {
            if (this@ConnectionListFragment.isVisible) {
                val title: String = requireActivity().getString(R.string.failtologintitle)
                val failToConnectMessage: String = requireActivity().getString(R.string.failtoconnect)
                val connection = msg.obj as Connection
                var message = ""
                var isTryAnotherQuestion = false

                when (failStatus) {
                    LoginModule.CONNECT_FAIL -> {
                        message = requireActivity().getString(R.string.failtologinmsg)
                        isTryAnotherQuestion = false
                    }
                    LoginModule.CONNECT_TRY_NVR_BY_CAMERA -> {
                        message = requireActivity().getString(R.string.failtotrynvrbycamera)
                        isTryAnotherQuestion = true
                    }
                }

                // autoLogin is set to 1 on the Connection that RetryLoginListener receives, before
                // the dialog is shown.
                connection.autoLogin = 1
                LoginFailConfirmDialog(
                    activity as Context,
                    title,
                    message,
                    connection.userId,
                    connection.userPw,
                    isTryAnotherQuestion,
                    RetryLoginListener(connection, this@ConnectionListFragment, failToConnectMessage)
                ).show()
            }
        }
    }

    /**
     * Fetches info JS from the device's fullURL using its credentials. On HTTP 200 the body, or ""
     * when it is null, is parsed into ITX's device information and live view opens. Any other
     * status, or a transport failure, shows a connect-failure toast.
     */
    private fun requestInfoJsForRecorder(connection: Connection) {
        retrofitManager.enqueueInfoJS(
            connection.fullURL,
            connection.userId,
            connection.userPw,
            object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.code() == 200) {
                        ITX.setDeviceInformationByInfoJS(
                            StringResponseParser.parseInfoJSToMap(response.body() ?: "")
                        )

                        startActivity(Intent(context, LiveViewActivity::class.java).apply {
                            putExtra("ctxPath", requireActivity().cacheDir?.path)
                            putExtra("conn", connection)
                        })
                    } else {
                        showShortToastMessage(requireActivity().getString(R.string.failtoconnect))
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    showShortToastMessage(requireActivity().getString(R.string.failtoconnect))
                }
            }
        )
    }

    private fun showUsingSequrinetManualDialog() {
        val firstShowSequrinetManualDialog =
            getValueFromSharedPreferences("PrefName", "showSequriCover", true)
        // The manual dialog is shown while "showSequriCover" is unset or true, and only when the
        // fragment is added.
        if (firstShowSequrinetManualDialog && isAdded) {
            UsingSequrinetManualDialog(requireContext()).show()
        }
    }

    /**
     * saveLoginInformation
     *
     * 로컬 DB에 로그인 정보를 저장하고, 저장에 성공하면 서버 리스트의 해당 항목에도 반영한다.
     *
     * @param conn
     */
    fun saveLoginInformation(conn: Connection) {
        // Opens a fresh DBAdapter. When updateDeviceInfo reports success, the first matching list
        // entry gets the new credentials; remote entries match on camera index and local ones on
        // row id. Any exception is printed and swallowed, which leaves the list unchanged.
        try {
            val stDBHandler =
                DBAdapter(requireContext())
            stDBHandler.apply {
                open()

                if (updateDeviceInfo(conn)) {
                    serverList.find {
                        if(conn.isSequrinet) {
                            conn.sequrinetCamIdx == it.idx
                        } else {
                            conn.rowId == it.rowID
                        }
                    }
                    ?.apply {
                        userId = conn.userId
                        userPw = conn.userPw
                        autoLogin = conn.autoLogin
                    }
                }
            }
                .close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //</editor-fold>
}
