/*
 * Lets the user enter a recorder or camera connection and stores it through DBAdapter once the
 * input passes checks. onCreate builds the window and wires the two device-type toggles. onResume
 * picks a default type and sets the save, cancel and QR-scan handlers. Save reads the fields,
 * strips the scheme, brackets IPv6 hosts, parses the ports and calls isValidated before adding the
 * device. A scan result only fills the address and port fields and saves nothing.
 */
package com.melsalix.nviewer.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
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

class AddConnectionActivity : Activity() {
    private val dbAdapter = DBAdapter(this)
    lateinit var binding: EditConnectionBinding

    /**
     * Hold the last parsed ports: an empty field is stored as Integer.MIN_VALUE and unparseable
     * text as 0, so both fail the range check in isValidated.
     */
    private var httpPort = 0
    private var rtspPort = 0

    private val textColorUnselectedButton = "#FFFFFF"
    private val textColorSelectedButton = "#555D69"
    /**
     * Text shown for a blank device name; it is set from the chosen type in onResume and by each
     * type toggle's listener.
     */
    private var emptyDeviceNameErrMsg = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //Prohibit turning off screen
        // requestWindowFeature has to run before setContentView, and setFeatureInt after it, for
        // the custom title layout to be applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        binding = EditConnectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title)

