/*
 * Registers or edits a recorder in a Sequrinet account, or saves a camera only to the local
 * database. The recorder/camera and MAC/DDNS toggle buttons switch which input layouts are
 * visible, and onResume fills the fields from intent extras according to the funcNum mode. Saving
 * a recorder goes through updateDeviceInformation, which posts or puts the form to the server.
 * When DDNS is chosen, tryRenewMacAddress first asks the device for its MAC. A server success
 * writes the device to DBAdapter and ITX.serverList and closes the screen, a 401 logs in and
 * repeats the update, and QR scan results come back through onActivityResult into both the fields
 * and the intent extras.
 */
package com.melsalix.nviewer.activities.sequrinet

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.common.Validator
import com.melsalix.httpapi.body.ipex.PostUcgInfoRequest
import com.melsalix.httpapi.body.ipex.PutUcgInfoRequest
import com.melsalix.httpapi.body.ipex.UcgInfoData
import com.melsalix.httpapi.body.ipex.UcgInfoResponse
import com.melsalix.httpapi.retrofit.PostUcgInfoString
import com.melsalix.httpapi.retrofit.PutUcgInfo
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.ActivityEx
import com.melsalix.nviewer.activities.connection_list.ServerInfo
import com.melsalix.nviewer.activities.util.CheckPermissionDialog
import com.melsalix.nviewer.activities.util.ProgressDialogManager
import com.melsalix.nviewer.activities.util.SequrinetLoginModule
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.databinding.AddConnectionToSequrinetBinding
import com.melsalix.utils.MyNetUtils
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every handler reads views through the binding and uses the progress dialog, so none of them may
 * run before onCreate has assigned both.
 */
class AddDeviceToSequrinetServer : ActivityEx() {
    /**
     * Assigned in onCreate before any listener is attached, and used by every method that reads or
     * changes the form.
     */
    private lateinit var addConnectionToSequrinetBinding: AddConnectionToSequrinetBinding

    /**
     * Created at the end of onCreate. tryRenewMacAddress and updateDeviceInformation show it
     * before a network call, and each callback closes it on every path.
     */
    private lateinit var progressDialogManager: ProgressDialogManager

    /**
     * Scheme put in front of the device URL in tryRenewMacAddress. Each save tap resets it to
     * ITX.DEFAULT_SSL, and the failure callback there switches it to "https" for the retry.
     */
    private var ssl = ITX.DEFAULT_SSL
    private val retrofitManager = RetrofitManager() // Retrofit 객체
    /**
     * Toast text for a blank device name. It starts empty, onResume sets it to the recorder
     * message, and each device-type button swaps in its own message when clicked.
     */
    private var emptyDeviceNameErrMsg = ""

    /**
     * Created lazily and then reused for the whole activity; each caller opens and closes it
     * around its own work.
     */
    private var dbAdapter: DBAdapter? = null
    /**
     * Returns the cached adapter. The `!!` cannot fail, because the field is assigned just above
     * whenever it was null.
     */
    private fun getDBAdapter(): DBAdapter {
        if (dbAdapter == null) {
            dbAdapter = DBAdapter(this)
        }
        return dbAdapter!!
    }

    /**
     * Called when the login module reports a failure. The OK button only dismisses the dialog, and
     * no retry follows.
     */
    private fun showLoginFailDialog() {
        AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(
            getString(
                R.string.failtologintitle
            )
        ).setMessage(getString(R.string.failtoconnect)).setPositiveButton(
            getString(R.string.ok)
        ) { dialog, which -> }.create().show()
    }

    /**
     * Runs after a 401 code from the server. A successful login calls updateDeviceInformation
     * again, which re-reads the form and resends the same request; a failed login shows the fail
     * dialog.
     */
    private fun loginBySequrinetLoginModule() {
        SequrinetLoginModule(this, object : SequrinetLoginModule.AfterLogin {
            override fun funcAfterLogin() {
                updateDeviceInformation()
            }

            override fun failToLogin() {
                showLoginFailDialog()
            }
        }).sequrinetLogin()
    }

    /**
     * Stores a device that the server accepted. The adapter is opened just for this insert and
     * closed straight after, so callers need not hold it open.
     */
    private fun addSequrinetDeviceToDb(
        macAddress: String,
        userId: String,
        userPw: String,
        autoLogin: Int,
        idx: Int,
        deviceName: String,
        sequrinetId: String,
        contractNo: String?
    ) {
        // The same cached instance that the other methods open and close in turn.
        val dbAdapter = getDBAdapter()
        dbAdapter.open()
        dbAdapter.addSequrinetDevice(
            macAddress,
            userId,
            userPw,
            autoLogin,
            idx,
            deviceName,
            sequrinetId,
            contractNo
        )
        dbAdapter.close()
    }

    /**
     * The mode that decides between a server POST and a PUT. With no "funcNum" extra, the screen
     * behaves as a plain add.
     */
    private fun fetchAddDeviceMode(): Int {
        return intent.getIntExtra("funcNum", R.id.REQ_ADD_SERVER_SEQURINET)
    }

    /**
     * The token is sent unchanged as the first argument of both Retrofit requests. An absent key
     * yields an empty string.
     */
    private fun fetchAuthTokenFromSharedPreferences(): String {
        val preferences = this.getSharedPreferences(
            "PrefName", Activity.MODE_PRIVATE
        )
        return preferences.getString("X-AUTH-TOKEN", "") ?: ""
    }

