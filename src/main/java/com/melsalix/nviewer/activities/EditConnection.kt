/*
 * Edits one stored connection row. onResume reads the row id from the intent extras, loads that
 * row once through DBAdapter into the form, and wires the recorder/camera toggles and the save and
 * cancel buttons. On save, the host text is normalized (protocol prefix stripped, IPv6 hosts
 * bracketed) and checked by isValidated, which opens the adapter itself to look for name clashes.
 * Only when the checks pass is the row updated and the activity finished with RESULT_OK. The
 * adapter is opened and closed around each use rather than held open between callbacks.
 */
package com.melsalix.nviewer.activities

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import android.widget.ToggleButton

import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.common.Validator
import com.melsalix.nviewer.R
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.databinding.EditConnectionBinding
import com.melsalix.utils.MyNetUtils

import android.database.Cursor

class EditConnection : Activity() {

    /**
     * Row id read from the "_id" extra on each resume; both the initial load and the update use
     * it.
     */
    private var mRowId: Long = 0
    var databaseAdapter: DBAdapter = DBAdapter(this)
    private var dvrServerName: String? = null
    private var url: String? = null
    private var httpPort = 0
    private var rtspPort = 0
    private var userId: String? = null
    private var password: String? = null
    /**
     * Name the row had when loaded; isValidated compares the entered name with it to decide how
     * many rows with that name may already exist.
     */
    private var exDvrServerName: String? = null
    /**
     * selectDeviceType paints the checked toggle with this value and the unchecked one with
     * textColorSelectedButton.
     */
    private val textColorUnselectedButton = "#FFFFFF"
    private val textColorSelectedButton = "#555D69"
    /**
     * Message shown for a blank name; it switches between the recorder and camera texts as the
     * device type changes.
     */
    private var emptyDeviceNameErrMsg = ""
    /**
     * Guards the database load so a later onResume does not overwrite the user's edits with the
     * stored values.
     */
    private var isLoaded = false
    lateinit var binding: EditConnectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The custom title must be requested before setContentView, and its layout is set with
        // setFeatureInt only after it, so these calls keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        binding = EditConnectionBinding.inflate(layoutInflater)

