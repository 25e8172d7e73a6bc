/*
 * Registers the devices a user checked during a network search. The checked devices arrive as a
 * parcelable list extra and fill NetworkSearchAddDeviceListAdapter, and the authority dialog
 * writes one ID and password into every row. Pressing the add button starts a coroutine that
 * handles each device in one of two ways. It either posts the device to the Ipex service and
 * stores the returned camera data, or stores it directly as a local device. It then shows success
 * or lists the failures, and devices already stored are remembered in savedDevices so a later
 * press retries only the rest.
 */
package com.melsalix.nviewer.activities.network_search

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.PostUcgInfoRequest
import com.melsalix.httpapi.body.ipex.UcgInfoResponse
import com.melsalix.httpapi.retrofit.PostUcgInfoString
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.connection_list.ServerInfo
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.view.BackPressButton
import com.melsalix.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NetworkSearchAddDeviceActivity : AppCompatActivity() {

    /**
     * The four dialogs are lateinit and are all assigned in onCreate before any click listener can
     * use them.
     */
    lateinit var enterAllAuthorityDialog: AlertDialog
    lateinit var progressDialog: AlertDialog
    lateinit var successDialog: AlertDialog
    lateinit var failedDialog: AlertDialog

    lateinit var networkSearchAddDeviceListAdapter: NetworkSearchAddDeviceListAdapter

    /**
     * Holds the exact device instances already written to the database during this activity; the
     * add handler skips them by reference, so pressing add again after a partial failure only
     * retries the devices that failed.
     */
    private val savedDevices: MutableList<SearchedDevice> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_network_searching_add_device)

        // On API 35 and above the decor view is padded by the status bar height at the top and the
        // navigation bar height at the bottom and tinted with the title color; the insets are
        // returned unchanged so child views still receive them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.window.decorView.setOnApplyWindowInsetsListener { v, windowInsets ->
                val systemBars = windowInsets.getInsets(WindowInsets.Type.statusBars())
                val navigationBars = windowInsets.getInsets(WindowInsets.Type.navigationBars())
                v.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.title_background)
                )
                v.setPadding(0, systemBars.top, 0, navigationBars.bottom)
                windowInsets
            }
        }

        findViewById<BackPressButton>(R.id.button_back_network_searching_add_device).setOnClickListener {
            this@NetworkSearchAddDeviceActivity.finish()
        }

        // "none" is the fallback when no token is stored, so the adapter's second argument is true
        // only when some token exists.
        val token = this.getSharedPreferences("PrefName", Context.MODE_PRIVATE)
            .getString("X-AUTH-TOKEN", "none")

        // The confirm callback reads the ID and password fields from the dialog itself and copies
        // them into every adapter row; cancel only dismisses.
        enterAllAuthorityDialog = DialogBuilder.createAuthorityDialog(
            this,
            this.layoutInflater,
            {
                val (id, password) = Pair(
                    enterAllAuthorityDialog.findViewById<EditText>(R.id.edit_login_id_dialog_enter_all_authority_add_device).text.toString(),
                    enterAllAuthorityDialog.findViewById<EditText>(R.id.edit_login_password_dialog_enter_all_authority_add_device).text.toString()
                )

                networkSearchAddDeviceListAdapter.updateAuthorityOfAllItem(id, password)
            },
            {
                enterAllAuthorityDialog.dismiss()
            }
        )

        progressDialog = DialogBuilder.createProgressDialog(
            this,
            this.layoutInflater
        )

        // Confirming the success dialog returns ACTIVITY_RESULT_ADD_DEVICE_SUCCESS (1000) to the
        // caller and closes this screen.
        successDialog = DialogBuilder.createTitleDialog(
            this,
            this.layoutInflater,
            "",
            getString(R.string.Success),
            {
                this@NetworkSearchAddDeviceActivity.setResult(ACTIVITY_RESULT_ADD_DEVICE_SUCCESS)
                this@NetworkSearchAddDeviceActivity.finish()
            }
        )

        // This dialog's own callback does nothing; its view is replaced with the list of failed
        // devices each time it is shown.
        failedDialog = DialogBuilder.createTitleDialog(
            this,
            this.layoutInflater,
            "",
            getString(R.string.Failed),
            {
            }
        )

        // The key read here is the same string as DATA_CHECKED_DEVICE_LIST; a missing extra yields
        // an empty list.
        networkSearchAddDeviceListAdapter = NetworkSearchAddDeviceListAdapter(
            intent.getParcelableArrayListExtra("CHECKED_DEVICE_LIST") ?: ArrayList(),
            token != "none"
        )

        val list = findViewById<RecyclerView>(R.id.list_checked_list_network_searching_add_device)

        list.layoutManager = LinearLayoutManager(this)
        list.isNestedScrollingEnabled = true
        list.adapter = networkSearchAddDeviceListAdapter
        list.addItemDecoration(
            DividerItemDecoration(
                list.context,
                DividerItemDecoration.VERTICAL
            )
        )

        findViewById<Button>(R.id.button_input_authority_network_searching_add_device).setOnClickListener {
            enterAllAuthorityDialog.show()
        }

        findViewById<Button>(R.id.button_add_device_network_searching_add_device).setOnClickListener {
            // The whole registration runs in a coroutine off the main thread, so every dialog call
            // below is switched to Dispatchers.Main.
            GlobalScope.launch {
                var retrofitManager = RetrofitManager()
                // The filter uses reference identity (===), not equality, so only the very
                // instances added to savedDevices are skipped.
                val originDeviceList: List<SearchedDevice> = networkSearchAddDeviceListAdapter.getDeviceList()
                    .filter { d -> savedDevices.none { it === d } }
                val penddingDeviceList: MutableList<SearchedDevice> = ArrayList()

                val mGlobalPref =
                    getSharedPreferences("PrefName", Context.MODE_PRIVATE)
                // The stored ID is passed through ITX.decryptBynaryToString and written with every
                // saved device; an absent preference becomes an empty string before the call.
                val mSQRid = ITX.decryptBynaryToString(
                    mGlobalPref.getString("SequriID", "") ?: ""
                )
                val mAuth = mGlobalPref.getString("X-AUTH-TOKEN", "") ?: ""

                withContext(Dispatchers.Main) {
                    progressDialog.show()
                }

                // The database is opened once for the whole batch, and every add call in the loop
                // relies on it being open.
                val dbAdapter: DBAdapter = DBAdapter(this@NetworkSearchAddDeviceActivity)
                dbAdapter.open()
                try {

                val checkedList = findViewById<RecyclerView>(R.id.list_checked_list_network_searching_add_device)

                // The destructuring is positional: if SearchedDevice's component order changes,
                // different values land in these names without any compile error.
                originDeviceList.forEachIndexed { _, device ->
                    val (
                        _, macAddress, ipAddress, _, _, _, _, _,
                        httpPort, _, rtspPort, predeployed, _, _,
                        autoRegister, _, manufactureType, userId, userPassword
                    ) = device

                    // For example "AA:BB:CC:00:11:22" becomes "aabbcc001122", and this form is
                    // used for both the request and the database.
                    var macAddressUpdate = macAddress.replace(":", "").lowercase()

                    // A predeployed value of 0 is stored as 4, and any other value is stored as 0.
                    val predeployedUpdate: Int = if (predeployed.toInt() == 0) 4 else 0

                    if (autoRegister) {
                        // A new service proxy is created for each device from the same
                        // RetrofitManager.
                        val uploadService: PostUcgInfoString = retrofitManager
                            .retrofitIpex
                            .create(PostUcgInfoString::class.java)
                        val uploadSearch = uploadService
                            .request(
                                mAuth,
                                PostUcgInfoRequest(
                                    manufactureType,
                                    macAddressUpdate,
                                    1,
                                    ipAddress,
                                    httpPort.toInt(),
                                    rtspPort.toInt(),
                                    true,
                                    ""
                                )
                            )
                        // Each step is wrapped, so a network exception gives a null response and
                        // an unreadable body falls back to JSON whose code is 504. Unparsable JSON
                        // gives a null code, and all three fail the check below, which puts the
                        // device on the pending list instead of ending the loop.
                        val search = runCatching { uploadSearch.execute() }.getOrNull()
                        val string = runCatching { search?.body()?.string() }.getOrNull() ?: "{\"code\":\"504\"}"
                        val code = runCatching { JSONObject(string).getInt("code") }.getOrNull()
                        // Success needs HTTP 200 and also a "code" of 200 in the body; for example
                        // HTTP 200 with {"code":401} still counts as a failure.
                        if (search == null || search.code() != 200 || code != 200) {
                            penddingDeviceList.add(device)
                        } else {
                            // The same body text is parsed again by Gson into UcgInfoResponse to
                            // read the camera index, name, URL, ports and contract number.
                            val response = Gson().fromJson(string, UcgInfoResponse::class.java)
                            dbAdapter.addSequrinetDevice(
                                macAddressUpdate,
                                userId,
                                userPassword,
                                0,
                                response.data.camIdx,
                                response.data.camName,
                                mSQRid,
                                response.data.contractNo
                            )
                            // The id is the negated new list size: with 3 entries already present,
                            // the new server gets -4.
                            ITX.serverList.add(
                                ServerInfo(
                                    (ITX.serverList.size + 1) * -1L,  // 새로 삽입하기 때문에 음수로 되도록 한다.
                                    null,
                                    manufactureType,
                                    true,
                                    macAddressUpdate,  //macAddress
                                    userId,
                                    userPassword,
                                    response.data.camIdx,
                                    response.data.url,
                                    response.data.localHttpPort,
                                    response.data.localRtspPort,
                                    0,
                                    0,
                                    "m",
                                    response.data.contractNo ?: "",
                                    response.data.https)
                            )
                            // Only devices whose registration and database write both ran are
                            // remembered, so they are skipped on the next press.
                            savedDevices.add(device)
                        }
                    } else if (!autoRegister) {
                        // Devices not marked for auto registration skip the network entirely and
                        // are stored with their searched IP and ports, so they never reach the
                        // pending list.
                        dbAdapter.addLocalDevice(
                            manufactureType,
                            ipAddress,
                            httpPort.toInt(),
                            rtspPort.toInt(),
                            userId,
                            userPassword,
                            0,
                            predeployedUpdate,
                            macAddressUpdate,
                            mSQRid,
                            -1
                        )
                        savedDevices.add(device)
                    }
                }

                withContext(Dispatchers.Main) {
                    progressDialog.dismiss()
                    // An empty pending list means every device handled in this run was stored;
                    // devices filtered out as already saved are not counted here.
                    if (penddingDeviceList.size == 0) {
                        successDialog.show()
                    } else {
                        // Each failure rebuilds the dialog view with the failed device names, one
                        // per line. After show() the message is set again through the dialog's own
                        // null-checked lookup.
                        failedDialog.apply {
                            setView(
                            layoutInflater
                                .inflate(R.layout.dialog_simple_title, null)
                                .apply {
                                    findViewById<TextView>(R.id.text_title_dialog_simple_title)
                                        .text = getString(R.string.network_search_add_device_fail)
                                    findViewById<TextView>(R.id.text_message_dialog_simple_title)
                                        .text = penddingDeviceList.joinToString("\n") { it.deviceName }
                                }
                            )
                            show()
                            findViewById<TextView>(R.id.text_message_dialog_simple_title)
                                ?.text = penddingDeviceList.joinToString("\n") { it.deviceName }
                        }
                    }
                }
                } finally {
                // The database is closed after every device has been written and the result
                // dialog has been shown, or when the run stops early.
                dbAdapter.close()
                }
            }
        }
    }

    /**
     * DATA_CHECKED_DEVICE_LIST matches the extra key read in onCreate, and
     * ACTIVITY_RESULT_ADD_DEVICE_SUCCESS is set only from the success dialog.
     */
    companion object {
        const val ACTIVITY_RESULT_ADD_DEVICE_SUCCESS = 1000
        const val DATA_CHECKED_DEVICE_LIST = "CHECKED_DEVICE_LIST"
    }
}
