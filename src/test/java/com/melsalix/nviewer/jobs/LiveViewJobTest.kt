package com.melsalix.nviewer.jobs

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.LiveViewActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListFragment
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.stubs.Hosts
import com.melsalix.stubs.RecorderStandIn
import com.melsalix.videoview.VideoDrawer
import com.melsalix.videoview.VideoPlayView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

/** From a row of the device list to live video, as a user would. */
@RunWith(RobolectricTestRunner::class)
class LiveViewJobTest {
    /**
     * The Robolectric application, used for the database, string lookups and the shadow that
     * records started activities and granted permissions.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Everything to close after the test: hosts() adds its Hosts here, and tests that build their
     * own RecorderStandIn add it by hand.
     */
    private val closing = ArrayList<AutoCloseable>()
    /**
     * Controllers opened by openLive; a test that tears its controller down itself must also clear
     * this list.
     */
    private val live = ArrayList<ActivityController<LiveViewActivity>>()

    @After
    fun close() {
        // Each controller is paused, stopped and destroyed inside runCatching, so a controller
        // that is already destroyed or that throws does not keep the hosts below from closing.
        live.forEach { runCatching { it.pause().stop().destroy() } }
        closing.forEach { it.close() }
    }

    private fun hosts() = Hosts.start().also { closing.add(it) }



    private fun addDevice(recorder: RecorderStandIn, password: String = recorder.password, httpPort: Int = recorder.httpPort(), type: Int = 0) =
        DBAdapter(app).open().let { db ->
            db.addLocalDevice("Shop", "127.0.0.1", httpPort, recorder.rtspPort(), recorder.userId, password, 1, type, "", null, -1)
                .also { db.close() }
        }

    /** The app from its launcher to the device list; returns the list fragment. */
    private fun deviceList(): ConnectionListFragment {
        // Intro is set up first, as the launcher would start it; the list is then built from the
        // intent that started yields for ConnectionListActivity.
        Robolectric.buildActivity(Intro::class.java).setup()
        val list = Robolectric.buildActivity(ConnectionListActivity::class.java, started(ConnectionListActivity::class.java)).setup().get()
        // single() fails the test if the activity holds no list fragment or more than one.
        return list.supportFragmentManager.fragments.filterIsInstance<ConnectionListFragment>().single()
    }

    private fun tapRow(fragment: ConnectionListFragment, row: Int = 0) {
        // The tap waits until the adapter holds more than row items; performItemClick with a null
        // view and id 0 then runs the list's item-click handling for that position.
        waitFor("the device row") { fragment.listView.adapter.count > row }
        fragment.listView.performItemClick(null, row, 0)
    }

    /** Opens live view from the intent the list started and lets the surface appear, as the host would. */
    private fun openLive(intent: Intent): LiveViewActivity {
        // setup runs create, start and resume; keeping the controller in live lets close destroy
        // it after the test.
        val controller = Robolectric.buildActivity(LiveViewActivity::class.java, intent).setup()
        live.add(controller)
        val activity = controller.get()
        showSurface(activity.findViewById(R.id.itxsurfaceview))
        return activity
    }

    /**
     * The channel index is zero-based, so 0 is channel 1 on screen.
     */
    private fun playing(activity: LiveViewActivity, channel: Int) =
        activity.findViewById<VideoPlayView>(R.id.itxsurfaceview).drawer.isVideoPlaying(channel)

    private fun lastPlay(recorder: RecorderStandIn) = recorder.rtsp.plays.last()

    /**
     * performClick returns true only when a click listener handled the click, so a button with no
     * handler fails the test.
     */
    private fun click(activity: LiveViewActivity, id: Int) = assertTrue(activity.findViewById<View>(id).performClick())