    /**
     * A stored value that is still encoded. The POST success path runs it through
     * ITX.decryptBynaryToString before saving, but the PUT success path passes it on as read. If
     * the key is absent, it returns "1".
     */
    private fun fetchSequrinetIdFromSharedPreferences(): String? {
        val preferences = this.getSharedPreferences(
            "PrefName", Activity.MODE_PRIVATE
        )
        return preferences.getString("SequriID", "1")
    }

    /**
     * Takes the "code" field from the POST response body, not the HTTP status. 401 returns null,
     * so no toast is shown and the login module handles it instead. Any code not listed, including
     * the 504 fallback, shows networkerror.
     */
    private fun handleHttpStatusCode(httpStatusCode: Int) {
        val string = when (httpStatusCode) {
            400 -> getString(R.string.parametererror)
            401 -> {
                // Starts a login whose success repeats updateDeviceInformation.
                loginBySequrinetLoginModule()
                null
            }

            500 -> getString(R.string.servererror)
            501 -> getString(R.string.macaddrerror)
            else -> getString(R.string.networkerror)
        }
        if (string != null) {
            showShortToastMessage(string)
        }
    }

    /**
     * Sets the checked state and the white text together; the return value lets a caller chain
     * calls, but no caller here uses it.
     */
    private fun selectButton(button: ToggleButton): ToggleButton {
        button.isChecked = true
        button.setTextColor(Color.WHITE)
        return button
    }

    private fun unselectButton(button: ToggleButton): ToggleButton {
        button.isChecked = false
        // Grey text marks the unselected toggle, the opposite of selectButton's white.
        button.setTextColor(Color.parseColor("#555D69"))
        return button
    }

    /**
     * 레코더 / 카메라 선택
     */
    private fun selectDeviceType(currentButton: ToggleButton) {
        // Choosing camera forces the DDNS connection type and hides the connect-type row, so a
        // camera can only be entered by address. Choosing recorder shows that row again but leaves
        // the earlier MAC/DDNS choice as it was.
        if (currentButton.getId() == addConnectionToSequrinetBinding.sequrinetDeviceTypeCamera.getId()) {
            selectConnectType(addConnectionToSequrinetBinding.sequrinetDeviceDdns)
            selectButton(currentButton)
            unselectButton(addConnectionToSequrinetBinding.sequrinetDeviceTypeRecorder)
            addConnectionToSequrinetBinding.layoutConnectType.visibility = View.GONE
        } else {
            selectButton(currentButton)
            unselectButton(addConnectionToSequrinetBinding.sequrinetDeviceTypeCamera)
            addConnectionToSequrinetBinding.layoutConnectType.visibility = View.VISIBLE
        }
    }

