/*
 * Exercises the device list's local-device screens under Robolectric: adding a device by hand or
 * from a QR link, the add form's refusals, editing from a long-press menu, and deleting one row or
 * several. Tests seed and read the connecting_info table directly through DBAdapter and open the
 * list through Intro. Each screen the list starts is built from the very intent it sent, and
 * returnTo hands its result back before the visible rows and stored columns are checked. The main
 * looper is advanced by hand with idle after each step, so posted work runs before the assertions.
 */
package com.melsalix.nviewer.jobs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.AddConnectionActivity
import com.melsalix.nviewer.activities.EditConnection
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.connection.DBAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Local devices added by hand or by QR, edited and deleted from the device list. */
@RunWith(RobolectricTestRunner::class)
class LocalDevicesJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs main-looper tasks due within the next 100 ms of looper time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Intro's splash, then the device list it starts. */
    private fun openList(): ConnectionListActivity {
        Robolectric.buildActivity(Intro::class.java).setup()
        // Two seconds of looper time let Intro's splash finish and start the list; the intent it
        // started is then used to build the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val started = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(ConnectionListActivity::class.java, started).setup().get().also { idle() }
    }

    private fun listView(list: Activity) = list.findViewById<ListView>(android.R.id.list)

    /**
     * Builds each row's view from the adapter and reads its R.id.item text, so names come back in
     * adapter order.
     */
    private fun rows(list: Activity) = listView(list).let { lv ->
        (0 until lv.adapter.count).map { lv.adapter.getView(it, null, lv).findViewById<TextView>(R.id.item).text.toString() }
    }

    /** connecting_info rows: name to (url, http port, rtsp port, stored id, stored password). */
    private fun table(): Map<String, List<String>> {
        val db = DBAdapter(app).open()
        val c = db.fetchAllLocalDevice()!!
        val rows = HashMap<String, List<String>>()
        // Column 1 is the device name; columns 2 to 6 give the five values named above, all read
        // as strings.
        while (c.moveToNext()) rows[c.getString(1)] = (2..6).map { c.getString(it) }
        c.close(); db.close()
        return rows
    }

    private fun seed(vararg names: String) {
        val db = DBAdapter(app).open()
        names.forEach { db.addLocalDevice(it, "127.0.0.1", 18081, 18554, "admin", "1234", 0, 0, null, null, -1) }
        db.close()
    }

    /** The screen the list launched, built from the very intent. */
    private fun <T : Activity> launched(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        // Fails the test if the next started activity is not of the expected class.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Hands the finished screen's result back to the list. */
    private fun returnTo(list: Activity, screen: Activity) {
        // The screen must have finished; its result code and data are delivered to the list as the
        // result for the screen's own intent.
        assertTrue(screen.isFinishing)
        shadowOf(list).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    private fun openAddForm(list: Activity): AddConnectionActivity {
        // The add button opens a dialog, and its manual-addition button starts
        // AddConnectionActivity.
        list.findViewById<View>(R.id.add_server_button).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.button_manual_addition_dialog_add_device).performClick()
        return launched(AddConnectionActivity::class.java)
    }

    /**
     * Fields are set in order, so a later pair with the same id overwrites an earlier one;
     * addFormRefusesBadInput relies on this.
     */
    private fun type(a: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }

    /** Long-press on a row, then the popup's item. */
    private fun longPressMenu(list: Activity, position: Int, item: Int) {
        val lv = listView(list)
        // Calls the list's long-click listener directly with a freshly built row view, then runs
        // the popup's item by its id.
        lv.onItemLongClickListener.onItemLongClick(lv, lv.adapter.getView(position, null, lv), position, lv.adapter.getItemId(position))
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        idle()
    }

    private fun confirm() {
        // Presses the positive button of the latest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun addByHand() {
        val list = openList()
        val add = openAddForm(list)
        type(add, R.id.dvr_server_name to "Office", R.id.url to "http://127.0.0.1", R.id.http_port to "18081",
            R.id.rtsp_port to "18554", R.id.user_id to "admin", R.id.user_pw to "1234")
        add.findViewById<View>(R.id.save).performClick()
        returnTo(list, add)

        assertEquals(listOf("Office"), rows(list))
        val (url, http, rtsp, id, pw) = table().getValue("Office")
        assertEquals(listOf("127.0.0.1", "18081", "18554"), listOf(url, http, rtsp))
        // The stored user id is not the plain text, and decrypting the id and the password must
        // give admin and 1234.
        assertNotEquals("admin", id)
        assertEquals("admin" to "1234", ITX.decryptBynaryToString(id) to ITX.decryptBynaryToString(pw))

        // a short IPv6 address is kept in brackets
        val loop = openAddForm(list)
        type(loop, R.id.dvr_server_name to "Loop", R.id.url to "::1", R.id.http_port to "18081",
            R.id.rtsp_port to "18554", R.id.user_id to "admin", R.id.user_pw to "1234")
        loop.findViewById<View>(R.id.save).performClick()
        returnTo(list, loop)
        // The bare address ::1 is stored as [::1].
        assertEquals("[::1]", table().getValue("Loop")[0])
    }

    @Test
    fun addFormRefusesBadInput() {
        seed("Office")
        val add = openAddForm(openList())
        val good = arrayOf(R.id.dvr_server_name to "Shop", R.id.url to "127.0.0.1", R.id.http_port to "18081",
            R.id.rtsp_port to "18554", R.id.user_id to "admin", R.id.user_pw to "1234")
        // Each case overrides one good field and names the toast expected. A non-numeric HTTP port
        // such as abc is reported as 0, and an RTSP port equal to the HTTP port 18081 is refused
        // with that number. A blank name and the seeded name Office are refused too.
        val cases = listOf(
            (R.id.dvr_server_name to " ") to add.getString(R.string.add_dvr_err_servername),
            (R.id.dvr_server_name to "Office") to "'Office' " + add.getString(R.string.add_dvr_err_serverexist),
            (R.id.url to "") to add.getString(R.string.add_dvr_err_url),
            (R.id.http_port to "abc") to "0 " + add.getString(R.string.add_dvr_err_httpabalable),
            (R.id.rtsp_port to "18081") to "18081 " + add.getString(R.string.add_dvr_err_httpabalable))
        for ((bad, message) in cases) {
            // Every pass types all the good values first and then the bad one, so exactly one
            // field is wrong at a time on the same open form.
            type(add, *good, bad)
            add.findViewById<View>(R.id.save).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertFalse(add.isFinishing)
        }
        // No refused save adds a row; only the seeded Office remains.
        assertEquals(setOf("Office"), table().keys)
    }

    @Test
    fun addByQrCode() {
        val list = openList()
        val add = openAddForm(list)
        add.findViewById<View>(R.id.conn_add_by_qrcode).performClick()
        val scan = shadowOf(add).nextStartedActivityForResult.intent
        // The QR button starts a scan for a result with this action.
        assertEquals("com.melsalix.zxing.client.android.SCAN", scan.action)
        // An add link built from the app's scheme, carrying the host in ddns and the HTTP and RTSP
        // ports in p1 and p2.
        val link = add.getString(R.string.scheme) + "://add?id=00:11:22:33:44:55&ddns=127.0.0.3&p1=18081&p2=18554"
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", link))
        // a code that is no add link (a Wi-Fi code) leaves the fields as they are
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "WIFI:S:home;T:WPA;P:secret;;"))
        // Only the name and credentials are typed; the address and ports must come from the link.
        type(add, R.id.dvr_server_name to "Gate", R.id.user_id to "admin", R.id.user_pw to "1234")
        add.findViewById<View>(R.id.save).performClick()
        returnTo(list, add)

        assertEquals(listOf("Gate"), rows(list))
        assertEquals(listOf("127.0.0.3", "18081", "18554"), table().getValue("Gate").take(3))
    }

    @Test
    fun editFromLongPress() {
        seed("Office", "Shop")
        val list = openList()
        // The row is found by name, because rows follow adapter order.
        longPressMenu(list, rows(list).indexOf("Office"), R.id.item_edit)
        val edit = launched(EditConnection::class.java)
        assertEquals("Office", edit.findViewById<EditText>(R.id.dvr_server_name).text.toString())
        // another device's name is refused
        type(edit, R.id.dvr_server_name to "Shop")
        edit.findViewById<View>(R.id.save).performClick()
        assertEquals("'Shop' " + edit.getString(R.string.add_dvr_err_serverexist), ShadowToast.getTextOfLatestToast())
        type(edit, R.id.dvr_server_name to "Warehouse", R.id.url to "https://127.0.0.2", R.id.http_port to "8080")
        edit.findViewById<View>(R.id.save).performClick()
        returnTo(list, edit)

        assertEquals(setOf("Warehouse", "Shop"), rows(list).toSet())
        assertEquals(listOf("127.0.0.2", "8080", "18554"), table().getValue("Warehouse").take(3))
    }

    @Test
    fun deleteOneAndSeveral() {
        seed("A", "B", "C", "D")
        val list = openList()
        // Row 0 is A, so the single delete removes A.
        longPressMenu(list, 0, R.id.item_delete)
        confirm()
        assertEquals(listOf("B", "C", "D"), rows(list))

        // The cancel button stays hidden until the delete button switches the list into selection
        // mode.
        val cancel = list.findViewById<View>(R.id.cancel_delete_server_button)
        assertEquals(View.GONE, cancel.visibility)
        list.findViewById<View>(R.id.delete_server_button).performClick()
        idle()
        assertEquals(View.VISIBLE, cancel.visibility)
        val lv = listView(list)
        // Rows 0 and 2 are now B and D; their checkboxes, on views freshly built by the adapter,
        // must be visible and are ticked.
        listOf(0, 2).map { lv.adapter.getView(it, null, lv).findViewById<CheckBox>(R.id.delete_item_checkbox) }.forEach {
            assertEquals(View.VISIBLE, it.visibility)
            it.performClick()
        }
        // A second press of the delete button, with rows ticked, asks for confirmation before
        // deleting them.
        list.findViewById<View>(R.id.delete_server_button).performClick()
        confirm()

        assertEquals(listOf("C"), rows(list))
        // Both the visible rows and the table must be left holding only C.
        assertEquals(setOf("C"), table().keys)
    }
}
