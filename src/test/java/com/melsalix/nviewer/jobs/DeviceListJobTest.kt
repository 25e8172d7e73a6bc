/*
 * Exercises the device-list screen end to end under Robolectric. Each test stores devices or a
 * cloud login through the app's own DBAdapter and preferences, then starts Intro, follows the
 * intent it fires into ConnectionListActivity and reads the row texts from the laid-out ListView.
 * Hosts supplies a recorder and a cloud endpoint whose recorded requests, sessions and ports the
 * tests use and check. Data must be stored before startApp or before a refresh click, because the
 * list only shows what it finds when it loads. The Before and After pair sets up and tears down
 * the Firebase provider and Hosts, so no test sees another's servers or FirebaseApp.
 */
package com.melsalix.nviewer.jobs

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.dorvero.bigbrother.common.ITX
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.LiveViewActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.connection_list.WarningAboutNoMoreUpdateDialog
import com.melsalix.nviewer.activities.sequrinet.UsingSequrinetManualDialog
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.stubs.Hosts
import java.io.File
import java.util.Arrays
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Start the app from Intro with the stand-ins running and read the device list. */
@RunWith(RobolectricTestRunner::class)
class DeviceListJobTest {
    /**
     * Assigned anew in startHosts, so each test gets its own recorder and cloud.
     */
    private lateinit var hosts: Hosts
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHosts() {
        // Android starts the providers the manifest declares with the process; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.melsalix.nviewer.firebaseinitprovider")
        hosts = Hosts.start()
    }

    @After
    fun stopHosts() {
        hosts.close()
        // Clears the FirebaseApp that setupContentProvider created, so the next test's provider
        // starts without one.
        FirebaseApp.clearInstancesForTest()
    }

