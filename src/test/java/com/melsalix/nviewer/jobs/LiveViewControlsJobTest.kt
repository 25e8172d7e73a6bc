package com.melsalix.nviewer.jobs

import android.Manifest
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.LiveViewActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.connection_list.ConnectionListFragment
import com.melsalix.nviewer.activities.util.PtzCommand
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.nviewer.view.PTZHelpDialog
import com.melsalix.stubs.Hosts
import com.melsalix.stubs.RecorderStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

/** PTZ, alarm outputs, listening and talking back in live view, opened from the device list. */
@RunWith(RobolectricTestRunner::class)
class LiveViewControlsJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val hosts = Hosts.start()
    private val recorder = hosts.recorder
    private var live: ActivityController<LiveViewActivity>? = null

    @After
    fun close() {
        live?.let { runCatching { it.pause().stop().destroy() } }
        hosts.close()
    }



    /** Launcher, the recorder's row in the device list, its login; live view runs once RTSP plays. */
    private fun liveView(): LiveViewActivity {
        DBAdapter(app).open().apply {
            addLocalDevice("Shop", "127.0.0.1", recorder.httpPort(), recorder.rtspPort(), recorder.userId, recorder.password, 1, 0, "", null, -1)
            close()
        }
        Robolectric.buildActivity(Intro::class.java).setup()
        val list = Robolectric.buildActivity(ConnectionListActivity::class.java, started(ConnectionListActivity::class.java)).setup().get()
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<ConnectionListFragment>().single()
        waitFor("the device row") { fragment.listView.adapter.count > 0 }
        fragment.listView.performItemClick(null, 0, 0)
        val controller = Robolectric.buildActivity(LiveViewActivity::class.java, started(LiveViewActivity::class.java)).setup()
        live = controller
        waitFor("live video") { recorder.rtsp.framesSent.get() > 0 }
        return controller.get()
    }

    private fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** Waits for the recorder to get the command, then for its reply to reach the app. */
    private fun ptzSent(count: Int) {
        waitFor("$count PTZ commands") { recorder.ptzCommands.size >= count }
        val end = System.currentTimeMillis() + 300
        waitFor("the reply") { System.currentTimeMillis() > end }
    }

    private fun lastPtz() = recorder.ptzCommands.lastOrNull().let { listOf(it?.get("channel"), it?.get("cmd"), it?.get("param1"), it?.get("param2")) }

    /** Placeholder art: each image-only button shows its word, no two neighbours look alike, a layout button shows when it is on. */
    @Test
    fun buttonsShowTheirWordsAndTheLayoutInUse() {
        recorder.model = "IPX_NVR_4CH"
        val activity = liveView()
        val window = activity.window.decorView
        fun look(word: String) = buttonLooks(window).single { it.first == word }.second
        val one = activity.findViewById<View>(R.id.live_view_1ch)
        waitFor("1CH on screen") { one.width > 0 }
        val off = look("4CH")
        activity.findViewById<View>(R.id.live_view_4ch).performClick()
        waitFor("4CH on") { look("4CH") != off }
        one.performClick()
        waitFor("4CH off again") { look("4CH") == off }

        activity.findViewById<View>(R.id.live_view_ptz_mode_button).performClick()
        waitFor("the PTZ panel on screen") { activity.findViewById<View>(R.id.controller_up).width > 0 }
        assertTrue(buttonLooks(window).map { it.first }.containsAll(listOf("1CH", "4CH", "PTZ", "Up", "Down", "Left", "Right", "AF", "Iris +", "Focus -", "Zoom in", "Help")))
    }

    /** A user with the PTZ right (not the microphone's) steers with the joystick and the pad, zooms, focuses, sets and goes to a preset, reads the help. */
    @Test
    fun ptzPanelSendsCommandsToTheRecorder() {
        recorder.group = "USER"
        recorder.authority["micusr"] = 0
        recorder.model = "IPX_NVR_4CH" // a network PTZ: shows auto focus and home
        val activity = liveView()
        activity.findViewById<View>(R.id.live_view_ptz_mode_button).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.live_view_ptz_controller).visibility)

        // continuous firmware: the joystick held right moves on at its strength, release stops
        val joystick = activity.findViewById<View>(R.id.joystickView)
        waitFor("the joystick on screen") { joystick.height > 0 }
        touch(joystick, MotionEvent.ACTION_DOWN, joystick.width.toFloat(), joystick.height / 2f)
        waitFor("continuous right") { lastPtz().take(2) == listOf("0", "${PtzCommand.CONTINUOUS_RIGHT.value}") }
        touch(joystick, MotionEvent.ACTION_UP)
        waitFor("the stop") { lastPtz()[1] == "${PtzCommand.STOP.value}" }
        ptzSent(recorder.ptzCommands.size)

        // the step pad: each arrow, iris and focus button sends its move with the step, release stops
        activity.findViewById<View>(R.id.fine_control).performClick()
        for ((id, command) in listOf(R.id.controller_up to PtzCommand.UP, R.id.controller_down to PtzCommand.DOWN,
                R.id.controller_left to PtzCommand.LEFT, R.id.controller_right to PtzCommand.RIGHT,
                R.id.iris_open to PtzCommand.IRIS_OPEN, R.id.iris_close to PtzCommand.IRIS_CLOSE,
                R.id.focus_near to PtzCommand.FOCUS_NEAR, R.id.focus_far to PtzCommand.FOCUS_FAR)) {
            val before = recorder.ptzCommands.size
            touch(activity.findViewById(id), MotionEvent.ACTION_DOWN)
            ptzSent(before + 1)
            assertEquals(listOf("0", "${command.value}", "50", "0"), lastPtz())
            touch(activity.findViewById(id), MotionEvent.ACTION_UP)
            ptzSent(before + 2)
            assertEquals("${PtzCommand.STOP.value}", lastPtz()[1])
        }

        // zoom steps once, on release
        for ((id, command) in listOf(R.id.zoom_in to PtzCommand.ZOOM_TELE, R.id.zoom_out to PtzCommand.ZOOM_WIDE)) {
            val before = recorder.ptzCommands.size
            touch(activity.findViewById(id), MotionEvent.ACTION_DOWN)
            touch(activity.findViewById(id), MotionEvent.ACTION_UP)
            ptzSent(before + 1)
            assertEquals(listOf("0", "${command.value}", "50,0,0", "0"), lastPtz())
        }

        // preset 7: set, then go
        activity.findViewById<View>(R.id.preset_list).performClick()
        activity.findViewById<LinearLayout>(R.id.preset_num_layout).findViewById<View>(7).performClick()
        activity.findViewById<View>(R.id.preset_set).performClick()
        waitFor("set preset 7") { lastPtz() == listOf("0", "${PtzCommand.SET_PRESET.value}", "7", "0") }
        activity.findViewById<View>(R.id.preset_go).performClick()
        waitFor("go to preset 7") { lastPtz() == listOf("0", "${PtzCommand.GOTO_PRESET.value}", "7", "0") }

        // one-push auto focus and focus home, each once the last reply is in
        for ((id, command) in listOf(R.id.focus_auto to "image_focus_one_push", R.id.focus_default to "image_focus_home")) {
            waitFor("the last focus reply") { activity.ptzResponseFlag }
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
            activity.findViewById<View>(id).performClick()
            waitFor(command) { recorder.focusCommands.lastOrNull()?.let { listOf(it["channel"], it["cmd"]) } == listOf("0", command) }
        }

        activity.findViewById<View>(R.id.title_btn_help_ptz).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PTZHelpDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    /** A user without the PTZ right gets the no-permission message and the panel stays shut. */
    @Test
    fun userWithoutPtzRightIsRefused() {
        recorder.group = "USER"
        recorder.authority["ptzusr"] = 0
        val activity = liveView()
        activity.findViewById<View>(R.id.live_view_ptz_mode_button).performClick()
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.live_view_ptz_controller).visibility)
        assertTrue(recorder.ptzCommands.isEmpty())
    }

    /** Each tap on an alarm output toggles its relay; the button shows the state the recorder returns. */
    @Test
    fun alarmOutputTogglesTheRelay() {
        ITX.infoAlarmOutDVR = 0 // as in a freshly started app
        val activity = liveView()
        // shown by a live status that follows the system-manage reply: when the first status comes before it, by the next 10 s poll
        waitFor("the alarm button", seconds = 30) { activity.findViewById<View>(R.id.alarm_button).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.alarm_button).performClick()
        val output = activity.findViewById<Button>(R.id.nvr_alarm_out_1)
        assertEquals(View.VISIBLE, output.visibility)
        val off = output.currentTextColor
        output.performClick()
        waitFor("relay 2 on") { String(recorder.relays) == "0100" && output.currentTextColor != off }
        output.performClick()
        waitFor("relay 2 off") { String(recorder.relays) == "0000" && output.currentTextColor == off }
    }

    /** Choosing audio channel 1 asks the recorder for its audio and plays it as PCM. */
    @Test
    fun audioChannelIsPlayed() {
        val written = LinkedBlockingQueue<ByteArray>()
        ShadowAudioTrack.addAudioDataListener { _: AudioTrack, data: ByteArray, _: AudioFormat -> written.put(data) }
        val activity = liveView()
        val channels = activity.findViewById<View>(R.id.audio_channel_layout)
        activity.findViewById<View>(R.id.audio_button).performClick()
        assertEquals(View.VISIBLE, channels.visibility)
        activity.findViewById<View>(R.id.audio_channel_1).performClick()
        assertEquals(View.GONE, channels.visibility)
        waitFor("channel 1's audio") { written.isNotEmpty() }
        assertEquals("0x1", recorder.rtsp.plays.last()["Live_audio_channel_mask"]?.let { "0x" + it.removePrefix("0x").trimStart('0').ifEmpty { "0" } })
        assertTrue(recorder.rtsp.audioFramesSent.get() > 0)
        // µ-law 0xFF of the recorder's frames is silence
        assertTrue(written.poll().all { it == 0.toByte() })
        assertTrue(activity.findViewById<Button>(R.id.audio_button).text.endsWith(" 1"))
    }

    /** The microphone button records and sends µ-law to the recorder until tapped again. */
    @Test
    fun micButtonTalksToTheRecorder() {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                Thread.sleep(20)
                return size
            }
        })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = liveView()
        waitFor("the mic button") { activity.findViewById<View>(R.id.mic_button).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.mic_button).performClick()
        waitFor("talk-back audio") { recorder.rtsp.talkBackBytes.get() >= 2 * (12 + 800) }
        activity.findViewById<View>(R.id.mic_button).performClick()
        // packets already on their way still arrive; then no more come for 300 ms
        var sent = -1L
        waitFor("talk-back to stop") { (recorder.rtsp.talkBackPackets.get() == sent).also { sent = recorder.rtsp.talkBackPackets.get(); Thread.sleep(300) } }
    }
}