        setContentView(binding.root)
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title)

        // On API 35 and above, the decor view is padded by the status and navigation bar insets so
        // the form sits between the bars; the insets are returned unchanged.
        if (Build.VERSION.SDK_INT >= 35) {
            window.decorView.setOnApplyWindowInsetsListener { view: View?, insets: WindowInsets? ->
                val statusBars = insets!!.getInsets(WindowInsets.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsets.Type.navigationBars())
                view!!.setPadding(0, statusBars.top, 0, navigationBars.bottom)
                insets
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume and resets the message to the recorder text; it is set again
        // below once the selected type is known.
        emptyDeviceNameErrMsg = getString(R.string.add_dvr_err_servername)

        // The map button belongs to the shared custom title layout and has no use on this screen.
        val title = findViewById<ImageButton>(R.id.custom_title_map_button)
        title.visibility = View.GONE

        binding.menuConnTitle.setText(R.string.menu_conn_edit)

        val extras = intent.extras
        // The intent must carry extras or this throws; a missing "_id" gives 0.
        mRowId = extras!!.getLong("_id")
        // On the first resume neither toggle is checked, so recorder is the default; init may then
        // switch it to camera from the stored row.
        if (!binding.sequrinetDeviceTypeRecorder.isChecked && !binding.sequrinetDeviceTypeCamera.isChecked) {
            selectDeviceType(binding.sequrinetDeviceTypeRecorder)
        }
        binding.sequrinetDeviceTypeRecorder.setOnClickListener { v ->
            selectDeviceType(v as ToggleButton)
            emptyDeviceNameErrMsg = getString(R.string.add_dvr_err_servername)
        }
        binding.sequrinetDeviceTypeCamera.setOnClickListener { v ->
            selectDeviceType(v as ToggleButton)
            emptyDeviceNameErrMsg = getString(R.string.add_camera_err_servername)
        }

        // without Sequrinet, use the generic DVR labels
        if (!ITX.isEnableSequrinet) {
            binding.txtUserid.text = getString(R.string.userID)
            binding.txtUserpw.text = getString(R.string.password)
            binding.userId.hint = getString(R.string.dvruserID)
            binding.userPw.hint = getString(R.string.dvrpassword)
        }

        if (!isLoaded) {
            databaseAdapter.open()
            init(databaseAdapter)
            databaseAdapter.close()
            isLoaded = true
        }
        // The message was reset to the recorder text at the top of onResume, so it is corrected
        // here when camera is selected.
        if (binding.sequrinetDeviceTypeCamera.isChecked) emptyDeviceNameErrMsg = getString(R.string.add_camera_err_servername)

        binding.save.setOnClickListener {
            dvrServerName = binding.dvrServerName.text.toString()
            var url = binding.url.text.toString()
            val iAutoLogin = if (binding.chkAutoLogin.isChecked) 1 else 0
            // Recorder is stored as 0 and camera as 4; init maps 0 to recorder and any other
            // stored value to camera.
            val iDeviceType = if (binding.sequrinetDeviceTypeRecorder.isChecked) 0 else 4

            //if url = {http:// or https://} then replace {protocol}
            if (url.contains("http://") || url.contains("https://")) {
                url = url.substring(url.indexOf("//") + 2)
            }

            if (Validator.isIpv6(url)) { //convert ipv6 host address
                // For example "2001:db8::1" becomes "[2001:db8::1]", while a link-local "fe80::1"
                // also gets "%" plus the local address appended inside the brackets.
                url = convertHostForIpv6(url)
            }
            // A blank or unparsable port becomes Int.MIN_VALUE so it fails the 1..65535 check
            // whenever that port field is visible.
            httpPort = if (binding.httpPort.text.toString() == "") Int.MIN_VALUE else binding.httpPort.text.toString().toIntOrNull() ?: Int.MIN_VALUE
            rtspPort = if (binding.rtspPort.text.toString() == "") Int.MIN_VALUE else binding.rtspPort.text.toString().toIntOrNull() ?: Int.MIN_VALUE
            userId = binding.userId.text.toString()
            password = binding.userPw.text.toString()
            if (isValidated(dvrServerName!!, url, httpPort, rtspPort, userId!!, password!!)) {
                databaseAdapter.open()
                // The row keeps mRowId, so an edit never inserts a new device.
                databaseAdapter.updateLocalDevice(mRowId, dvrServerName, url, httpPort, rtspPort, userId!!, password!!, iAutoLogin, iDeviceType, null, null, -1)
                databaseAdapter.close()
                setResult(RESULT_OK)
                finish()
            }
        }
        binding.cancel.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Fills the activity fields and the form from the stored row; rows with count 0 leave the form
     * as it was.
     */
    private fun init(dbAdapter: DBAdapter) {
        val cLocalDevice: Cursor? = dbAdapter.fetchLocalDevice(mRowId)
        if (cLocalDevice != null) {
            if (cLocalDevice.count > 0) {
                dvrServerName = cLocalDevice.getString(cLocalDevice.getColumnIndexOrThrow("dvr_server_name"))
                exDvrServerName = dvrServerName
                url = cLocalDevice.getString(cLocalDevice.getColumnIndexOrThrow("url"))
                httpPort = cLocalDevice.getInt(cLocalDevice.getColumnIndexOrThrow("http_port"))
                rtspPort = cLocalDevice.getInt(cLocalDevice.getColumnIndexOrThrow("rtsp_port"))

                // short non-empty ids are stored as plain text, others are encrypted
                if (cLocalDevice.getString(cLocalDevice.getColumnIndexOrThrow("user_id")).isNotEmpty() &&
                    cLocalDevice.getString(cLocalDevice.getColumnIndexOrThrow("user_id")).length < 20) {
                    // An empty stored id also takes the decrypt branch, as does any id of 20 or
                    // more characters; the password always follows the branch the id took.
                    userId = cLocalDevice.getString(cLocalDevice.getColumnIndexOrThrow("user_id"))
                    password = cLocalDevice.getString(cLocalDevice.getColumnIndexOrThrow("user_pw"))
                } else {
                    userId = ITX.decryptBynaryToString(cLocalDevice.getString(cLocalDevice.getColumnIndexOrThrow("user_id")))
                    password = ITX.decryptBynaryToString(cLocalDevice.getString(cLocalDevice.getColumnIndexOrThrow("user_pw")))
                }

                val iAutoLogin = cLocalDevice.getInt(cLocalDevice.getColumnIndexOrThrow("auto_login"))
                val iDeviceType = cLocalDevice.getInt(cLocalDevice.getColumnIndexOrThrow("device_type"))

                //----- set components -----
                // 1.DVR server name
                if (!Validator.isBlankOrNull(dvrServerName)) {
                    binding.dvrServerName.setText(dvrServerName)
                }

                // 2.URL
                if (!Validator.isBlankOrNull(url)) {
                    // Brackets and a wlan or p2p scope are stripped before display, so the user
                    // edits a bare address.
                    binding.url.setText(convertUrlToNormal(url!!))
                }

                // 3.HTTP port
                binding.httpPort.setText(if (httpPort > 0) httpPort.toString() else "")

                // 4.RTSP port
                binding.rtspPort.setText(if (rtspPort > 0) rtspPort.toString() else "")

                // 5. userId
                if (!Validator.isBlankOrNull(userId)) {
                    binding.userId.setText(userId)
                }

                // 6. password
                if (!Validator.isBlankOrNull(password)) {
                    binding.userPw.setText(password)
                }

                // 7.auto sign
                binding.chkAutoLogin.isChecked = iAutoLogin == 1

                // 8.recorder / camera
                selectDeviceType(
                    if (iDeviceType == 0)
                        binding.sequrinetDeviceTypeRecorder
                    else
                        binding.sequrinetDeviceTypeCamera
                )
            }
        }
        cLocalDevice!!.close()
    }

    /**
     * Makes the two toggles act as a pair: any button whose id is not the recorder's is treated as
     * the camera, its partner is unchecked and the text colors are swapped.
     */
    private fun selectDeviceType(targetButton: ToggleButton) {
        val anotherButton: ToggleButton = if ((targetButton.id == binding.sequrinetDeviceTypeRecorder.id)) {
            binding.sequrinetDeviceTypeCamera
        } else {
            binding.sequrinetDeviceTypeRecorder
        }
        anotherButton.isChecked = false
        targetButton.isChecked = true
        targetButton.setTextColor(Color.parseColor(textColorUnselectedButton))
        anotherButton.setTextColor(Color.parseColor(textColorSelectedButton))
    }

    private fun isValidated(
        dvrServerName: String, url: String?, httpPort: Int, rtspPort: Int,
        userId: String, userPw: String,
    ): Boolean {
        // The save handler calls this while the adapter is closed, so it opens and closes the
        // adapter itself.
        databaseAdapter.open()
        val cursor: Cursor? = databaseAdapter.fetchLocalDevice(dvrServerName)
        // Trimming with it <= ' ' strips spaces and control characters, so a name of only spaces
        // counts as empty.
        val boEmptyDeviceName = dvrServerName.trim { it <= ' ' }.isEmpty()
        // When the edited device keeps its own name, a single row with this name is allowed; a new
        // name must not match any row.
        val boExistedDeviceName = cursor != null && cursor.count > (if (dvrServerName == exDvrServerName) 1 else 0)
        val boEmptyURL = url?.trim { it <= ' ' }?.isEmpty() ?: true
        // Equal ports fail both visible port checks; with both set to 554 the HTTP message is
        // reported first. Two blank fields are also equal, both being Int.MIN_VALUE.
        val boWrongPortNumber = rtspPort == httpPort
        // A hidden port field is never checked, whatever its value.
        val boAvailableHTTPPort: Boolean = binding.httpPort.visibility == View.VISIBLE && (httpPort < 1 || httpPort > 65535 || boWrongPortNumber)
        val boAvailableRTSPPort: Boolean = binding.rtspPort.visibility == View.VISIBLE && (rtspPort < 1 || rtspPort > 65535 || boWrongPortNumber)
        val boEmptyUserId = userId.trim { it <= ' ' }.isEmpty()
        val boEmptyPassword = userPw.trim { it <= ' ' }.isEmpty()
        var errMsg = ""
        var isValidParam = false
        // Checks run in this order and only the first failure is shown, so one save reports at
        // most one error.
        if (boEmptyDeviceName) {
            errMsg = emptyDeviceNameErrMsg
        } else if (boExistedDeviceName) { // duplicated name
            errMsg = "'" + dvrServerName + "' " + getString(R.string.add_dvr_err_serverexist)
        } else if (boEmptyURL) {
            errMsg = getString(R.string.add_dvr_err_url)
        } else if (boAvailableHTTPPort) { // HTTP port range
            errMsg = httpPort.toString() + " " + getString(R.string.add_dvr_err_httpabalable)
        } else if (boAvailableRTSPPort) { // RTSP port range
            errMsg = rtspPort.toString() + " " + getString(R.string.add_dvr_err_rtspabalable)
        } else if (boEmptyUserId) {
            // An empty user id or password reports the field's label string as the message.
            errMsg = getString(R.string.dvruserID)
        } else if (boEmptyPassword) {
            errMsg = getString(R.string.dvrpassword)
        } else {
            isValidParam = true
        }
        // Blank credentials are cleared on the activity fields whether or not validation passes.
        if (boEmptyUserId) this.userId = ""
        if (boEmptyPassword) this.password = ""
        if (errMsg.isNotEmpty()) {
            Toast.makeText(baseContext, errMsg, Toast.LENGTH_SHORT).show()
        }
        cursor!!.close()
        databaseAdapter.close()
        return isValidParam
    }

    // remove brackets, % and an interface number
    // url = "[fe80::3a79:9c59:6852:3448%wlan1%3]" > "fe80::3a79:9c59:6852:3448", everything from the first % is dropped
    private fun convertUrlToNormal(hostIp: String): String {
        var hostIp = hostIp
        // Brackets are removed only when both the first and last characters are brackets.
        if (hostIp.startsWith("[") && hostIp.endsWith("]")) hostIp = hostIp.replace("[", "").replace("]", "")

        // remove '%wlan'
        if (hostIp.contains("%wlan") || hostIp.contains("p2p")) {
            hostIp = hostIp.split("%").dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
        return hostIp
    }

    // wrap an IPv6 host in brackets; link-local (fe80) hosts get a "%" scope suffix
    private fun convertHostForIpv6(hostIp: String): String {
        // take(4) gives the whole host when it is shorter than four characters.
        val strTemp = hostIp.take(4)
        var hostIp = hostIp
        // The check is case-sensitive: "FE80::1" gets no scope suffix, only the brackets.
        if (strTemp == "fe80") hostIp = hostIp + "%" + MyNetUtils().localIpAddress
        hostIp = "[$hostIp]"
        return hostIp
    }
}