    /**
     * mac Address / ddns Address 선택
     */
    private fun selectConnectType(currentButton: ToggleButton) {
        // The two toggles work as a pair: exactly one is selected, and its layout is the only one
        // of the two that stays visible.
        var anotherType: ToggleButton? = null
        var becomeVisibleLayout: LinearLayout? = null
        var becomeGoneLayout: LinearLayout? = null
        // Any button other than the DDNS one is treated as the MAC button.
        if (currentButton.getId() == addConnectionToSequrinetBinding.sequrinetDeviceDdns.getId()) {
            anotherType = addConnectionToSequrinetBinding.sequrinetDeviceMac
            becomeVisibleLayout = addConnectionToSequrinetBinding.layoutConnectByDdnsAddress
            becomeGoneLayout = addConnectionToSequrinetBinding.layoutConnectByMacAddress

        } else {
            anotherType = addConnectionToSequrinetBinding.sequrinetDeviceDdns
            becomeVisibleLayout = addConnectionToSequrinetBinding.layoutConnectByMacAddress
            becomeGoneLayout = addConnectionToSequrinetBinding.layoutConnectByDdnsAddress
        }
        selectButton(currentButton)
        unselectButton(anotherType)
        becomeVisibleLayout.visibility = View.VISIBLE
        becomeGoneLayout.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires requestWindowFeature to run before setContentView, and setFeatureInt
        // for the custom title only after it, which is why the binding is inflated in between.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        addConnectionToSequrinetBinding = AddConnectionToSequrinetBinding.inflate(
            layoutInflater
        )
        setContentView(addConnectionToSequrinetBinding.getRoot())
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title)
        // From API 35 onward, the decor view pads itself by the status-bar top inset and the
        // navigation-bar bottom inset, so the form is not drawn under the system bars. Older
        // versions get no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
                val systemBarInsets =
                    insets.getInsets(WindowInsets.Type.statusBars())
                val navBarInsets =
                    insets.getInsets(WindowInsets.Type.navigationBars())
                v.setPadding(0, systemBarInsets.top, 0, navBarInsets.bottom)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }

        // 초기 ToggleButton 세팅
        addConnectionToSequrinetBinding.sequrinetDeviceMac.setChecked(true)
        // setChecked here skips selectButton, so the white text for these default toggles is
        // applied later, in onResume.
        addConnectionToSequrinetBinding.sequrinetDeviceTypeRecorder.setChecked(true)

        // DVR 추가
        addConnectionToSequrinetBinding.sequrinetDeviceTypeRecorder.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                selectDeviceType(addConnectionToSequrinetBinding.sequrinetDeviceTypeRecorder)
                // Only changes the message that a later blank-name check will show; nothing is
                // validated here.
                emptyDeviceNameErrMsg = getString(R.string.add_dvr_err_servername)
            }
        })

        // Camera 추가
        addConnectionToSequrinetBinding.sequrinetDeviceTypeCamera.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                selectDeviceType(addConnectionToSequrinetBinding.sequrinetDeviceTypeCamera)
                emptyDeviceNameErrMsg = getString(R.string.add_camera_err_servername)
            }
        })

        addConnectionToSequrinetBinding.sequrinetDeviceMac.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The MAC and DDNS buttons share one handler, and the clicked view decides which
                // layout becomes visible.
                selectConnectType(view as ToggleButton)
            }
        })
        addConnectionToSequrinetBinding.sequrinetDeviceDdns.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                selectConnectType(view as ToggleButton)
            }
        })

        // 수동 설정 CheckBox
        addConnectionToSequrinetBinding.chkManually.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The CheckBox has already toggled when onClick runs. Checked hides the DDNS
                // layout; unchecked shows it with a 1200 ms fade-in.
                if (addConnectionToSequrinetBinding.chkManually.isChecked) {
                    addConnectionToSequrinetBinding.layoutConnectByDdnsAddress.visibility =
                        View.GONE
                } else {
                    addConnectionToSequrinetBinding.layoutConnectByDdnsAddress.visibility =
                        View.VISIBLE
                    val fadeIn = AnimationUtils.loadAnimation(this@AddDeviceToSequrinetServer, android.R.anim.fade_in)
                    fadeIn.duration = 1200
                    addConnectionToSequrinetBinding.layoutConnectByDdnsAddress.startAnimation(
                        fadeIn
                    )
                }
            }
        })

        // QR Code 찍기
        addConnectionToSequrinetBinding.connAddByQrcodeForSequrinet.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Without camera permission, an explanation dialog is shown first. Its proceed
                // callback asks for the permission, and onRequestPermissionsResult opens the
                // scanner only if it was granted. back does nothing.
                if (ContextCompat.checkSelfPermission(
                        this@AddDeviceToSequrinetServer,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    val title =
                        getString(R.string.qr_permission_title)
                    val msg = getString(R.string.qr_permission_msg)
                    val permission: CheckPermissionDialog.TryCheckPermission =
                        object : CheckPermissionDialog.TryCheckPermission {
                            override fun proceed() {
                                ActivityCompat.requestPermissions(
                                    this@AddDeviceToSequrinetServer,
                                    arrayOf(Manifest.permission.CAMERA),
                                    CAMERA_PERMISSION
                                )
                            }
                            override fun back() {}
                        }
                    val checkPermissionDialog = CheckPermissionDialog(
                        this@AddDeviceToSequrinetServer,
                        title,
                        msg,
                        permission
                    )
                    checkPermissionDialog.show()
                } else {
                    // The scan result comes back to onActivityResult under
                    // REQ_READ_SERVER_INFO_BY_QR_CODE, the same request code that
                    // onRequestPermissionsResult uses.
                    val intent = Intent("com.melsalix.zxing.client.android.SCAN")
                    intent.putExtra("SCAN_MODE", "QR_CODE_MODE")
                    startActivityForResult(intent, R.id.REQ_READ_SERVER_INFO_BY_QR_CODE)
                }
            }
        })

        // 적용
        addConnectionToSequrinetBinding.saveAddSequrinetServer.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Resetting the scheme here means every tap starts at the default, even if an
                // earlier tap ended on the https retry.
                ssl = ITX.DEFAULT_SSL
                // Recorder with DDNS first fetches the MAC from the device, then updates the
                // server. Recorder with MAC goes straight to the server update. A camera takes the
                // else branch, which only writes to the local database and makes no network call.
                if (addConnectionToSequrinetBinding.sequrinetDeviceTypeRecorder.isChecked) {
                    if (addConnectionToSequrinetBinding.sequrinetDeviceDdns.isChecked) {
                        tryRenewMacAddress()
                    } else {
                        updateDeviceInformation()
                    }
                } else {
                    val deviceName = addConnectionToSequrinetBinding.sequrinetDeviceName.getText()
                        .toString()
                    val userId = addConnectionToSequrinetBinding.userIdForSequrinet.getText()
                        .toString()
                    val userPw = addConnectionToSequrinetBinding.userPwForSequrinet.getText()
                        .toString()
                    val deviceAddr = addConnectionToSequrinetBinding.deviceIpAddress.getText()
                        .toString()
                    val strHttpPort = addConnectionToSequrinetBinding.deviceHttpPort.getText()
                        .toString()
                    val strRtspPort = addConnectionToSequrinetBinding.deviceRtspPort.getText()
                        .toString()
                    // These defaults apply only when a port field is blank. Text that is not a
                    // number becomes -1, which the range checks below reject; for example, "abc"
                    // in the HTTP field shows add_dvr_err_httpport.
                    var httpPort = 8080
                    var rtspPort = 5554
                    val autoLogin = if (addConnectionToSequrinetBinding.isAutoLoginToDevice.isChecked)
                        1
                    else
                        0

                    if (!Validator.isBlankOrNull(strHttpPort)) {
                        httpPort = strHttpPort.toIntOrNull() ?: -1
                    }
                    if (!Validator.isBlankOrNull(strRtspPort)) {
                        rtspPort = strRtspPort.toIntOrNull() ?: -1
                    }
                    var host = deviceAddr
                    if (deviceAddr.contains("http://") || deviceAddr.contains("https://")) {
                        host = deviceAddr.substring(deviceAddr.indexOf("//") + 2)
                    }
                    // When Validator.isIpv6 accepts the host, it gets brackets, and a link-local
                    // suffix if it starts with "fe80", so that it can be stored as a host.
                    if (Validator.isIpv6(host)) {
                        host = convertHostForIpv6(host)
                    }
                    val dbAdapter = getDBAdapter()
                    dbAdapter.open()
                    // Looks up an existing local device with the same name. A non-empty cursor
                    // blocks the save, so a duplicate name is refused.
                    val localc = dbAdapter.fetchLocalDevice(deviceName)
                    var okToSave = false
                    // okToSave requires the same conditions that the message chain below tests one
                    // by one. The order of that chain decides which single error is shown. For
                    // example, a blank name with port 0 reports only the name.
                    if (!Validator.isBlankOrNull(deviceName) && (localc == null || localc.getCount() <= 0) && httpPort > 0 && httpPort <= 65535 && rtspPort > 0 && rtspPort <= 65535) {
                        okToSave = true
                    }
                    var msg = ""
                    if (Validator.isBlankOrNull(deviceName)) {
                        msg = emptyDeviceNameErrMsg
                    } else if (localc != null && localc.getCount() > 0) {
                        msg = "'" + deviceName + "' " + getString(R.string.add_dvr_err_serverexist)
                    } else if (httpPort <= 0) {
                        msg = getString(R.string.add_dvr_err_httpport)
                    } else if (httpPort > 65535) {
                        msg =
                            httpPort.toString() + getString(R.string.add_dvr_err_httpabalable)
                    } else if (rtspPort <= 0) {
                        msg = getString(R.string.add_dvr_err_rtsport)
                    } else if (rtspPort > 65535) {
                        msg =
                            rtspPort.toString() + getString(R.string.add_dvr_err_rtspabalable)
                    }
                    // The lookup cursor and the adapter are closed before the insert reopens the
                    // adapter, so each open is paired with its own close.
                    localc?.close()
                    dbAdapter.close()
                    if (okToSave == true) {
                        // DB에 내용 추가
                        dbAdapter.open()
                        val isupnp = 4
                        dbAdapter.addLocalDevice(
                            deviceName,
                            host,
                            httpPort,
                            rtspPort,
                            userId,
                            userPw,
                            autoLogin,
                            isupnp,
                            null,
                            null,
                            -1
                        )
                        dbAdapter.close()
                        // A successful camera save closes the screen at once, with no confirmation
                        // toast.
                        this@AddDeviceToSequrinetServer.finish()
                    } else {
                        showShortToastMessage(msg)
                    }
                }
            }
        })
        progressDialogManager = ProgressDialogManager(this)
    }

    /**
     * 화면이 Resume될 때
     */
    override fun onResume() {
        super.onResume()

        // Runs on every resume, so after coming back to the screen the recorder's blank-name text
        // is used until the camera button is clicked again.
        emptyDeviceNameErrMsg = getString(R.string.add_dvr_err_servername)
        // The map button is part of the custom title layout set in onCreate, so it is found
        // through the window rather than through the binding.
        val btnMap = getWindow().findViewById<ImageButton>(R.id.custom_title_map_button)
        btnMap.visibility = View.GONE

        val funcNum = fetchAddDeviceMode()
        val url = getIntent().getStringExtra("url")
        // A missing port extra falls back to 0, so the field shows "0" rather than staying empty.
        val localRtsp = getIntent().getIntExtra("rtspport", 0)
        val localHttp = getIntent().getIntExtra("httpport", 0)
        val name = getIntent().getStringExtra("serverName")
        val userID = getIntent().getStringExtra("userId")
        val userPW = getIntent().getStringExtra("userPw")
        val mac = getIntent().getStringExtra("mac")
        val autoLogin = getIntent().getIntExtra("autologin", 0)

        // Edit mode fills every field from the extras. It locks the MAC, address and port fields
        // and the QR button, tinted grey, so only name, credentials and auto-login can be changed.
        // The later PUT sends the "idx" extra as camIdx.
        if (funcNum == R.id.REQ_EDIT_SERVER_SEQURINET) {
            addConnectionToSequrinetBinding.sequrinetDeviceName.setText(name)
            addConnectionToSequrinetBinding.sequrinetDeviceMacAddress.setText(mac)
            addConnectionToSequrinetBinding.userIdForSequrinet.setText(userID)
            addConnectionToSequrinetBinding.userPwForSequrinet.setText(userPW)
            addConnectionToSequrinetBinding.deviceIpAddress.setText(url)
            addConnectionToSequrinetBinding.deviceRtspPort.setText(localRtsp.toString())
            addConnectionToSequrinetBinding.deviceHttpPort.setText(localHttp.toString())
            addConnectionToSequrinetBinding.isAutoLoginToDevice.setChecked(autoLogin == 1)

            addConnectionToSequrinetBinding.chkManually.visibility = View.GONE

            addConnectionToSequrinetBinding.sequrinetDeviceMacAddress.setEnabled(false)
            addConnectionToSequrinetBinding.deviceIpAddress.setEnabled(false)
            addConnectionToSequrinetBinding.deviceRtspPort.setEnabled(false)
            addConnectionToSequrinetBinding.deviceHttpPort.setEnabled(false)
            addConnectionToSequrinetBinding.connAddByQrcodeForSequrinet.setEnabled(false)

            addConnectionToSequrinetBinding.sequrinetDeviceMacAddress.backgroundTintList =
                ColorStateList.valueOf(Color.GRAY)

            addConnectionToSequrinetBinding.deviceIpAddress.backgroundTintList =
                ColorStateList.valueOf(Color.GRAY)

            addConnectionToSequrinetBinding.deviceRtspPort.backgroundTintList =
                ColorStateList.valueOf(Color.GRAY)

            addConnectionToSequrinetBinding.deviceHttpPort.backgroundTintList =
                ColorStateList.valueOf(Color.GRAY)
        }

        // The QR add mode fills only the address, MAC and ports. Because onActivityResult runs
        // before onResume, it writes scanned values back into the intent so that this step repeats
        // them instead of replacing them with old extras.
        if (funcNum == R.id.REQ_ADD_SERVER_BY_QR_CODE) {
            addConnectionToSequrinetBinding.deviceIpAddress.setText(url)
            addConnectionToSequrinetBinding.sequrinetDeviceMacAddress.setText(mac)
            addConnectionToSequrinetBinding.deviceRtspPort.setText(localRtsp.toString())
            addConnectionToSequrinetBinding.deviceHttpPort.setText(localHttp.toString())
        }

        // Hidden in every mode, whatever the edit branch above did.
        addConnectionToSequrinetBinding.chkManually.visibility = View.GONE
        val sequrinetDeviceTypeRecorder = addConnectionToSequrinetBinding.sequrinetDeviceTypeRecorder

        //지금 chk_dvr가 선택이 되었는지 아닌지에 따라 설정함
        if (sequrinetDeviceTypeRecorder.isChecked()) {
            sequrinetDeviceTypeRecorder.setTextColor(Color.WHITE)
        }
        val sequrinetDeviceTypeCamera = addConnectionToSequrinetBinding.sequrinetDeviceTypeCamera
        if (sequrinetDeviceTypeCamera.isChecked()) {
            sequrinetDeviceTypeCamera.setTextColor(Color.WHITE)
        }
        val sequrinetDeviceMac = addConnectionToSequrinetBinding.sequrinetDeviceMac
        if (sequrinetDeviceMac.isChecked()) {
            sequrinetDeviceMac.setTextColor(Color.WHITE)
            addConnectionToSequrinetBinding.layoutConnectByMacAddress.visibility = View.VISIBLE
            addConnectionToSequrinetBinding.layoutConnectByDdnsAddress.visibility = View.GONE
        }
        val sequrinetDeviceDdns = addConnectionToSequrinetBinding.sequrinetDeviceDdns
        if (sequrinetDeviceDdns.isChecked()) {
            sequrinetDeviceDdns.setTextColor(Color.WHITE)
            addConnectionToSequrinetBinding.layoutConnectByMacAddress.visibility = View.GONE
            addConnectionToSequrinetBinding.layoutConnectByDdnsAddress.visibility = View.VISIBLE
        }

        //닫기
        addConnectionToSequrinetBinding.cancelAddSequrinetServer.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                this@AddDeviceToSequrinetServer.finish()
            }
        })

        // Starts the looping finger animation over the QR button again on every resume.
        displayFingerIconToQrCode()
    }

    /**
     * 안드로이드 권한
     */
    public override fun onRequestPermissionsResult(
        resultCode: Int,
        permissions: Array<String>,
        grantResult: IntArray
    ) {
        // The first parameter here is the request code passed to requestPermissions, matched
        // against CAMERA_PERMISSION.
        when (resultCode) {
            // Only the first grant is checked, because only the camera permission was requested. A
            // denial is only logged, and the user sees nothing.
            CAMERA_PERMISSION -> if (grantResult.isNotEmpty() && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent("com.melsalix.zxing.client.android.SCAN")
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE")
                startActivityForResult(intent, R.id.REQ_READ_SERVER_INFO_BY_QR_CODE)
            } else {
                Log.e("QRCODE", getApplicationContext().getString(R.string.permission_error))
            }
        }
    }

    /**
     * Mac Address 재갱신
     */
    private fun tryRenewMacAddress() {
        val userId = addConnectionToSequrinetBinding.userIdForSequrinet.getText().toString()
        val userPw = addConnectionToSequrinetBinding.userPwForSequrinet.getText().toString()
        val deviceAddr = addConnectionToSequrinetBinding.deviceIpAddress.getText().toString()
        var host = deviceAddr
        if (Validator.isIpv6(deviceAddr)) {
            host = convertHostForIpv6(host)
        }
        // As in the camera path, a blank port keeps its default and a non-number becomes -1. Here,
        // though, 0 passes the range check, because the test is `< 0` rather than `<= 0`.
        var httpPort = 8080
        val strHttpPort = addConnectionToSequrinetBinding.deviceHttpPort.text.toString()
        val strRtspPort = addConnectionToSequrinetBinding.deviceRtspPort.text.toString()
        var rtspPort = 5554
        if (!Validator.isBlankOrNull(strHttpPort)) {
            httpPort = strHttpPort.toIntOrNull() ?: -1
        }
        if (!Validator.isBlankOrNull(strRtspPort)) {
            rtspPort = strRtspPort.toIntOrNull() ?: -1
        }
        var errMsg = ""
        var okToUpdate = false
        // The outer test admits only valid input, and the inner chain picks one message. Missing
        // address or credentials come before ports. For example, an empty password with port 70000
        // reports parametererror.
        if (deviceAddr.length == 0 || userId.length == 0 || userPw.length == 0 || httpPort < 0 || httpPort > 65535 || rtspPort < 0 || rtspPort > 65535) {
            if (deviceAddr.length == 0 || userId.length == 0 || userPw.length == 0) {
                errMsg = getText(R.string.parametererror).toString()
            } else if (httpPort < 0 || httpPort > 65535) {
                errMsg =
                    httpPort.toString() + getString(R.string.add_dvr_err_httpabalable)
            } else {
                errMsg =
                    rtspPort.toString() + getString(R.string.add_dvr_err_rtspabalable)
            }
        } else {
            okToUpdate = true
            // The dialog is shown only on the path that goes on to the network call. On a retry it
            // was closed just before, so it is shown again.
            progressDialogManager.show()
        }

        if (okToUpdate == false) {
            showShortToastMessage(errMsg)
            return
        }

        retrofitManager.enqueueSystemManage(
            "$ssl://$host:$httpPort",
            userId,
            userPw,
            object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Any HTTP response counts as success here. If the body has no "macaddr"
                    // entry, the MAC field ends up empty, and updateDeviceInformation then rejects
                    // it with add_dvr_err_mac.
                    val responseMap = StringResponseParser.parseStringBodyToMap(response.body())
                    val mac = responseMap["macaddr"]
                    addConnectionToSequrinetBinding.sequrinetDeviceMacAddress.setText(mac)
                    progressDialogManager.close()
                    // Continues with the normal server update, which reads the MAC just written
                    // into the field.
                    updateDeviceInformation()
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Only an attempt made with ITX.DEFAULT_SSL gets a retry. The retry reruns the
                    // whole method, validation included, with ssl set to "https". A failure of an
                    // attempt made with any other scheme ends with failtoconnect.
                    val isDefaultSsl = ssl == ITX.DEFAULT_SSL
                    if (isDefaultSsl) {
                        // 기본 프로토콜로 실패하면 https로 한 번 더 시도
                        ssl = "https"
                        progressDialogManager.close()
                        tryRenewMacAddress()
                    } else {
                        progressDialogManager.close()
                        showShortToastMessage(getString(R.string.failtoconnect))
                    }
                }
            })
    }

    /**
     * qr code에 붙어있는 손가락 그림을 생성하는 Method
     */
    private fun displayFingerIconToQrCode() { // 손가락 모양을 생성한다.
        // Looked up by id instead of through the binding. The cast assumes R.id.finger is an
        // ImageView.
        val finger = findViewById<View>(R.id.finger) as ImageView

        val animAlpha = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        animAlpha.setDuration((2500 * 1).toLong())

        // Vertical move only, measured against the view's own height. For a view 100 px tall, it
        // goes from 10 px below its place to 30 px above it, while fading in over the same 2500
        // ms.
        val animMove =
            TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0.1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                -0.3f
            )
        animMove.setDuration((2500 * 1).toLong())

        // true makes both animations share the set's interpolator.
        val animSet = AnimationSet(true)
        animSet.addAnimation(animAlpha)
        animSet.addAnimation(animMove)
        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            // Restarting from the end callback makes the hint loop for as long as the view keeps
            // animating.
            override fun onAnimationEnd(animation: Animation) {
                displayFingerIconToQrCode()
            }
        })
        finger.startAnimation(animSet)
    }

    /**
     * 장치 정보를 text box에서 가져와서 갱신함
     */
    private fun updateDeviceInformation() {
        // Reads the whole form again on each call, so a retry after login uses whatever the fields
        // hold at that moment.
        val m: String
        val dName = addConnectionToSequrinetBinding.sequrinetDeviceName.getText().toString()
        m = addConnectionToSequrinetBinding.sequrinetDeviceMacAddress.getText().toString()
        // Lowercased with Locale.ROOT, so "AA:BB" always becomes "aa:bb" whatever the device
        // language. The lowercase form is what is sent, stored and listed.
        val mac = m.lowercase(Locale.ROOT)
        val userId = addConnectionToSequrinetBinding.userIdForSequrinet.getText().toString()
        val userPw = addConnectionToSequrinetBinding.userPwForSequrinet.getText().toString()
        val url = addConnectionToSequrinetBinding.deviceIpAddress.getText().toString()
        val strHttpPort = addConnectionToSequrinetBinding.deviceHttpPort.text.toString()
        val strRtspPort = addConnectionToSequrinetBinding.deviceRtspPort.text.toString()
        // Unlike the other two paths, a blank port becomes 0 here, not 8080 or 5554, and 0 passes
        // the range check. Non-numeric text still becomes -1 and is rejected.
        val httpPort = if (!Validator.isBlankOrNull(strHttpPort)) (strHttpPort.toIntOrNull() ?: -1) else 0
        val rtspPort = if (!Validator.isBlankOrNull(strRtspPort)) (strRtspPort.toIntOrNull() ?: -1) else 0
        val autoLogin = if (addConnectionToSequrinetBinding.isAutoLoginToDevice.isChecked) 1 else 0
        // Camera index of the device being edited. Only the PUT and the local list rebuild use it.
        val tid = intent.getIntExtra("idx", 0)

        var errMsg = ""
        // The MAC length check is reported last. For example, "00:11:22" (8 characters) with valid
        // name, credentials and ports shows add_dvr_err_mac. A blank name always takes precedence
        // over every other error.
        if (dName.length == 0 || userId.length == 0 || userPw.length == 0 || mac.length < 12 || httpPort < 0 || httpPort > 65535 || rtspPort < 0 || rtspPort > 65535) {
            if (dName.length == 0) {
                errMsg = emptyDeviceNameErrMsg
            } else if (userId.length == 0 || userPw.length == 0) {
                errMsg = applicationContext.getString(R.string.alert_add_id_pwd)
            } else if (httpPort < 0 || httpPort > 65535) {
                errMsg =
                    httpPort.toString() + getString(R.string.add_dvr_err_httpabalable)
            } else if (rtspPort < 0 || rtspPort > 65535) {
                errMsg =
                    rtspPort.toString() + getString(R.string.add_dvr_err_rtspabalable)
            } else {
                errMsg = getString(R.string.add_dvr_err_mac)
            }
            showShortToastMessage(errMsg)
            return
        } else {
            progressDialogManager.show() // load시작.
        }

        // Add and QR-add send a POST; edit sends a PUT with the existing camIdx. Any other funcNum
        // value sends no request.
        when (fetchAddDeviceMode()) {
            R.id.REQ_ADD_SERVER_SEQURINET, R.id.REQ_ADD_SERVER_BY_QR_CODE -> {
                val authToken = fetchAuthTokenFromSharedPreferences()
                val postUcgInfoString = retrofitManager.retrofitIpex.create(
                    PostUcgInfoString::class.java
                )
                // The server request always sends sync true and an empty advanced. The auto-login
                // checkbox value is only stored locally through addSequrinetDeviceToDb.
                val requestBody = PostUcgInfoRequest(
                    camName = dName,
                    camMacAddress = mac,
                    camInfoIdx = 1,
                    url = url,
                    httpPort = httpPort,
                    rtspPort = rtspPort,
                    sync = true,
                    advanced = ""
                )
                val call = postUcgInfoString.request(authToken, requestBody)
                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        progressDialogManager.close()
                        // Retrofit gives a null body for a response that is not successful. The
                        // fallback JSON then yields code 504, which handleHttpStatusCode shows as
                        // networkerror.
                        val responseBodyString = response.body()?.string() ?: "{\"code\":\"504\"}"
                        val jsonObject = JSONObject(responseBodyString)
                        val code = jsonObject.getInt("code")
                        val httpStatusCode = response.code()
                        // Success needs both the HTTP status and the body's own code to be 200.
                        // Any other code in the body, such as 401, goes to handleHttpStatusCode.
                        if (httpStatusCode == 200 && code == 200) {
                            val ucgInfoResponse = Gson().fromJson(
                                responseBodyString,
                                UcgInfoResponse::class.java
                            )
                            val ucgInfoData = ucgInfoResponse.data
                            // The stored ID is passed through ITX.decryptBynaryToString before it
                            // is saved with the device.
                            val sequrinetId = ITX.decryptBynaryToString(
                                fetchSequrinetIdFromSharedPreferences() ?: ""
                            )
                            // The database gets the name and index returned by the server, while
                            // the in-memory entry below uses the name typed into the form.
                            addSequrinetDeviceToDb(
                                mac,
                                userId,
                                userPw,
                                autoLogin,
                                ucgInfoData.camIdx,
                                ucgInfoData.camName,
                                sequrinetId,
                                ucgInfoData.contractNo
                            )

                            val contractNoTmp = ucgInfoData.contractNo ?: ""
                            // The new entry's id is minus the list size after adding. For example,
                            // with 3 entries already present, (3 + 1) * -1 gives -4.
                            ITX.serverList.add(
                                ServerInfo(
                                    (ITX.serverList.size + 1) * -1.toLong(), null,
                                    dName,
                                    true,
                                    mac,
                                    userId,
                                    userPw,
                                    ucgInfoData.camIdx,
                                    ucgInfoData.url,
                                    ucgInfoData.localHttpPort,
                                    ucgInfoData.localRtspPort,
                                    autoLogin,
                                    0,
                                    "m",
                                    contractNoTmp,
                                    ucgInfoData.https
                                )
                            )
                            finish()
                        } else {
                            // The body code is passed, not the HTTP status, so the 401/500/501
                            // mapping follows the server's JSON.
                            handleHttpStatusCode(code)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // A transport failure, such as no connection or a timeout, as opposed to
                        // an error status, always ends in networkerror.
                        t.printStackTrace()
                        progressDialogManager.close()
                        showShortToastMessage(getString(R.string.networkerror))
                    }
                })
            }

            R.id.REQ_EDIT_SERVER_SEQURINET -> {
                val authToken = fetchAuthTokenFromSharedPreferences()
                val putUcgInfo = retrofitManager.retrofitIpex.create(PutUcgInfo::class.java)
                val requestBody = PutUcgInfoRequest(
                    camName = dName,
                    camMacAddress = mac,
                    camInfoIdx = 1,
                    url = url,
                    camIdx = tid,
                    httpPort = httpPort,
                    rtspPort = rtspPort,
                    sync = true,
                    advanced = ""
                )
                val call = putUcgInfo.request(authToken, requestBody)
                call.enqueue(object : Callback<UcgInfoResponse> {
                    override fun onResponse(
                        call: Call<UcgInfoResponse>,
                        response: Response<UcgInfoResponse>
                    ) {
                        progressDialogManager.close()
                        val httpStatusCode = response.code()
                        // Only an HTTP 200 reaches the body-code switch. Any other status, 401
                        // included, shows networkerror and does not start a login.
                        if (httpStatusCode == 200) {
                            val codeFromResponse = response.body()?.code
                            val data: UcgInfoData? = response.body()?.data
                            when (codeFromResponse) {
                                200 -> {
                                    val dbAdapter = getDBAdapter()
                                    dbAdapter.open()
                                    val sequrinetId = fetchSequrinetIdFromSharedPreferences()
                                    // Shadows the form's url: the database row and list entry take
                                    // the server's URL and ports, or "" and 0 when data is null.
                                    val url: String = data?.url ?: ""
                                    val localHttpPort: Int = data?.localHttpPort ?: 0
                                    val localRtspPort: Int = data?.localRtspPort ?: 0
                                    val isAutoLoginChecked =
                                        if (addConnectionToSequrinetBinding.isAutoLoginToDevice.isChecked) 1 else 0
                                    // The full update with server data comes first. The
                                    // five-argument overload then rewrites MAC, credentials and
                                    // auto-login for the row selected by the "idx" extra.
                                    dbAdapter.updateSequrinetDevice(
                                        dName,
                                        url,
                                        localHttpPort,
                                        localRtspPort,
                                        userId,
                                        userPw,
                                        isAutoLoginChecked,
                                        mac,
                                        sequrinetId,
                                        data?.camIdx ?: -1,
                                        data?.contractNo,
                                    )
                                    showShortToastMessage(getString(R.string.ipex_registered))
                                    dbAdapter.updateSequrinetDevice(
                                        mac,
                                        userId,
                                        userPw,
                                        autoLogin,
                                        intent.getIntExtra("idx", 0)
                                    )
                                    dbAdapter.close()
                                    // Replaces every list entry whose idx matches the edited
                                    // device. Each replacement gets minus its position as id; for
                                    // example, the entry at position 2 gets -2, and position 0
                                    // gets 0.
                                    var i = 0
                                    val len = ITX.serverList.size
                                    while (i < len) {
                                        val dvr: ServerInfo = ITX.serverList[i]
                                        if (dvr.idx == getIntent().getIntExtra("idx", 0)) {
                                            ITX.serverList[i] = ServerInfo(
                                                (i * -1).toLong(),
                                                null,
                                                dName,
                                                true,
                                                mac,
                                                userId,
                                                userPw,
                                                tid,
                                                url,
                                                localHttpPort,
                                                localRtspPort,
                                                autoLogin,
                                                0,
                                                "m",
                                                if (data?.contractNo == null) "" else data.contractNo!!,
                                                data?.https ?: false
                                            )
                                        }
                                        i++
                                    }
                                    // A second toast follows ipex_registered before the screen
                                    // closes.
                                    showShortToastMessage(getString(R.string.save_server_list))
                                    finish()
                                }

                                501 -> {
                                    showShortToastMessage(getString(R.string.macaddrerror))
                                }

                                500 -> {
                                    showShortToastMessage(getString(R.string.servererror))
                                }

                                // The login module repeats updateDeviceInformation on success, so
                                // the PUT is resent with the current form.
                                401 -> loginBySequrinetLoginModule()
                                // 400:  응답오류
                                400 -> {
                                    showShortToastMessage(getString(R.string.parametererror))
                                }

                                // 나머지 에러 메시지
                                else -> {
                                    showShortToastMessage(getString(R.string.networkerror))
                                }
                            }
                        } else {
                            showShortToastMessage(getString(R.string.networkerror))
                        }
                    }

                    override fun onFailure(call: Call<UcgInfoResponse>, t: Throwable) {
                        progressDialogManager.close()
                        showShortToastMessage(getString(R.string.networkerror))
                    }
                })
            }
        }
    }

    /**
     * qr code를 읽어들여서 결과값을 내보냄
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan leaves the fields and extras unchanged. Every other result code is
        // processed.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        if (requestCode == R.id.REQ_READ_SERVER_INFO_BY_QR_CODE) {
            // The scan text is read as a URI with query parameters.
            val uri =
                Uri.parse(data!!.getStringExtra("SCAN_RESULT"))
            val id = uri.getQueryParameter("id")
            val ddns = uri.getQueryParameter("ddns")
            val httpPort = uri.getQueryParameter("p1")
            val rtspPort = uri.getQueryParameter("p2")

            // A full code needs id, ddns, p1 and p2, with both ports numeric. For example,
            // "scan?id=aabbccddeeff&ddns=host1&p1=80&p2=554" fills all four fields. A code with
            // only id sets just the MAC, and any other mix shows add_dvr_err_invalid_mac.
            if (id != null && ddns != null && httpPort != null && rtspPort != null && httpPort.toIntOrNull() != null && rtspPort.toIntOrNull() != null) {
                addConnectionToSequrinetBinding.sequrinetDeviceMacAddress.setText(id)
                addConnectionToSequrinetBinding.deviceIpAddress.setText(ddns)
                addConnectionToSequrinetBinding.deviceHttpPort.setText(httpPort)
                addConnectionToSequrinetBinding.deviceRtspPort.setText(rtspPort)
                // Written into the activity's own intent so that the onResume right after restores
                // the scanned values rather than the old extras.
                getIntent().putExtra("mac", id)
                getIntent().putExtra("url", ddns)
                getIntent().putExtra("httpport", httpPort.toInt())
                getIntent().putExtra("rtspport", rtspPort.toInt())
            } else if (id != null && ddns == null && httpPort == null && rtspPort == null) {
                addConnectionToSequrinetBinding.sequrinetDeviceMacAddress.setText(id)
                getIntent().putExtra("mac", id)
            } else {
                showShortToastMessage(getString(R.string.add_dvr_err_invalid_mac))
            }
        }
    }

    /**
     * The "fe80" test takes the first 4 characters and is case-sensitive, so "FE80::1" gets no
     * local address suffix.
     */
    private fun convertHostForIpv6(hostIp: String): String {
        // Always returns the host in brackets for use in a URL. For example, "2001:db8::1" becomes
        // "[2001:db8::1]", and "fe80::1" with a local address x becomes "[fe80::1%x]".
        var tmpHostIp = hostIp
        val preAddress = tmpHostIp.take(4)
        if (preAddress == "fe80") {
            // 링크 로컬 주소에는 로컬 IP를 붙인다
            val gatewayAddress = MyNetUtils().getLocalIpAddress()
            tmpHostIp = "$tmpHostIp%$gatewayAddress"
        }
        tmpHostIp = "[$tmpHostIp]"
        return tmpHostIp
    }

    companion object {
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        private const val CAMERA_PERMISSION = 1000
    }
}