    /** Launches Intro, lets the splash end and opens the activity it starts: the device list. */
    private fun startApp(): ConnectionListActivity {
        val intro = Robolectric.buildActivity(Intro::class.java).setup()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the loop keeps polling until the
        // splash has scheduled its start, up to waitFor's 15 seconds.
        waitFor("a started screen") { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(ConnectionListActivity::class.java.name, next!!.component!!.className)
        // Intro is taken through its remaining lifecycle before the list activity is built from
        // the intent it fired.
        intro.pause().stop().destroy()
        val list = Robolectric.buildActivity(ConnectionListActivity::class.java, next).setup().get()
        // Runs work the list posted during setup, such as loading rows, before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertLightGround(list)
        return list
    }

    private fun ConnectionListActivity.listView() = findViewById<ListView>(android.R.id.list)

    private fun ConnectionListActivity.rows(): List<String> = listView().let { list ->
        list.measure(0, 0)
        // A ListView creates child rows only during layout, so without measure and layout
        // childCount stays 0. Only rows that fit in 1080 by 1920 are counted.
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item).text.toString() }
    }

    private fun storeLocalDevice(name: String, host: String = "127.0.0.1", mac: String? = null) =
        DBAdapter(app).run {
            open()
            // Points the device at the recorder's HTTP and RTSP ports. The close runs in also so
            // the row result from addLocalDevice is still returned.
            addLocalDevice(name, host, hosts.recorder.httpPort(), hosts.recorder.rtspPort(), "admin", "1234", 1, 0, mac, null, -1)
                .also { close() }
        }

    /**
     * Writes the login as Arrays.toString of the ITX.GseedEncrypt output, which gives text like
     * "[1, 2, 3]". With autologin set, the following test shows startup signing in with these
     * values.
     */
    private fun storeCloudLogin(id: String, password: String) =
        app.getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit()
            .putString("SequriID", Arrays.toString(ITX.GseedEncrypt(id.toByteArray(), id.length)))
            .putString("SequriPW", Arrays.toString(ITX.GseedEncrypt(password.toByteArray(), password.length)))
            .putBoolean("SequriAutologin", true)
            .commit()

    @Test
    fun firstStartShowsTheEmptyListThenTheStoredDevices() {
        val first = startApp()
        assertEquals(emptyList<String>(), first.rows())
        assertEquals(View.VISIBLE, first.findViewById<TextView>(R.id.txt_server_empty).visibility)

        storeLocalDevice("Front door")
        storeLocalDevice("Warehouse")
        // A fresh activity reads the database again, and the rows come back in the order they were
        // stored.
        val second = startApp()
        assertEquals(listOf("Front door", "Warehouse"), second.rows())
        assertEquals(View.GONE, second.findViewById<TextView>(R.id.txt_server_empty).visibility)

        // the toolbar's menu button shows and hides the menu
        val menu = second.findViewById<View>(R.id.menu_layout)
        // The same toolbar button is clicked twice: the first click shows the menu and the second
        // hides it.
        second.findViewById<View>(R.id.button_menu_connection_list_toolbar).performClick()
        assertEquals(View.VISIBLE, menu.visibility)
        second.findViewById<View>(R.id.button_menu_connection_list_toolbar).performClick()
        assertEquals(View.GONE, menu.visibility)
    }

    @Test
    fun storedCloudLoginSignsInAgainAndMergesTheCloudDevices() {
        hosts.cloud.addUser("user01", "pass1234", "user01@example.com")
        hosts.cloud.addDevice("user01", "Cloud NVR", "00:1A:2B:3C:4D:99", "127.0.0.1", 18081, 18554)
        storeCloudLogin("user01", "pass1234")

        val list = startApp()
        assertTrue(hosts.cloud.requests.contains("POST /j_spring_security_check"))
        // The default "none" matches no session, so a missing token makes the !! on the next line
        // fail.
        val token = app.getSharedPreferences("PrefName", Context.MODE_PRIVATE).getString("X-AUTH-TOKEN", "none")
        assertEquals("user01", hosts.cloud.sessions[token]!!.userId)
        // The cloud rows arrive after a network round trip, so the test waits instead of reading
        // them once.
        waitFor("the cloud row") { list.rows() == listOf("Cloud NVR") }
        assertTrue(hosts.cloud.requests.contains("POST /service/ucg/infos/user"))
        assertEquals(View.GONE, list.findViewById<TextView>(R.id.txt_server_empty).visibility)

        // refresh: a local device stored and a device added on the account since both show
        storeLocalDevice("Front door")
        hosts.cloud.addDevice("user01", "Cloud DVR", "00:1A:2B:3C:4D:98", "127.0.0.1", 18081, 18554)
        list.findViewById<View>(R.id.layout_refresh_list).performClick()
        waitFor("three rows") { list.rows().size == 3 }
        // Local rows come before cloud rows, and the cloud rows keep the order they were added on
        // the account.
        assertEquals(listOf("Front door", "Cloud NVR", "Cloud DVR"), list.rows())
    }

    @Test
    fun wrongStoredCloudPasswordStillOpensTheList() {
        hosts.cloud.addUser("user01", "pass1234", "user01@example.com")
        storeLocalDevice("Front door")
        storeCloudLogin("user01", "wrong")

        val list = startApp()
        assertTrue(hosts.cloud.requests.contains("POST /j_spring_security_check"))
        // A refused login leaves no token stored, yet the local row still loads.
        assertNull(app.getSharedPreferences("PrefName", Context.MODE_PRIVATE).getString("X-AUTH-TOKEN", null))
        assertEquals(listOf("Front door"), list.rows())
    }

    /** Marks the row for auto connect from its long-press menu; returns the stored MAC. */
    private fun markAutoConnect(list: ConnectionListActivity, row: Int): String? {
        val listView = list.listView()
        // Called only for its layout, so that getChildAt(row) is not null.
        list.rows()
        listView.onItemLongClickListener.onItemLongClick(listView, listView.getChildAt(row), row, 0)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly, as a tap on the auto-connect item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.item_auto_connect))
        return list.getSharedPreferences("AutoConnection", Context.MODE_PRIVATE).getString("mac", null)
    }

    /** The device whose live view the app started. */
    @Suppress("DEPRECATION")
    private fun opened() = started(LiveViewActivity::class.java).getParcelableExtra<Connection>("conn")!!.dvrServerName

    @Test
    fun autoConnectDeviceOpensOnceTheListLoads() {
        // Front door has no MAC and uses "localhost", while Warehouse carries the recorder's MAC.
        // Both reach the same recorder, and Warehouse is row 1.
        storeLocalDevice("Front door", "localhost")
        storeLocalDevice("Warehouse", mac = hosts.recorder.mac)
        assertEquals(hosts.recorder.mac, markAutoConnect(startApp(), 1))
        // Marking a row only stores it and opens nothing in the running list.
        assertTrue(shadowOf(app).nextStartedActivity == null)

        // On the next start, started() waits until the live view intent appears.
        val list = startApp()
        assertEquals("Warehouse", opened())
        assertTrue(hosts.recorder.requests.any { it.contains("api=get_live.live.status") })

        // a device added by hand has no MAC: it is found again by its host
        assertEquals("", markAutoConnect(list, 0))
        startApp()
        assertEquals("Front door", opened())
    }

    @Test
    fun cloudGuideShowsOnFirstStartUntilTurnedOff() {
        startApp()
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide is UsingSequrinetManualDialog && guide.isShowing)
        // The checkbox must be ticked before the button for the guide to stay off on later starts.
        guide.findViewById<CheckBox>(R.id.chk_sequrinetcover).isChecked = true
        guide.findViewById<Button>(R.id.btn_sequricover).performClick()
        assertFalse(guide.isShowing)

        // Forgets the dialogs seen so far, so a null result below means the second start showed
        // none.
        ShadowDialog.reset()
        startApp()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun noMoreUpdateWarningOpensTheStoreAndBacksUpTheList() {
        storeLocalDevice("Front door")
        // Built directly with the intent extra serverListSize set to 1, without going through the
        // list.
        val dialog = Robolectric.buildActivity(
            WarningAboutNoMoreUpdateDialog::class.java,
            Intent(app, WarningAboutNoMoreUpdateDialog::class.java).putExtra("serverListSize", 1)
        ).setup().get()

        dialog.findViewById<Button>(R.id.open_market_for_update_button).performClick()
        val market = shadowOf(dialog).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.nviewer.p2p_viewer", market.dataString)

        // without the storage permission: the explanation, the request, then the save picker
        dialog.findViewById<Button>(R.id.backup_server_list_for_update_button).performClick()
        // The explanation dialog comes first, and its OK button leads to the system permission
        // request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_permission_ok).performClick()
        val request = shadowOf(dialog).lastRequestedPermission
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0])
        // Granting it on the application makes later permission checks pass, which decides the
        // second backup click below.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A result of 0 is PackageManager.PERMISSION_GRANTED, and it leads to the save picker.
        dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        val save = shadowOf(dialog).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.action)
        val file = File(app.cacheDir, "serverList.nvdb")
        // Returns a file Uri in the cache directory as the picked document, so the test can read
        // what the app wrote there.
        shadowOf(dialog).receiveResult(save.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertTrue(file.readText().contains("Front door"))

        // with it: the list is shared as JSON bytes
        dialog.findViewById<Button>(R.id.backup_server_list_for_update_button).performClick()
        val chooser = shadowOf(dialog).nextStartedActivity
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/nvdb", send.type)
        assertTrue(String(send.getByteArrayExtra("serverList")!!).contains("Front door"))
    }
}