    /** Tap a recorder row: live status login, info.js, live view; the first stream plays and Back closes it. */
    @Test
    fun recorderRowConnectsAndFirstStreamPlays() {
        val hosts = hosts()
        addDevice(hosts.recorder)
        tapRow(deviceList())
        val intent = started(LiveViewActivity::class.java)
        // Both the live-status login request and the info.js fetch appear in the recorder's
        // request log before live view is built.
        assertTrue(hosts.recorder.requests.any { it.contains("api=get_live.live.status") })
        assertTrue(hosts.recorder.requests.any { it.startsWith("GET /info/info.js") })
        // The Connection parcelled under "conn" must carry the seeded HTTP port.
        assertEquals(hosts.recorder.httpPort(), intent.getParcelableExtra<Connection>("conn")!!.httpPort)

        val activity = openLive(intent)
        waitFor("frames of channel 1 on screen") { playing(activity, 0) }
        assertTrue(lastPlay(hosts.recorder)["path"]!!.startsWith("/live"))
        // the alarm and audio lists closed, no Stop button while nothing records, no zoom controls outside zoom mode
        assertEquals(List(4) { View.GONE }, listOf(R.id.alarm_channel_layout, R.id.audio_channel_layout, R.id.button_stop_live_recording, R.id.zoom_controller)
            .map { activity.findViewById<View>(it).visibility })

        activity.onBackPressed()
        // The controller is destroyed here and then removed from live, so close does not tear it
        // down a second time.
        live.single().pause().stop().destroy()
        live.clear()
        // The frame count is read over two half-second windows: the first absorbs frames still in
        // flight after Back and must add fewer than 10, and the second must add none.
        val sent = hosts.recorder.rtsp.framesSent.get()
        Thread.sleep(500)
        val after = hosts.recorder.rtsp.framesSent.get()
        Thread.sleep(500)
        assertEquals("frames go on after Back", after, hosts.recorder.rtsp.framesSent.get())
        assertTrue(after - sent < 10)
    }