        // On API 35 and above the decor view is padded by the status-bar top and navigation-bar
        // bottom insets so content clears the system bars; the insets are then returned unchanged.
        if(Build.VERSION.SDK_INT >= 35) {
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars())
                val navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars())

                v.setPadding(0, statusBarInsets.top, 0, navigationBarInsets.bottom)

                insets
            }
        }

        binding.sequrinetDeviceTypeRecorder.setOnClickListener{
            selectDeviceType(it.id)
            emptyDeviceNameErrMsg = getString(R.string.add_dvr_err_servername)
        }

        binding.sequrinetDeviceTypeCamera.setOnClickListener{
            selectDeviceType(it.id)
            emptyDeviceNameErrMsg = getString(R.string.add_camera_err_servername)
        }

        val et = binding.userId
        if (!ITX.isEnableSequrinet) {
            et.setText("")
            et.hint = getString(R.string.dvruserID)
        }


        val pw = binding.userPw
        if (!ITX.isEnableSequrinet) {
            pw.setText("")
            pw.hint = getString(R.string.dvrpassword)
        }
    }

    override fun onResume() {
        super.onResume()

        // Recomputed so the message matches the toggles when the activity returns; with neither
        // toggle checked it takes the recorder text, which agrees with the default chosen just
        // below.
        emptyDeviceNameErrMsg = getString(if (binding.sequrinetDeviceTypeCamera.isChecked) R.string.add_camera_err_servername else R.string.add_dvr_err_servername)

        val mapBtn = window.findViewById<ImageButton>(R.id.custom_title_map_button)
        mapBtn.visibility = View.GONE

        if (!binding.sequrinetDeviceTypeRecorder.isChecked && !binding.sequrinetDeviceTypeCamera.isChecked) {
            selectDeviceType(binding.sequrinetDeviceTypeRecorder.id)
        }

        binding.save.setOnClickListener{
            val dvruserId = binding.userId.text.toString() ?: ""
            val dvrpw = binding.userPw.text.toString() ?: ""
            val dvrServerName = binding.dvrServerName.text.toString() ?: ""
            var ip = binding.url.text.toString() ?: ""
            val isRecorder = binding.sequrinetDeviceTypeRecorder.isChecked

            // The recorder maps to type 0 and any other choice to 4; the auto-login checkbox
            // becomes 1 or 0.
            val type = if (isRecorder) 0 else 4
            val agentUse = if (binding.chkAutoLogin.isChecked) 1 else 0

            // Have to remove "*PREFIX*://" prefix from ip address
            if (ip.contains("http://") || ip.contains("https://")) {
                // parse host. expected format : *PREFIX*://host:port
                ip = ip.substring(ip.indexOf("//") + 2)
            }

            if (Validator.isIpv6(ip)) {
                ip = convertHostForIpv6(ip)
            }

            val hp = binding.httpPort.text.toString() ?: ""
            val rp = binding.rtspPort.text.toString() ?: ""
            // Example: "" gives Integer.MIN_VALUE, "abc" gives 0 and "8080" gives 8080; the error
            // toast then shows "-2147483648" or "0" before its message.
            httpPort = if (hp.isEmpty()) Integer.MIN_VALUE else try { Integer.parseInt(hp) } catch (e: Exception) { 0 }
            rtspPort = if (rp.isEmpty()) Integer.MIN_VALUE else try { Integer.parseInt(rp) } catch (e: Exception) { 0 }

            // isValidated opens and closes the adapter itself, so it is reopened here only for the
            // insert; on failure the activity stays open behind the toast.
            if (isValidated(dvrServerName, ip, httpPort, rtspPort, dvruserId, dvrpw)) {
                dbAdapter.open()
                dbAdapter.addLocalDevice(dvrServerName, ip, httpPort, rtspPort, dvruserId, dvrpw, agentUse, type, null, null, -1)
                dbAdapter.close()
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        binding.cancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Read the server info from a QR code
        binding.connAddByQrcode.setOnClickListener{
            val intent = Intent("com.melsalix.zxing.client.android.SCAN")
            // The request code is the value R.id.REQ_READ_SERVER_INFO_BY_QR_CODE, and
            // onActivityResult matches on that same value.
            startActivityForResult(intent, R.id.REQ_READ_SERVER_INFO_BY_QR_CODE)
        }
    }

    // The scanner answers with the device's QR link (?id=&ddns=&p1=&p2=): it fills the address and ports.
    // Any other code (one that is not a hierarchical URI, such as a Wi-Fi code) leaves the fields as they are.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != R.id.REQ_READ_SERVER_INFO_BY_QR_CODE || resultCode != Activity.RESULT_OK) return
        // The isHierarchical filter is needed because Uri.getQueryParameter throws
        // UnsupportedOperationException on an opaque URI. Each parameter below is applied only if
        // present, so a link without p2 leaves the RTSP field as it was.
        val uri = Uri.parse(data?.getStringExtra("SCAN_RESULT") ?: return).takeIf { it.isHierarchical } ?: return
        uri.getQueryParameter("ddns")?.let { binding.url.setText(it) }
        uri.getQueryParameter("p1")?.let { binding.httpPort.setText(it) }
        uri.getQueryParameter("p2")?.let { binding.rtspPort.setText(it) }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, whose message is toasted:
     * blank name, a name fetchLocalDevice already finds, blank address, HTTP port, RTSP port,
     * blank user id, blank password. A port check runs only while that field is visible. Equal
     * ports fail too, so 554 in both fields reports the HTTP port.
     */
    private fun isValidated(dvrName: String, url: String?, httpPort: Int, rtspPort: Int, userId: String, userPw: String): Boolean {
        dbAdapter.open()
        val c = dbAdapter.fetchLocalDevice(dvrName)
        var msg = ""
        var validated = false
        if (dvrName.trim().isEmpty()) {
            msg = emptyDeviceNameErrMsg
        }
        else if (c?.moveToFirst() == true) {	// duplicated server name
            msg = "'" + dvrName + "' " + getString(R.string.add_dvr_err_serverexist)
        }
        else if (url == null || url.trim().isEmpty()) {
            msg = getString(R.string.add_dvr_err_url)
        }
        else if ((httpPort < 1 || httpPort >= 65536 || httpPort == rtspPort) &&
                binding.httpPort.visibility == View.VISIBLE) {	// valid port range, distinct from RTSP port
            msg = httpPort.toString() + " " + getString(R.string.add_dvr_err_httpabalable)
        }
        else if ((rtspPort < 1 || rtspPort >= 65536 || httpPort == rtspPort)  &&
                binding.rtspPort.visibility == View.VISIBLE) {	// valid port range, distinct from HTTP port
            msg = rtspPort.toString() + " " + getString(R.string.add_dvr_err_rtspabalable)
        }
        else if (userId.trim().isEmpty()) {
            msg = getString(R.string.dvruserID)
        }
        else if (userPw.trim().isEmpty()) {
            msg = getString(R.string.dvrpassword)
        }
        else {
            validated = true
        }
        if (!msg.isEmpty()) {
            Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show()
        }

        c?.close()
        dbAdapter.close()

        return validated
    }

    /**
     * Keeps the two toggles mutually exclusive: the camera id checks the camera and unchecks the
     * recorder, and any other id does the reverse.
     */
    private fun selectDeviceType(id: Int){
        if(id == R.id.sequrinet_device_type_camera){
            deselectButton(findViewById(R.id.sequrinet_device_type_recorder), this)
            selectButton(findViewById(R.id.sequrinet_device_type_camera), this)
        }
        else{
            deselectButton(findViewById(R.id.sequrinet_device_type_camera), this)
            selectButton(findViewById(R.id.sequrinet_device_type_recorder), this)
        }
    }

    companion object {
        private fun selectButton(button: ToggleButton , activity: AddConnectionActivity){
            button.isChecked = true
            button.setTextColor(Color.parseColor(activity.textColorUnselectedButton))
        }
        private fun deselectButton(button: ToggleButton, activity: AddConnectionActivity){
            button.isChecked = false
            button.setTextColor(Color.parseColor(activity.textColorSelectedButton))
        }
    }

    /**
     * Examples: "fe80::1" becomes "[fe80::1%" plus the device's local IP plus "]", while
     * "2001:db8::1" becomes "[2001:db8::1]". The prefix test is case-sensitive, so "FE80::1" gets
     * only the brackets.
     */
    private fun convertHostForIpv6(hostIp: String): String {
        // 만약 link-local address(fe80::<interface identity>) 형식이라면, interface-scope 지정 문자를 추가한다.
        // <interface name> 구조에서, <interface name>을 알기 어려우므로 단말기의 IP 주소로 대신한다.
        // ipv4 : host:port, ipv6 : [host]:port와 같이 port를 붙이려면 "[]"로 감싸줘야한다.
        var hostIp = hostIp
        val prefixString = hostIp.take(4)
        hostIp = if (prefixString == "fe80") {
            "[" + hostIp + "%" + MyNetUtils().getLocalIpAddress() + "]"
        } else {
            "[" + hostIp + "]"
        }
        return hostIp
    }
}
