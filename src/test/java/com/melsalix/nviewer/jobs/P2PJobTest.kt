package com.melsalix.nviewer.jobs

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.controllers.ConnectController
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.LiveViewActivity
import com.melsalix.nviewer.activities.VideoPlayBaseActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListFragment
import com.melsalix.nviewer.connection.Connection
import com.melsalix.stubs.Hosts
import com.melsalix.videoview.VideoPlayView
import com.nomad.pdc.Pdc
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** A cloud device that doesn't answer on its address, reached through the P2P proxy (Pdc stand-in). */
@RunWith(RobolectricTestRunner::class)
class P2PJobTest {
    private lateinit var hosts: Hosts
    private val app get() = RuntimeEnvironment.getApplication()
    private var live: ActivityController<LiveViewActivity>? = null

    @Before
    fun start() {
        // Android starts the providers the manifest declares with the process; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.melsalix.nviewer.firebaseinitprovider")
        // one app per process: ConnectController keeps the context of its first caller, an earlier test's app here
        ConnectController::class.java.getDeclaredField("connectionController").apply { isAccessible = true }.set(null, null)
        hosts = Hosts.start()
        hosts.cloud.addUser("user01", "pass1234", "user01@example.com")
        // signed in before: Intro encrypts the stored id/password and logs in again
        app.getSharedPreferences("PrefName", 0).edit()
            .putString("SequriID", "user01").putString("SequriPW", "pass1234").commit()
    }

    @After
    fun stop() {
        System.clearProperty("pdc.linkType")
        live?.let { runCatching { it.pause().stop().destroy() } }
        hosts.close()
        FirebaseApp.clearInstancesForTest()
    }

    /** Keeps what is scheduled on it instead of waiting: the test lets a task's time run out. */
    private class DueTimer : Timer(true) {
        val due = CopyOnWriteArrayList<Pair<TimerTask, Long>>()
        override fun schedule(task: TimerTask, delay: Long) { due.add(task to delay) }
    }

    /**
     * Intro -> the device list; taps the cloud row and logs in to the recorder; opens the live view it starts.
     * The relay time limit runs on a java.util.Timer, which Robolectric's clock doesn't drive: relayTimer stands in for it.
     * Unless direct, the device's own address doesn't answer.
     */
    private fun connectAndOpenLive(relayTimer: Timer? = null, direct: Boolean = false): LiveViewActivity {
        val nothing = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        hosts.cloud.addDevice("user01", "Cloud NVR", hosts.recorder.mac, "127.0.0.1",
            if (direct) hosts.recorder.httpPort() else nothing, if (direct) hosts.recorder.rtspPort() else nothing)
        Robolectric.buildActivity(Intro::class.java).setup()
        val list = Robolectric.buildActivity(ConnectionListActivity::class.java, started(ConnectionListActivity::class.java)).setup().get()
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<ConnectionListFragment>().single()
        waitFor("the cloud row") { fragment.listView.adapter.count == 1 }
        fragment.listView.performItemClick(null, 0, 0)
        val login = ShadowDialog.getLatestDialog()
        login.findViewById<EditText>(R.id.input_id).setText("admin")
        login.findViewById<EditText>(R.id.input_password).setText("1234")
        login.findViewById<View>(R.id.btn_logindialog_ok).performClick()
        // the login tries the device's own address first and the P2P proxy 5 s later
        val intent = started(LiveViewActivity::class.java, 30)
        assertEquals(hosts.recorder.httpPort(), intent.getParcelableExtra<Connection>("conn")!!.httpPort)
        live = Robolectric.buildActivity(LiveViewActivity::class.java, intent).create()
        val activity = live!!.get()
        relayTimer?.let { VideoPlayBaseActivity::class.java.getDeclaredField("_relayTimer").apply { isAccessible = true }.set(activity, it) }
        live!!.start().postCreate(null).resume().visible()
        showSurface(activity.findViewById(R.id.itxsurfaceview))
        return activity
    }

    private fun playing(activity: LiveViewActivity) =
        activity.findViewById<VideoPlayView>(R.id.itxsurfaceview).drawer.isVideoPlaying(0)

    @Test
    fun unreachableCloudDeviceConnectsThroughTheProxyAndPlays() {
        val activity = connectAndOpenLive()
        assertEquals(2, ITX.eNT_Network_Connection)
        waitFor("frames of channel 1 on screen") { playing(activity) }
        waitFor("the connection log") { hosts.cloud.connectionLogs.isNotEmpty() }
        val log = hosts.cloud.connectionLogs.single()
        assertEquals(listOf(0, 1), listOf(log["result_ddns"].asInt, log["result_pdc"].asInt))
    }

    /** A device reached on its own address that loses its stream (socket error) reconnects through the P2P proxy. */
    @Test
    fun lostDirectStreamReconnectsThroughTheProxy() {
        val activity = connectAndOpenLive(direct = true)
        assertEquals(4, ITX.eNT_Network_Connection)
        waitFor("frames of channel 1 on screen") { playing(activity) }
        // the login's own P2P attempt starts 5 s after the direct one and stops its proxy when it answers
        waitFor("the login's P2P attempt to end") {
            ShadowLog.getLogsForTag("requestLiveStatus").any { it.msg == "called: PDC" } && Pdc.pdc_get_int(3) == 0
        }
        val plays = hosts.recorder.rtsp.plays.size
        hosts.recorder.rtsp.drop()
        waitFor("a new PLAY") { hosts.recorder.rtsp.plays.size > plays }
        assertEquals(2, ITX.eNT_Network_Connection)
        val replayed = System.currentTimeMillis()
        val drawer = activity.findViewById<VideoPlayView>(R.id.itxsurfaceview).drawer
        waitFor("frames of the new stream on screen") { drawer.syncManager.lastFrameTimeStamp >= replayed }
    }

    /** Over a relay link the stream is closed when the 3 minutes run out, and the limit message shows. */
    @Test
    fun relayLinkStopsAtTheTimeLimit() {
        System.setProperty("pdc.linkType", "3")
        val relayTimer = DueTimer()
        val activity = connectAndOpenLive(relayTimer)
        assertEquals(3, ITX.eNT_Network_Connection)
        waitFor("frames of channel 1 on screen") { playing(activity) }
        val (task, delay) = relayTimer.due.single()
        assertEquals(180_000L, delay)

        thread { task.run() }.join()
        waitFor("the relay limit message") {
            ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).message == app.getString(R.string.rtsp_relay_user_alert) } == true
        }
        waitFor("TEARDOWN") { hosts.recorder.rtsp.teardowns.get() == 1L }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("live view closed") { activity.isFinishing }
    }
}