    /** A wrong password: the failure dialog, Retry, the login dialog; the right password connects and is kept. */
    @Test
    fun wrongPasswordAsksAgainAndTheRightOneConnects() {
        val hosts = hosts()
        // The stored password 9999 does not match the recorder, so the first login fails; row is
        // the key used below to read the stored password back.
        val row = addDevice(hosts.recorder, password = "9999")
        tapRow(deviceList())
        // The failure dialog is recognised by its Retry button.
        waitFor("the login failure dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_loginfail_retry) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_loginfail_retry).performClick()
        // Runs the main looper's queued work so the login dialog opened by Retry becomes the
        // latest dialog.
        idle()
        val login = ShadowDialog.getLatestDialog()
        login.findViewById<EditText>(R.id.input_password).setText("1234")
        login.findViewById<View>(R.id.btn_logindialog_ok).performClick()
        started(LiveViewActivity::class.java)
        // user_pw holds the password encrypted; decrypting it to 1234 shows the successful login
        // replaced the stored 9999.
        DBAdapter(app).open().fetchLocalDevice(row).use {
            it.moveToFirst()
            assertEquals("1234", ITX.decryptBynaryToString(it.getString(it.getColumnIndexOrThrow("user_pw"))))
        }
    }

    /** Nothing answers at the address: the failure message, and no live view. */
    @Test
    fun unreachableAddressShowsTheFailureMessage() {
        val hosts = hosts()
        // Binds an ephemeral loopback port and closes the socket at once, which leaves a port
        // number with nothing listening on it.
        val nothing = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        addDevice(hosts.recorder, httpPort = nothing)
        tapRow(deviceList())
        waitFor("the failure message") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.loginfail_dialog_msg)?.text == app.getString(R.string.failtologinmsg)
        }
        // nextStartedActivity may be null; either null or any class other than LiveViewActivity
        // passes.
        assertTrue(shadowOf(app).nextStartedActivity?.component?.className != LiveViewActivity::class.java.name)
    }

    /** The recorder fails the time-zone request as live view opens: the connection-lost dialog, not a blank screen. */
    @Test
    fun failedTimeZoneRequestShowsConnectionLost() {
        val hosts = hosts()
        addDevice(hosts.recorder)
        tapRow(deviceList())
        val intent = started(LiveViewActivity::class.java)
        // The failure is armed only after the list's login has succeeded, so only the
        // datetime_tzinfo request sent by live view fails.
        hosts.recorder.failing.add("get_setup.system.datetime_tzinfo")
        openLive(intent)
        waitFor("the connection-lost dialog") {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && shadowOf(it).title?.toString() == app.getString(R.string.dialog_http_conn_lost_title) } == true
        }
    }

    /** A camera logs in by the JSON login and opens live view at once, without info.js; its stream plays. */
    @Test
    fun cameraConnectsByJsonLoginAndPlays() {
        val camera = RecorderStandIn("admin", "1234", 1, Hosts.RECORDER_HTTP_PORT, Hosts.RECORDER_RTSP_PORT, Hosts.LAN_SEARCH_PORT)
        closing.add(camera)
        // Type 4 makes the seeded row a camera.
        addDevice(camera, type = 4)
        tapRow(deviceList())
        val activity = openLive(started(LiveViewActivity::class.java))
        // The camera's log must hold the JSON login POST and no info.js GET.
        assertTrue(camera.requests.contains("POST /cgi-bin/webra.fcgi?login"))
        assertFalse(camera.requests.any { it.startsWith("GET /info/info.js") })
        waitFor("the camera's frames on screen") { playing(activity, 0) }
        assertTrue(lastPlay(camera)["path"]!!.startsWith("/live"))
    }

    /** Layouts 4/9/16/1, a swipe to the next channel and HD on: each as the PLAY the recorder sees; then a pinch zooms. */
    @Test
    fun layoutsSwipeHdAndPinchZoom() {
        val recorder = RecorderStandIn("admin", "1234", 16, Hosts.RECORDER_HTTP_PORT, Hosts.RECORDER_RTSP_PORT, Hosts.LAN_SEARCH_PORT)
        closing.add(recorder)
        addDevice(recorder)
        tapRow(deviceList())
        val activity = openLive(started(LiveViewActivity::class.java))
        waitFor("frames on screen") { playing(activity, 0) }
        // Counts the PLAYs so far, clicks the button (id 0 skips the click), waits for one more
        // PLAY, and parses its channel mask with Long.decode, which accepts the 0x prefix.
        fun mask(id: Int): Long {
            val plays = recorder.rtsp.plays.size
            if (id != 0) click(activity, id)
            waitFor("a new PLAY") { recorder.rtsp.plays.size > plays }
            return java.lang.Long.decode(lastPlay(recorder)["Live_video_channel_mask"])
        }
        // Each layout sets one bit per channel shown: 4 gives 0xF (bits 0 to 3), 9 gives 0x1FF, 16
        // gives 0xFFFF, and 1 gives 0x1, channel 1 alone.
        assertEquals(0xFL, mask(R.id.live_view_4ch))
        assertEquals(0x1FFL, mask(R.id.live_view_9ch))
        assertEquals(0xFFFFL, mask(R.id.live_view_16ch))
        assertEquals(0x1L, mask(R.id.live_view_1ch))

        // a swipe from right to left shows the next channel
        val plays = recorder.rtsp.plays.size
        // Down at x 600, a move to 400 and up at 200, all at y 200: a 400-pixel leftward drag in
        // 100 ms.
        val t = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600f, 200f, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400f, 200f, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200f, 200f, 0))
        waitFor("the PLAY of channel 2") { recorder.rtsp.plays.size > plays }
        // 0x2 is bit 1 alone, which is channel 2.
        assertEquals(0x2L, java.lang.Long.decode(lastPlay(recorder)["Live_video_channel_mask"]))

        // Before HD the PLAY asks for stream 2; turning HD on keeps mask 0x2 and asks for stream
        // 1.
        assertEquals("2", lastPlay(recorder)["Stream_index"])
        assertEquals(0x2L, mask(R.id.btn_hd_on_off))
        assertEquals("1", lastPlay(recorder)["Stream_index"])

        // two fingers spread from 100 to 200 px: the drawer thread applies the 4x step on a later frame
        waitFor("frames of channel 2") { playing(activity, 1) }
        // Two pointers with ids 0 and 1; pinch builds a two-pointer MOVE centred on x 400 with
        // each finger spread pixels from the centre, so 50 and then 100 put the fingers 100 and
        // then 200 pixels apart.
        val pointers = arrayOf(MotionEvent.PointerProperties().apply { id = 0 }, MotionEvent.PointerProperties().apply { id = 1 })
        fun pinch(spread: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2, pointers,
            arrayOf(MotionEvent.PointerCoords().apply { x = 400f - spread; y = 200f }, MotionEvent.PointerCoords().apply { x = 400f + spread; y = 200f }),
            0, 0, 1f, 1f, 0, 0, 0, 0)
        activity.dispatchTouchEvent(pinch(50f))
        activity.dispatchTouchEvent(pinch(100f))
        val drawer = activity.findViewById<VideoPlayView>(R.id.itxsurfaceview).drawer
        // The zoom lands on a later frame, so the test waits for MODE_ZOOM and a view width above
        // ITX.newWidth.
        waitFor("the picture zoomed beyond the screen") { drawer.mode == VideoDrawer.MODE_ZOOM && drawer.viewSizeX > ITX.newWidth }
    }

    /** A recorder channel that sends square frames is fisheye: dewarping turns on and the mounting position cycles. */
    @Test
    fun fisheyeChannelDewarpsAndCyclesTheMountingPosition() {
        val hosts = hosts()
        // Index 0 makes channel 1 send square frames.
        hosts.recorder.fisheye[0] = true
        addDevice(hosts.recorder)
        tapRow(deviceList())
        val activity = openLive(started(LiveViewActivity::class.java))
        val toggle = activity.findViewById<TextView>(R.id.button_live_fisheye_dewarping_toggle)
        waitFor("the fisheye toggle", 25) { toggle.visibility == View.VISIBLE }
        // Before dewarping, the toggle reads fisheye_off and the plain video view fills its row.
        assertEquals(app.getString(R.string.fisheye_off), toggle.text.toString())
        assertVideoFillsItsRow(activity)
        assertTrue(toggle.performClick())
        // Dewarping shows the OpenGL view and sets the plain view's width to 0.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.itxsurfaceview_OpenGl).visibility)
        assertEquals(0, activity.findViewById<View>(R.id.itxsurfaceview).layoutParams.width)
        val position = activity.findViewById<TextView>(R.id.button_live_fisheye_setup_position)
        // Three clicks, reading the label after each; as a set the labels must be ceiling, ground
        // and wall, so each position appears once whatever the starting one.
        val labels = (1..3).map { assertTrue(position.performClick()); position.text.toString() }
        assertEquals(listOf(R.string.fisheye_ceiling, R.string.fisheye_ground, R.string.fisheye_wall).map(app::getString).toSet(), labels.toSet())
        // Turning dewarping off again must restore the full-width plain view and hide the OpenGL
        // view.
        assertTrue(toggle.performClick())
        assertVideoFillsItsRow(activity)
    }

    /** Lays the window out at the layout's own size: the video view takes its row's whole width, dewarping's view none. */
    private fun assertVideoFillsItsRow(activity: LiveViewActivity) {
        // requestLayout marks the video view so the measure below computes its size afresh.
        val video = activity.findViewById<View>(R.id.itxsurfaceview).apply { requestLayout() }
        val window = activity.window.decorView
        // The decor view is measured and laid out at exactly 320 by 480, so the video view must
        // come out 320 wide, the whole width, while the OpenGL view stays GONE.
        window.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        window.layout(0, 0, 320, 480)
        assertEquals(listOf(320, View.GONE), listOf(video.width, activity.findViewById<View>(R.id.itxsurfaceview_OpenGl).visibility))
    }

    /** The live-status poll keeps running at a steady rate, and a channel's video loss shows. */
    @Test
    fun videoLossShowsThroughTheSteadyStatusPoll() {
        val hosts = hosts()
        addDevice(hosts.recorder)
        tapRow(deviceList())
        val activity = openLive(started(LiveViewActivity::class.java))
        waitFor("frames on screen") { playing(activity, 0) }
        // Counts every live-status request the recorder has logged so far.
        fun polls() = hosts.recorder.requests.count { it.contains("api=get_live.live.status") }
        val before = polls()
        // '1' marks video loss on channel 1 (index 0); the app must show it through
        // ITX.actVloss[0].
        hosts.recorder.videoLoss[0] = '1'
        waitFor("the video loss on screen") { ITX.actVloss[0] == "1" }
        click(activity, R.id.button_start_live_recording)
        // With video lost, starting a recording is refused with the no-video toast.
        assertEquals(app.getString(R.string.video_play_message_recording_fail_no_video), ShadowToast.getTextOfLatestToast())
        // the 10 s chain and the 5 s task: about 3 requests in 10 s, whatever time has passed
        Thread.sleep(15_000)
        // Polls in the first 15 s after the baseline; the next 10 s may add at most 4, which
        // leaves one request of margin over the expected rate.
        val first = polls() - before
        Thread.sleep(10_000)
        assertTrue("status requests ${polls() - before - first} in 10 s", polls() - before - first <= 4)
    }

    /** Snapshot: the picture on screen is written where ITX.getFilePath says. */
    @Test
    fun snapshotWritesAnImageFile() {
        val hosts = hosts()
        addDevice(hosts.recorder)
        tapRow(deviceList())
        val activity = openLive(started(LiveViewActivity::class.java))
        waitFor("frames on screen") { playing(activity, 0) }
        // The image-read permission is granted before the tap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val button = activity.findViewById<View>(R.id.title_btn_capture_live)
        // The capture button is driven by a lone ACTION_UP touch at (1, 1) rather than
        // performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // The toast is compared only up to the first '%' of the string resource, its fixed text
        // before the substituted part.
        waitFor("the snapshot message") { ShadowToast.getTextOfLatestToast()?.startsWith(app.getString(R.string.video_play_message_snapshot_complete).substringBefore('%')) == true }
        // The saved picture is a non-empty file ending in _0.jpg.
        assertTrue(ITX.getFilePath(app).listFiles()!!.any { it.name.endsWith("_0.jpg") && it.length() > 0 })
    }

    /** Record, stop: the recording is written through the muxer. */
    @Test
    fun recordingWritesAVideoFile() {
        val hosts = hosts()
        addDevice(hosts.recorder)
        tapRow(deviceList())
        val activity = openLive(started(LiveViewActivity::class.java))
        waitFor("frames on screen") { playing(activity, 0) }
        val dcim = app.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!
        // With storage mounted and the DCIM folder reporting 1,000,000 blocks of which 500,000 are
        // free and available, the recording start sees room to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(dcim, 1_000_000, 500_000, 500_000)
        click(activity, R.id.button_start_live_recording)
        assertEquals(app.getString(R.string.video_play_message_recording_started), ShadowToast.getTextOfLatestToast())
        val frames = hosts.recorder.rtsp.framesSent.get()
        // Recording runs until more than 20 further frames have been sent.
        waitFor("frames to record") { hosts.recorder.rtsp.framesSent.get() > frames + 20 }
        click(activity, R.id.button_stop_live_recording)
        waitFor("the recording message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_play_message_recording_complete) }
        // the muxed file is copied to the shared videos and the private copy deleted
        assertTrue(shadowOf(app.contentResolver).insertStatements.any {
            it.uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI && it.contentValues.getAsString(MediaStore.Video.Media.DISPLAY_NAME).endsWith(".mp4")
        })
        // The smartview folder under DCIM must hold no .mp4 afterwards.
        assertTrue(java.io.File(dcim, "smartview").listFiles()!!.none { it.name.endsWith(".mp4") })
    }

    /**
     * Runs every task queued on the main looper before returning.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
