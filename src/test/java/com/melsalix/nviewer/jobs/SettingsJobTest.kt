package com.melsalix.nviewer.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import com.melsalix.PdcService
import com.melsalix.PdcWrapper
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.DVRSetupActivity
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.LiveViewActivity
import com.melsalix.nviewer.activities.SetupActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.nviewer_setting.NViewerSetupActivity
import com.melsalix.nviewer.activities.nviewer_setting.OSSLicenseActivity
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.stubs.Hosts
import com.melsalix.stubs.RecorderStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** App settings, server-list export/import, PDC log, licences, the device's web setup. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    /**
     * Application context shared by DBAdapter, the preference checks and every file path in these
     * tests.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val closing = ArrayList<AutoCloseable>()
    /**
     * Controllers from liveView(), kept so close() can run each one through pause, stop and
     * destroy.
     */
    private val live = ArrayList<ActivityController<LiveViewActivity>>()

    @After
    fun close() {
        live.forEach { runCatching { it.pause().stop().destroy() } }
        closing.forEach { it.close() }
    }



    /**
     * setup() carries the built activity through its start-up lifecycle, so its views are ready to
     * be found and clicked.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = started(cls)): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** A camera stand-in (one channel, JSON login), or a recorder with more channels, saved as a local device. */
    private fun camera(channels: Int = 1) = RecorderStandIn("admin", "1234", channels, Hosts.RECORDER_HTTP_PORT, Hosts.RECORDER_RTSP_PORT, Hosts.LAN_SEARCH_PORT).also {
        closing.add(it)
        DBAdapter(app).open().apply { addLocalDevice("Cam", "127.0.0.1", it.httpPort(), it.rtspPort(), "admin", "1234", 1, if (it.camera) 4 else 0, "", null, -1) }.close()
    }

    /** The app from its launcher to the device list. */
    private fun deviceList(): ConnectionListActivity {
        // The launcher activity is built first and its controller is not kept.
        Robolectric.buildActivity(Intro::class.java).setup()
        return open(ConnectionListActivity::class.java)
    }

    private fun settings(list: Activity): NViewerSetupActivity {
        // The intent this click starts is not read here; the settings screen is built by open with
        // its default intent.
        list.findViewById<View>(R.id.btn_setup_config).performClick()
        return open(NViewerSetupActivity::class.java)
    }

    /**
     * Inflates every adapter position and reads its R.id.item text, giving the row names in list
     * order, or an empty list when there are no rows.
     */
    private fun rows(list: Activity) = list.findViewById<ListView>(android.R.id.list).let { lv ->
        (0 until lv.adapter.count).map { lv.adapter.getView(it, null, lv).findViewById<TextView>(R.id.item).text.toString() }
    }

    /** Taps a settings button, confirms its dialog and answers the host's document picker with [file]. */
    private fun pickFile(setup: Activity, button: Int, action: String, file: File) {
        setup.findViewById<View>(button).performClick()
        // Confirms the latest dialog, which the button is expected to show before any picker
        // starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var picker: Intent? = null
        waitFor("the document picker") {
            // nextStartedActivityForResult takes one entry per call. A missing entry, or one with
            // another action, leaves an earlier match in place through the elvis.
            picker = shadowOf(setup).nextStartedActivityForResult?.intent?.takeIf { it.action == action } ?: picker
            picker != null
        }
        // Answers with the same intent the activity started, so the result reaches it under its
        // original request code.
        shadowOf(setup).receiveResult(picker!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Taps the camera's row and opens live view, with its surface, as the host would. */
    private fun liveView(list: Activity): LiveViewActivity {
        // Waits for at least one row, then taps position 0.
        list.findViewById<ListView>(android.R.id.list).also { lv -> waitFor("the row") { lv.adapter.count > 0 } }.performItemClick(null, 0, 0)
        val controller = Robolectric.buildActivity(LiveViewActivity::class.java, started(LiveViewActivity::class.java)).setup()
        // Recorded before the surface step, so close() tears the activity down even if that step
        // throws.
        live.add(controller)
        showSurface(controller.get().findViewById(R.id.itxsurfaceview))
        return controller.get()
    }

    /** The HD default is stored as checked, and the camera's live view then asks for its HD stream (mask bit 0). */
    @Test
    fun hdDefaultStartsLiveViewInTheHdStream() {
        val camera = camera()
        val list = deviceList()
        val setup = settings(list)
        assertEquals("2.1.29", setup.findViewById<TextView>(R.id.app_version).text.toString())
        val hd = setup.findViewById<CompoundButton>(R.id.check_nviewer_setup_hd)
        // HD starts unchecked. One click stores the string "HD" under key "HD" in the "PrefName"
        // preferences.
        assertFalse(hd.isChecked)
        hd.performClick()
        assertEquals("HD", app.getSharedPreferences("PrefName", 0).getString("HD", null))

        liveView(list)
        waitFor("the PLAY") { camera.rtsp.plays.isNotEmpty() }
        assertEquals("0x00000001", camera.rtsp.plays.first()["Live_video_channel_mask"])
    }

    /** Export writes both tables to the picked file; import reads it back into an emptied list. */
    @Test
    fun serverListExportThenImport() {
        // External storage is reported as mounted before the list and settings screens open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        DBAdapter(app).open().apply {
            addLocalDevice("Office", "127.0.0.1", 18081, 18554, "admin", "1234", 1, 0, null, null, -1)
            addSequrinetDevice("001a2b3c4d5e", "admin", "1234", 1, 7, "Cloud NVR", "user01", "C-1-2-58")
        }.close()
        val list = deviceList()
        val setup = settings(list)
        val file = File(app.cacheDir, "serverList.nvdb")
        // Export goes to a file in the app's cache directory, which the JSON parse below reads
        // back.
        pickFile(setup, R.id.export_server_list, Intent.ACTION_CREATE_DOCUMENT, file)
        val json = JSONObject(file.readText())
        assertEquals("Office", json.getJSONArray("local").getJSONObject(0).getString("dvr_server_name"))
        assertEquals("Cloud NVR", json.getJSONArray("sequrinet").getJSONObject(0).getString("dvr_server_name"))

        // Both tables are emptied, so every row that follows comes from the imported file.
        DBAdapter(app).open().apply { deleteAllLocalConnection(); deleteAllSequrinetConnection() }.close()
        pickFile(setup, R.id.import_server_list, Intent.ACTION_OPEN_DOCUMENT, file)
        assertEquals(app.getString(R.string.Complete), ShadowToast.getTextOfLatestToast())
        setup.onBackPressed()
        // Hands the settings screen's result code and data to the list, as the return from the
        // activity it started; the list must then show the imported local row.
        shadowOf(list).receiveResult(setup.intent, shadowOf(setup).resultCode, shadowOf(setup).resultIntent)
        waitFor("the imported row") { rows(list) == listOf("Office") }
        DBAdapter(app).open().fetchAllSequrinetDevice()!!.use {
            assertTrue(it.moveToFirst())
            // The cloud row's fields come back as stored, including idx 7 read as a string.
            assertEquals(listOf("Cloud NVR", "user01", "C-1-2-58", "7"),
                listOf("dvr_server_name", "sequrinet_id", "contract_no", "idx").map { k -> it.getString(it.getColumnIndexOrThrow(k)) })
        }

        // Text that is not JSON must end in the read-error toast and leave the list unchanged.
        file.writeText("not a server list")
        pickFile(setup, R.id.import_server_list, Intent.ACTION_OPEN_DOCUMENT, file)
        assertEquals(app.getString(R.string.server_list_import_fail_read_error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Office"), rows(list))
    }

    /** The P2P log the PDC module writes is copied to the picked file. */
    @Test
    fun pdcLogExport() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // a fresh process: no PDC module yet
        PdcWrapper::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        val list = deviceList()
        // Builds the service from the intent the device list started, then runs create and a start
        // command with flags 0 and start id 1.
        Robolectric.buildService(PdcService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val log = File(app.getExternalFilesDir(null), "pdc.txt")
        assertTrue(log.readText().contains("initialized"))

        val exported = File(app.cacheDir, "pdc.log")
        // The exported copy must match the log byte for byte as text.
        pickFile(settings(list), R.id.extract_pdc_log_button, Intent.ACTION_CREATE_DOCUMENT, exported)
        assertEquals(log.readText(), exported.readText())
    }

    /** The licence entry shows only for its vendor; the screen shows the licence text and Back returns to settings. */
    @Test
    fun openSourceLicences() {
        // On this build the licence entry in settings is hidden, so the licence screen is opened
        // directly.
        assertEquals(View.GONE, settings(deviceList()).findViewById<View>(R.id.goto_opensource_licenses).visibility)
        val oss = open(OSSLicenseActivity::class.java, Intent(app, OSSLicenseActivity::class.java))
        assertLightGround(oss)
        // The raw resource text must equal the text view's content exactly.
        val text = app.resources.openRawResource(R.raw.all_oss_licenses_for_android).reader().readText()
        assertEquals(text, oss.findViewById<TextView>(R.id.oss_licensse_content).text.toString())
        oss.onBackPressed()
        started(NViewerSetupActivity::class.java)
    }

    /** Live view's setup button logs in to the camera's JSON API and loads its setup page with the session. */
    @Test
    fun deviceWebSetup() {
        val camera = camera()
        val liveView = liveView(deviceList())
        // The connection handed to live view is reused below to open SetupActivity.
        val conn = liveView.intent.getParcelableExtra<Connection>("conn")!!
        var intent: Intent? = null
        waitFor("the setup screen") {
            liveView.findViewById<View>(R.id.live_view_setup).performClick()
            // nextStartedActivity consumes one intent per call. The click is repeated on each
            // check until an intent for DVRSetupActivity comes up; other intents are dropped.
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DVRSetupActivity::class.java.name }
            intent != null
        }
        // Session count before the web screen opens, so the wait below needs a fresh login.
        val logins = camera.sessions.size
        val web = open(DVRSetupActivity::class.java, intent!!)
        assertLightGround(web)
        val url = "http://127.0.0.1:" + camera.httpPort()
        waitFor("the session cookie") { camera.sessions.size > logins && CookieManager.getInstance().getCookie(url) != null }
        val cookie = CookieManager.getInstance().getCookie(url)
        assertTrue(cookie, camera.sessions.keys.any { cookie.contains("ISESSIONID=$it") } && cookie.contains("userid=admin"))
        assertEquals("$url/#/setup/camera/codec?no_frame", shadowOf(web.findViewById<WebView>(R.id.setup_webview)).lastLoadedUrl)
        // the page, loaded before the login answered, is loaded again with the session
        assertEquals(1, shadowOf(web.findViewById<WebView>(R.id.setup_webview)).reloadInvocations)

        // Request count before SetupActivity opens, so only later requests are searched for the
        // authority call.
        val asked = camera.requests.size
        val setup = open(SetupActivity::class.java, Intent(app, SetupActivity::class.java).putExtra("conn", conn))
        assertEquals("$url/html/setup_cam_title.htm?no_frame", shadowOf(setup.findViewById<WebView>(R.id.setup_webview)).lastLoadedUrl)
        waitFor("the user-authority request") { camera.requests.drop(asked).any { it.contains("api=get_setup.usr.authority") } }
    }

    /** Setup rights withdrawn on the recorder after live view checked them: both setup screens say so. */
    @Test
    fun setupScreensShowNoPermissionWithoutSetupRights() {
        // A four-channel recorder whose group is set to USER.
        val recorder = camera(channels = 4).apply { group = "USER" }
        val liveView = liveView(deviceList())
        var intent: Intent? = null
        waitFor("the setup screen") {
            liveView.findViewById<View>(R.id.live_view_setup).performClick()
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DVRSetupActivity::class.java.name }
            intent != null
        }
        // Setup authority is withdrawn only after the setup intent exists, so live view saw it
        // granted.
        recorder.authority["setupusr"] = 0
        val noPermission = app.getString(R.string.no_permission)
        open(DVRSetupActivity::class.java, intent!!)
        waitFor("the setup page's no-permission dialog") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() } == noPermission }
        // Clears the first dialog so the next wait can only match one shown by SetupActivity.
        ShadowAlertDialog.reset()
        open(SetupActivity::class.java, Intent(app, SetupActivity::class.java).putExtra("conn", intent!!.getParcelableExtra<Connection>("conn")))
        waitFor("the setup screen's no-permission dialog") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() } == noPermission }
    }
}
