package com.melsalix.nviewer.jobs

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.JsonArray
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.PlaybackActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.push_message.NotificationCenterActivity
import com.melsalix.nviewer.activities.push_message.PushMessageActivity
import com.melsalix.nviewer.activities.push_message.PushMessageService
import com.melsalix.nviewer.activities.sequrinet.SequrinetLoginActivity
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.view.LoginInputDialog
import com.melsalix.stubs.Hosts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The push token, a push notification -> playback, and the notification centre, with the cloud and recorder stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PushJobTest {
    private lateinit var hosts: Hosts
    private var camIdx = 0
    /**
     * A getter, so each use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Android starts the providers the manifest declares with the process; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.melsalix.nviewer.firebaseinitprovider")
        hosts = Hosts.start()
        hosts.cloud.addUser("user01", "pass1234", "user01@example.com")
        camIdx = hosts.cloud.addDevice("user01", "Shop", hosts.recorder.mac, "127.0.0.1",
            hosts.recorder.httpPort(), hosts.recorder.rtspPort())
    }

    @After
    fun stop() {
        hosts.close()
        FirebaseApp.clearInstancesForTest()
    }

    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            // On timeout check throws IllegalStateException whose message names what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /** The next activity started of this class (others started meanwhile are passed over). */
    private fun next(cls: Class<*>): Intent {
        var intent: Intent? = null
        until(cls.simpleName) {
            // nextStartedActivity takes each started intent off the queue as it reads it, so
            // intents of other classes are consumed and dropped; the predicate turns true only
            // when one of cls arrives, and that intent is kept.
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name }?.also { intent = it } != null
        }
        // Not null here, because until returns only after the predicate has stored the intent.
        return intent!!
    }

    /** Intro -> device list -> login message -> cloud login as user01; returns the list. */
    private fun logIn(): ActivityController<*> {
        // user01 accepted the terms on an earlier login
        app.getSharedPreferences("PrefName", Context.MODE_PRIVATE).edit().putStringSet("acceptedTermsUserList", setOf("user01")).commit()
        Robolectric.buildActivity(Intro::class.java).setup()
        // Runs what Intro posted within 2 s of looper time, which includes starting the device
        // list that next then finds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // The list is built from the very intent Intro started, with its extras.
        val list = Robolectric.buildActivity(ConnectionListActivity::class.java, next(ConnectionListActivity::class.java)).setup()
        list.get().findViewById<TextView>(R.id.sequrinet_login_message).performClick()
        val login = Robolectric.buildActivity(SequrinetLoginActivity::class.java, next(SequrinetLoginActivity::class.java)).setup().get()
        login.findViewById<EditText>(R.id.sequrinet_id_edit).setText("user01")
        login.findViewById<EditText>(R.id.sequrinet_pw_edit).setText("pass1234")
        login.findViewById<android.view.View>(R.id.sequrinet_login_btn).performClick()
        // The login screen finishes itself once the cloud login is done, so isFinishing marks the
        // end of the login.
        until("the login to finish") { login.isFinishing }
        return list
    }

    /** Types the recorder's account into the device login dialog and waits for PlaybackActivity. */
    private fun connectAndOpenPlayback(): Intent {
        // The dialog appears only after the app's own work, hence the poll; the safe cast yields
        // null for any other kind of dialog.
        until("the device login dialog") { (ShadowDialog.getLatestDialog() as? LoginInputDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.input_id).setText("admin")
        dialog.findViewById<EditText>(R.id.input_password).setText("1234")
        dialog.findViewById<android.view.View>(R.id.btn_logindialog_ok).performClick()
        return next(PlaybackActivity::class.java)
    }

    @Test
    fun pushTokenRegisteredThenPushOpensEventRecording() {
        // A token already stored under index 900, which the login is expected to replace.
        hosts.cloud.pushTokens[900] = com.google.gson.JsonObject().apply { // registered on an earlier login
            addProperty("tokenIdx", 900); addProperty("userId", "user01"); addProperty("deviceToken", "old")
        }
        logIn()
        // the old token is replaced; Firebase gives no token offline, so the app registers an empty one and turns push off
        assertEquals(listOf(""), hosts.cloud.pushTokens.values.map { it.get("deviceToken").asString })
        val prefs = app.getSharedPreferences("PrefName", Context.MODE_PRIVATE)
        // The default true makes this fail if the key was never written, so it shows the app
        // stored false.
        assertEquals(false, prefs.getBoolean("enablePush", true))
        assertEquals(app.getString(R.string.ipex_register_failed), ShadowToast.getTextOfLatestToast())

        // One push for camIdx with a channel list holding 2; the checks below see it as CH3 and
        // chId 3, one more than the stored channel.
        val msgIdx = hosts.cloud.addPush(camIdx, "log1500", JsonArray().apply { add(2) }, 1_700_000_100, "motion")
        val service = Robolectric.setupService(PushMessageService::class.java)
        service.onMessageReceived(RemoteMessage(bundleOf("from" to app.getString(R.string.gcm_defaultSenderId))
            .apply { hosts.cloud.fcmData(msgIdx).forEach { (k, v) -> putString(k, v) } }))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("Motion detected on CH3", shadowOf(notification).contentText.toString())

        // savedIntent is what tapping the notification would send, so starting PushMessageActivity
        // with it stands in for the tap.
        val tap = shadowOf(notification.contentIntent).savedIntent
        Robolectric.buildActivity(PushMessageActivity::class.java, tap).setup()
        val playback = connectAndOpenPlayback()
        // selTime is in milliseconds, 3 s before the event: (1_700_000_100 - 3) * 1000 =
        // 1_700_000_097_000.
        assertEquals((1_700_000_100L - 3) * 1000, playback.getLongExtra("selTime", 0))
        assertEquals(3, playback.getIntExtra("chId", 0))
        // back is 3 here, against NotificationCenterActivity's constant in the notification-centre
        // test.
        assertEquals(3, playback.getIntExtra("back", 0))
    }

    @Test
    fun notificationCentreListsPagesAndOpensPlayback() {
        // 105 pushes in all, namely 104 alarms one second apart and then a newer one, so the
        // centre needs a second page after its first 100.
        for (i in 0 until 104) hosts.cloud.addPush(camIdx, "log1400", JsonArray().apply { add(1) }, 1_700_000_000L + i, "alarm")
        val last = hosts.cloud.addPush(camIdx, "log1600", JsonArray().apply { add(3) }, 1_700_050_000, "loss")
        val list = logIn()
        list.pause().resume() // back on the list: it fetches the account's devices
        until("the cloud device row") {
            // Polls the local database for the device row under camIdx; the cursor and the
            // database are closed on every round.
            DBAdapter(app).run { open(); val c = fetchSequrinetDevice(1, camIdx); val n = c?.count ?: 0; c?.close(); close(); n > 0 }
        }
        list.get().findViewById<android.view.View>(R.id.button_notification_center).performClick()
        val centre = Robolectric.buildActivity(NotificationCenterActivity::class.java, next(NotificationCenterActivity::class.java)).setup().get()
        assertLightGround(centre)
        val listView = centre.findViewById<ListView>(R.id.event_message_list)
        until("the first page") { listView.adapter?.count == 100 }
        // Selecting the last loaded row reaches the end of the list, after which the centre holds
        // 100 + 5 = 105 rows.
        listView.setSelection(99)
        until("the second page") { listView.adapter.count == 105 }

        listView.setSelection(0)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // The item id of the top row equals the newest push's index, so the list is ordered newest
        // first.
        assertEquals(last.toLong(), listView.adapter.getItemId(0))
        listView.performItemClick(listView.getChildAt(0), 0, listView.adapter.getItemId(0))
        val playback = connectAndOpenPlayback()
        assertEquals((1_700_050_000L - 3) * 1000, playback.getLongExtra("selTime", 0))
        // chId 4 comes from the stored channel 3, one more as in the push test.
        assertEquals(4, playback.getIntExtra("chId", 0))
        assertEquals(NotificationCenterActivity.PREV_STEP_NOTIFICATION_CENTER_ACTIVITY, playback.getIntExtra("back", 0))
    }
}
