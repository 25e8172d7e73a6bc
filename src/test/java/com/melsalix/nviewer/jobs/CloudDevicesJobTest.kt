/*
 * Covers cloud devices being added, edited and deleted from the device list: by the manual form, a
 * scanned QR code, a deep link and LAN search. Each test starts the servers with user01, whose id
 * and password are already stored in plain text, so Intro logs in again on its own. The private
 * waitFor drives the main looper until a value is ready, and openList, follow and backTo use it to
 * move between screens. Effects are checked on the cloud server's devices and request log, on the
 * list's row names and, for local devices, on the DBAdapter table.
 */
package com.melsalix.nviewer.jobs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvero.bigbrother.common.ITX
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.LiveViewActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.network_search.NetworkSearchAddDeviceActivity
import com.melsalix.nviewer.activities.network_search.NetworkSearchMainActivity
import com.melsalix.nviewer.activities.sequrinet.AddDeviceToSequrinetServer
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.stubs.Hosts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Cloud devices added, edited and deleted from the list, by QR link, by LAN search, kept up to date. */
@RunWith(RobolectricTestRunner::class)
class CloudDevicesJobTest {
    private lateinit var hosts: Hosts
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Android starts the providers the manifest declares with the process; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.melsalix.nviewer.firebaseinitprovider")
        // frames only as the clock moves: the add screen's finger animation restarts itself for ever
        ShadowChoreographer.setPaused(true)
        // The servers start after the Firebase provider and the paused choreographer, before any
        // screen runs.
        hosts = Hosts.start()
        hosts.cloud.addUser("user01", "pass1234", "user01@example.com")
        // signed in before: Intro encrypts the stored id/password and logs in again
        app.getSharedPreferences("PrefName", 0).edit()
            .putString("SequriID", "user01").putString("SequriPW", "pass1234").commit()
    }

    @After
    fun stop() {
        hosts.close()
        // Clearing Firebase lets the next test set up the provider again.
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Waits until value gives a non-null result other than false, then returns it. A Boolean
     * lambda returns true, while any other type returns the object found.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Null and false both count as not ready, so one helper serves conditions and lookups
            // alike.
            value()?.let { if (it != false) return it }
            // The check runs before each idle, so a timeout fails with the given description.
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            // Advancing the looper clock 100 ms runs posted and delayed work. The short sleep lets
            // background network threads get ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * Intro is set up and its started intent awaited. Given a link, the list is started with an
     * ACTION_VIEW intent for that link instead.
     */
    private fun openList(link: Uri? = null): ConnectionListActivity {
        Robolectric.buildActivity(Intro::class.java).setup()
        val next = waitFor("list started") { shadowOf(app).nextStartedActivity }
        val list = Robolectric.buildActivity(ConnectionListActivity::class.java,
            if (link == null) next else Intent(Intent.ACTION_VIEW, link)).setup().get()
        // Without a link, the list is ready once the server has seen the device-list POST. With a
        // link, the test goes straight on.
        waitFor("cloud list fetched") { hosts.cloud.requests.contains("POST /service/ucg/infos/user") || link != null }
        return list
    }

    /**
     * Waits until from starts an activity and checks it is a T. It then returns that intent, which
     * backTo and receiveResult need, together with the built activity.
     */
    private inline fun <reified T : Activity> follow(from: Activity): Pair<Intent, T> {
        val intent = waitFor("${T::class.simpleName} started") { shadowOf(from).nextStartedActivity }
        assertEquals(T::class.java.name, intent.component?.className)
        return intent to Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun names(list: ConnectionListActivity): List<String> {
        val view = list.findViewById<ListView>(android.R.id.list)
        // Rows are made through the adapter's getView, not taken from the ListView, so every item
        // is read whether or not it is laid out.
        return (0 until view.adapter.count).map {
            view.adapter.getView(it, null, view).findViewById<TextView>(R.id.item).text.toString()
        }
    }

    /**
     * Exact 1080x1920 specs and a layout make the RecyclerView bind its children, so getChildAt
     * and findViewHolderForAdapterPosition find rows.
     */
    private fun laidOut(view: RecyclerView) = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun fetches() = hosts.cloud.requests.count { it == "POST /service/ucg/infos/user" }

    /** A screen the list started returns; the list reloads from the cloud, its progress dialog closes. */
    private fun backTo(list: ConnectionListActivity, started: Intent, resultCode: Int, shown: List<String>) {
        // The fetch count is taken before the result goes in, so only a reload caused by this
        // return satisfies the wait.
        val before = fetches()
        shadowOf(list).receiveResult(started, resultCode, null)
        waitFor("list shows $shown") {
            // All three must hold together: a new fetch, no alert dialog showing, and the row
            // names equal to shown, in order.
            fetches() > before && !ShadowAlertDialog.getLatestAlertDialog().isShowing && names(list) == shown
        }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun openAddDialog(list: ConnectionListActivity, button: Int) {
        list.findViewById<View>(R.id.add_server_button).performClick()
        // The add button opens a chooser dialog, and button picks the way of adding.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(button).performClick()
    }

    private fun longPressMenu(list: ConnectionListActivity, row: Int, item: Int) {
        val view = list.findViewById<ListView>(android.R.id.list)
        // The long-click listener is called directly with a freshly made row view. The click
        // listener on the popup's menu item is then run through its shadow, so no menu is drawn.
        view.onItemLongClickListener.onItemLongClick(view, view.adapter.getView(row, null, view), row, 0)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    @Test
    fun addByDdnsEditAndDeleteCloudDevice() {
        // The DDNS option is chosen before the address and ports are filled in.
        val list = openList()
        openAddDialog(list, R.id.button_manual_addition_dialog_add_device)
        val (addIntent, add) = follow<AddDeviceToSequrinetServer>(list)
        add.findViewById<View>(R.id.sequrinet_device_ddns).performClick()
        add.type(R.id.sequrinet_device_name, "Shop")
        add.type(R.id.device_ip_address, "127.0.0.1")
        add.type(R.id.device_http_port, "${hosts.recorder.httpPort()}")
        add.type(R.id.device_rtsp_port, "${hosts.recorder.rtspPort()}")
        add.type(R.id.user_id_for_sequrinet, "admin")
        add.type(R.id.user_pw_for_sequrinet, "1234")
        add.findViewById<View>(R.id.save_add_sequrinet_server).performClick()
        waitFor("added") { add.isFinishing }
        // the MAC was read from the recorder through system-manage
        val device = hosts.cloud.devices.values.single()
        // The server's record holds the typed name, IP and HTTP port, and the recorder's own MAC.
        assertEquals(listOf("Shop", hosts.recorder.mac, "127.0.0.1", hosts.recorder.httpPort()),
            listOf(device["camName"].asString, device["camMacAddress"].asString, device["url"].asString, device["httpPort"].asInt))
        // The add screen ends with RESULT_CANCELED, yet the list still fetches again and shows the
        // new name.
        backTo(list, addIntent, Activity.RESULT_CANCELED, listOf("Shop"))

        longPressMenu(list, 0, R.id.item_edit)
        val (editIntent, edit) = follow<AddDeviceToSequrinetServer>(list)
        // The edit screen opens with the stored address filled in. The login must be typed again
        // before saving.
        assertEquals("127.0.0.1", edit.findViewById<EditText>(R.id.device_ip_address).text.toString())
        edit.type(R.id.sequrinet_device_name, "Shop 2")
        edit.type(R.id.user_id_for_sequrinet, "admin")
        edit.type(R.id.user_pw_for_sequrinet, "1234")
        edit.findViewById<View>(R.id.save_add_sequrinet_server).performClick()
        waitFor("edited") { edit.isFinishing }
        assertEquals("Shop 2", hosts.cloud.devices.values.single()["camName"].asString)
        backTo(list, editIntent, Activity.RESULT_CANCELED, listOf("Shop 2"))

        longPressMenu(list, 0, R.id.item_delete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming delete removes the device from the server and the row from the list.
        waitFor("deleted") { hosts.cloud.devices.isEmpty() && names(list).isEmpty() }
    }

    @Test
    fun addByScannedQrCode() {
        val list = openList()
        openAddDialog(list, R.id.button_manual_addition_dialog_add_device)
        val (_, add) = follow<AddDeviceToSequrinetServer>(list)
        // Camera permission is granted first, so the QR button starts the scan activity rather
        // than asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        add.findViewById<View>(R.id.conn_add_by_qrcode_for_sequrinet).performClick()
        val scan = shadowOf(add).nextStartedActivityForResult
        assertEquals("com.melsalix.zxing.client.android.SCAN", scan.intent.action)
        // The scan result is handed back as if the scanner had read the link. Its id fills the MAC
        // field as it was written.
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "nviewer://add?id=A0B1C2D3E4F5&ddns=127.0.0.1&p1=8080&p2=5554"))
        assertEquals("A0B1C2D3E4F5", add.findViewById<EditText>(R.id.sequrinet_device_mac_address).text.toString())
        add.type(R.id.sequrinet_device_name, "Gate")
        add.type(R.id.user_id_for_sequrinet, "admin")
        add.type(R.id.user_pw_for_sequrinet, "1234")
        add.findViewById<View>(R.id.save_add_sequrinet_server).performClick()
        waitFor("added") { add.isFinishing }
        val device = hosts.cloud.devices.values.single()
        // The server gets the MAC in lower case, with the address and both ports from the link's
        // ddns, p1 and p2.
        assertEquals(listOf("Gate", "a0b1c2d3e4f5", "127.0.0.1", 8080, 5554), listOf(device["camName"].asString,
            device["camMacAddress"].asString, device["url"].asString, device["httpPort"].asInt, device["rtspPort"].asInt))
    }

    @Test
    fun qrDeepLinkLogsInAgainAndOpensFilledAddScreen() {
        hosts.cloud.addDevice("user01", "Shop", hosts.recorder.mac, "127.0.0.1", hosts.recorder.httpPort(), hosts.recorder.rtspPort())
        // The list opens from the link with the stored account. The server already holds one
        // device for it.
        val list = openList(Uri.parse("nviewer://add?id=a0b1c2d3e4f5&ddns=cam.example&p1=8080&p2=5554"))
        // the list behind the add screen shows the account's devices
        waitFor("listed") { names(list) == listOf("Shop") }
        val (_, add) = follow<AddDeviceToSequrinetServer>(list)
        // Exactly two login POSTs reach the server.
        assertEquals(2, hosts.cloud.requests.count { it == "POST /j_spring_security_check" })
        // The four fields hold the link's id, ddns, p1 and p2, in that order.
        assertEquals(listOf("a0b1c2d3e4f5", "cam.example", "8080", "5554"),
            listOf(R.id.sequrinet_device_mac_address, R.id.device_ip_address, R.id.device_http_port, R.id.device_rtsp_port)
                .map { add.findViewById<EditText>(it).text.toString() })
    }

    /** LAN search from the add dialog: the found recorder is checked, named, given its login and the radio choice. */
    private fun addByLanSearch(list: ConnectionListActivity, name: String, choice: Int, shown: List<String>) {
        openAddDialog(list, R.id.button_network_searching_dialog_add_device)
        val (searchIntent, search) = follow<NetworkSearchMainActivity>(list)
        // The search screen's back label must read the back string.
        assertLightGround(search)
        assertEquals(app.getString(R.string.back), search.findViewById<TextView>(R.id.text_layered_button_text).text.toString())
        val found = search.findViewById<RecyclerView>(R.id.list_network_searching)
        // The search must find exactly one recorder. The first row is clicked to check it once
        // laid out.
        waitFor("recorder found") { found.adapter!!.itemCount == 1 }
        laidOut(found).getChildAt(0).performClick()
        search.findViewById<View>(R.id.button_add_device_network_searching).performClick()
        val (addIntent, add) = follow<NetworkSearchAddDeviceActivity>(search)
        assertLightGround(add)
        val row = laidOut(add.findViewById(R.id.list_checked_list_network_searching_add_device)).getChildAt(0)
        row.findViewById<EditText>(R.id.edit_device_name_network_searching_add_device).setText(name)
        row.findViewById<EditText>(R.id.edit_login_id_network_searching_add_device).setText("admin")
        row.findViewById<EditText>(R.id.edit_login_password_network_searching_add_device).setText("1234")
        // cloud: a recorder, and logged in
        assertTrue(row.findViewById<RadioButton>(R.id.radio_button_connection_type_sequrinet_network_searching_add_device).isEnabled)
        row.findViewById<RadioButton>(choice).performClick()
        // the row drawn again in another row view, as when it scrolls back, shows the same choice
        val rows = add.findViewById<RecyclerView>(R.id.list_checked_list_network_searching_add_device)
        // notifyItemChanged rebinds row 0 into a new view holder. A different view showing the
        // same checked id means the choice is kept with the row's data.
        rows.adapter!!.notifyItemChanged(0)
        val again = laidOut(rows).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(again !== row)
        assertEquals(choice, again.findViewById<RadioGroup>(R.id.radio_group_connection_type_network_searching_add_device).checkedRadioButtonId)
        add.findViewById<View>(R.id.button_add_device_network_searching_add_device).performClick()
        // The wait returns the dialog itself once it is showing and its message equals the Success
        // string.
        val done = waitFor("success shown") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.text_message_dialog_simple_title)?.text == add.getString(R.string.Success) } }
        // The dialog's negative button closes it. The add screen then finishes with the
        // add-success result.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("closed") { add.isFinishing }
        assertEquals(NetworkSearchAddDeviceActivity.ACTIVITY_RESULT_ADD_DEVICE_SUCCESS, shadowOf(add).resultCode)
        // That result goes back to the search screen, and the search screen's own result code goes
        // to the list, as the back stack would pass them.
        shadowOf(search).receiveResult(addIntent, NetworkSearchAddDeviceActivity.ACTIVITY_RESULT_ADD_DEVICE_SUCCESS, null)
        backTo(list, searchIntent, shadowOf(search).resultCode, shown)
    }

    @Test
    fun lanSearchAddsCheckedRecorderAsLocalOrCloudDevice() {
        // The active network is given a Wi-Fi transport before the list opens, so
        // ConnectivityManager reports Wi-Fi.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        val list = openList()

        // The first recorder goes in as a local device, so the cloud gets nothing.
        addByLanSearch(list, "Office", R.id.radio_button_connection_type_local_network_searching_add_device, listOf("Office"))
        // local: a row of this phone's own table, nothing on the cloud
        assertTrue(hosts.cloud.devices.isEmpty())
        // The local table's single row holds the name, URL, HTTP port as text, MAC, and the login
        // id, stored encrypted. use closes the cursor.
        DBAdapter(app).open().fetchAllLocalDevice()!!.use {
            assertTrue(it.moveToFirst() && it.count == 1)
            fun col(name: String) = it.getString(it.getColumnIndexOrThrow(name))
            assertEquals(listOf("Office", "127.0.0.1", "${hosts.recorder.httpPort()}", hosts.recorder.mac, "admin"),
                listOf(col("dvr_server_name"), col("url"), col("http_port"), col("mac"), ITX.decryptBynaryToString(col("user_id"))))
        }

        // The same recorder added again with the cloud choice shows both rows, and the server now
        // holds one device.
        addByLanSearch(list, "Shop", R.id.radio_button_connection_type_sequrinet_network_searching_add_device, listOf("Office", "Shop"))
        val device = hosts.cloud.devices.values.single()
        assertEquals(listOf("Shop", hosts.recorder.mac, "127.0.0.1"),
            listOf(device["camName"].asString, device["camMacAddress"].asString, device["url"].asString))
    }

    /** The cloud cannot be reached as a device is deleted: a network error, and the row stays. */
    @Test
    fun deleteWithTheCloudDownShowsANetworkError() {
        hosts.cloud.addDevice("user01", "Shop", hosts.recorder.mac, "127.0.0.1", hosts.recorder.httpPort(), hosts.recorder.rtspPort())
        val list = openList()
        waitFor("the row") { names(list) == listOf("Shop") }
        // The cloud server is closed after the row has loaded, so only the delete meets a dead
        // host.
        hosts.cloud.close()
        longPressMenu(list, 0, R.id.item_delete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the network error") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.networkerror) }
        // After the network error toast, the row is still listed.
        assertEquals(listOf("Shop"), names(list))
    }

    @Test
    fun cloudRecordsAreKeptUpToDate() {
        // registered elsewhere: one marked "m", one without its MAC
        val marked = hosts.cloud.addDevice("user01", "Gate", "a0b1c2d3e4f5", "127.0.0.1", 8080, 5554)
        hosts.cloud.devices[marked]!!.addProperty("advanced", "m")
        val noMac = hosts.cloud.addDevice("user01", "Shop", hosts.recorder.mac, "127.0.0.1", hosts.recorder.httpPort(), hosts.recorder.rtspPort())
        hosts.cloud.devices[noMac]!!.addProperty("camMacAddress", "")
        val list = openList()
        // Opening the list sets "advanced" back to an empty string on the server. The names are
        // compared sorted because the order is not fixed.
        waitFor("marked device put back") { hosts.cloud.devices[marked]!!["advanced"].asString == "" }
        waitFor("listed") { names(list).sorted() == listOf("Gate", "Shop") }
        // connecting learns the MAC from the recorder and puts it to the cloud
        list.findViewById<ListView>(android.R.id.list).performItemClick(null, names(list).indexOf("Shop"), 0)
        val login = ShadowDialog.getLatestDialog()
        login.findViewById<EditText>(R.id.input_id).setText("admin")
        login.findViewById<EditText>(R.id.input_password).setText("1234")
        login.findViewById<View>(R.id.btn_logindialog_ok).performClick()
        // After login the server's blank MAC is filled with the recorder's MAC.
        waitFor("MAC put") { hosts.cloud.devices[noMac]!!["camMacAddress"].asString == hosts.recorder.mac }
        // the login goes on to info.js and live view: its call ends before the stand-ins close
        started(LiveViewActivity::class.java)
    }
}
