package com.melsalix.nviewer.jobs

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.views.TimelineLayout
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.LiveViewActivity
import com.melsalix.nviewer.activities.PlaybackActivity
import com.melsalix.nviewer.activities.SearchByAiEventActivity
import com.melsalix.nviewer.activities.SearchByLogActivity
import com.melsalix.nviewer.activities.SearchByTimelineActivity
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.view.ChannelSelectDialogActivity
import com.melsalix.stream.ITXRTSPTask
import com.melsalix.stubs.Hosts
import com.melsalix.stubs.RecorderStandIn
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import kotlin.math.ceil

/** Search recordings from live view (timeline, event log, AI events) and play them back. */
@RunWith(RobolectricTestRunner::class)
class SearchPlaybackJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var hosts: Hosts
    /**
     * Every controller built by follow and liveView, in the order of creation; stop walks the list
     * in reverse.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()
    private val recorder get() = hosts.recorder
    /**
     * A fixed offset of tzOffsetMinutes * 60 seconds; for example 540 minutes gives +09:00.
     */
    private val zone get() = ZoneOffset.ofTotalSeconds(recorder.tzOffsetMinutes * 60)

    @Before
    fun start() {
        hosts = Hosts.start()
    }

    /** The screens this test opened close, so that their status polls end before the stand-ins do. */
    @After
    fun stop() {
        // runCatching keeps one failing teardown from stopping the others or hosts.close.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        hosts.close()
    }

    private fun touch(v: View, vararg actions: Pair<Int, Float>) {
        // Every event shares one down and event time with y fixed at 1, so only the x position
        // varies, for example along the timeline bar.
        val t = SystemClock.uptimeMillis()
        for ((action, x) in actions) v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 1f, 0))
    }

    private fun tap(v: View) = touch(v, MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_UP to 1f)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * DatePickerDialog months are zero-based, hence monthValue - 1; idling after OK runs the work
     * the listener posted.
     */
    private fun pickDate(d: LocalDate) = (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
        updateDate(d.year, d.monthValue - 1, d.dayOfMonth)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only hour and minute are set; seconds are not part of the picker.
     */
    private fun pickTime(t: LocalDateTime) = (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
        updateTime(t.hour, t.minute)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Takes the next intent from started, asserts its class, and builds a fully set-up activity
     * from it, recording the controller for stop.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): Pair<Intent, T> {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return next to Robolectric.buildActivity(cls, next).setup().also { opened.add(it) }.get()
    }

    /** Live view opened as ConnectionListFragment opens it after LoginModule's DDNS login of the recorder. */
    private fun liveView(): LiveViewActivity {
        val conn = Connection(1L, "StandIn", "127.0.0.1", recorder.httpPort(), recorder.rtspPort(), recorder.userId,
            recorder.password, 1, 0, false, "", -1, "m", false, recorder.swver)
        // 4 is the value the P2P tests see after a login on the device's own address.
        ITX.eNT_Network_Connection = 4
        val intent = Intent(app, LiveViewActivity::class.java)
            .putExtra("ctxPath", app.cacheDir.path).putExtra("conn", Connection(conn).apply { contractNo = ITX.swver })
        val live = Robolectric.buildActivity(LiveViewActivity::class.java, intent).setup().also { opened.add(it) }.get()
        waitFor("live frames") { recorder.rtsp.framesSent.get() > 0 && ITX.swver == recorder.swver }
        return live
    }

    /** The timeline screen from live view's search button, its first day drawn. */
    private fun timeline(): SearchByTimelineActivity {
        val live = liveView()
        tap(live.findViewById(R.id.live_view_search))
        val search = follow(live, SearchByTimelineActivity::class.java).second
        assertLightGround(search)
        waitFor("timeline") { recorder.requests.any { it.contains("api=search.timeline") } }
        return search
    }

    @Test
    fun timelineShowsTheRecordedCellsOfTheChosenDayAndChannelAndPlaysTheTappedTime() {
        // Yesterday in the recorder's zone; midnight is its start in epoch seconds.
        val day = LocalDate.now(zone).minusDays(1)
        val midnight = day.atStartOfDay(zone).toEpochSecond()
        recorder.recordings[1].clear()
        // Recording index 1, shown as channel 2, gets one span from 10:00 to 12:00.
        recorder.recordings[1].add(longArrayOf(midnight + 10 * 3600, midnight + 12 * 3600))
        val search = timeline()
        // the search starts on channel 1, and the screen says so
        assertEquals("1", search.findViewById<TextView>(R.id.search_timeline_input_ch).text.toString())

        click(search, R.id.search_timeline_input_ch)
        val (chIntent, dialog) = follow(search, ChannelSelectDialogActivity::class.java)
        // Spinner position 1 is channel "2", as asserted below.
        dialog.findViewById<Spinner>(R.id.camera_select_spinner).setSelection(1)
        click(dialog, R.id.btn_channel_select_confirm)
        // Robolectric does not pass the result between activities by itself, so the dialog's code
        // and intent are handed to the search screen by hand.
        shadowOf(search).receiveResult(chIntent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
        assertEquals("2", search.findViewById<TextView>(R.id.search_timeline_input_ch).text.toString())

        click(search, R.id.search_timeline_input_date)
        pickDate(day)
        waitFor("the day's timeline") {
            // 144 cells of 600 s cover one day: 144 * 600 = 86 400 s.
            recorder.requests.any { it.endsWith("search.timeline&start_time=$midnight&resolution=600&count=144&split_channel=1") }
        }
        // channel 2's strip: recorded 10:00-12:00 only
        val status = TimelineLayout.mStatus[1]
        // Pixels per 10-minute cell; a width of 288 gives 2.0.
        val ratio = status.width / 144.0
        // a pixel of the cell (pixel i shows cell ceil(i / ratio)) off the white hour ticks
        fun cellColor(cell: Int) = (status.drawable as BitmapDrawable).bitmap.getPixel(
            (0 until status.width).first { ceil(it / ratio).toInt() == cell && it % ceil(6 * ratio).toInt() != 0 }, 5)
        val recorded = app.getColor(R.color.timeline_recorded)
        // With ratio 2, cell 65 starts at 65 * 600 = 39 000 s, or 10:50, inside the recording,
        // while cells 40 (6:40) and 80 (13:20) are outside it.
        waitFor("cells drawn") { status.width > 0 && status.drawable != null && cellColor(65) == recorded }
        assertEquals(app.getColor(R.color.timeline_not_recorded), cellColor(40))
        assertEquals(app.getColor(R.color.timeline_not_recorded), cellColor(80))

        // drag the bar to 11:01 (the bar's events are relative to the bar), then play
        val bar = search.findViewById<View>(R.id.search_timeline_bar)
        // The strip's left edge, taken as its own left plus that of the view two levels up.
        val left = (status.parent.parent as View).left + status.left
        touch(bar, MotionEvent.ACTION_DOWN to 0f,
            MotionEvent.ACTION_MOVE to left + status.width * 661f / 1440 - bar.x, MotionEvent.ACTION_UP to 0f)
        val shown = LocalTime.parse(search.findViewById<TextView>(R.id.search_timeline_input_time).text)
        // Cells are 10 minutes wide, so the time shown only has to fall between 11:00 and 11:10.
        assertTrue("$shown", shown >= LocalTime.of(11, 0) && shown < LocalTime.of(11, 10))
        click(search, R.id.title_btn_play)
        val play = shadowOf(search).nextStartedActivityForResult
        assertEquals(PlaybackActivity::class.java.name, play.intent.component!!.className)
        // (midnight + seconds of the day shown) * 1000 is the selected time in milliseconds.
        assertEquals((midnight + shown.toSecondOfDay()) * 1000, play.intent.getLongExtra("selTime", 0))
        assertEquals(2, play.intent.getIntExtra("chId", 0))
        // back is 1 from the timeline, against 2 from the event log and 4 from the AI search
        // below.
        assertEquals(1, play.intent.getIntExtra("back", 0))
    }

    @Test
    fun playbackShowsTheRecordingAndItsControlsChangeThePlayRequest() {
        // Two hours ago on a whole minute, because the time picker only sets hours and minutes.
        val at = LocalDateTime.now(zone).minusHours(2).withSecond(0).withNano(0)
        val search = timeline()
        click(search, R.id.search_timeline_input_date)
        pickDate(at.toLocalDate())
        click(search, R.id.search_timeline_input_time)
        pickTime(at)
        click(search, R.id.title_btn_play)
        val (_, playback) = follow(search, PlaybackActivity::class.java)
        // the audio list closed, no zoom controls outside zoom mode
        assertEquals(List(2) { View.GONE }, listOf(R.id.audio_channel_layout, R.id.zoom_controller).map { playback.findViewById<View>(it).visibility })
        val start = at.toEpochSecond(zone)
        val plays = recorder.rtsp.plays
        waitFor("playback PLAY") { plays.any { it["path"]!!.startsWith("/playback") } }
        assertEquals(start.toString(), plays.last()["Pb_start_time"])
        assertEquals("Forward", plays.last()["Pb_direction"])
        // the surface comes up, as the host makes it
        val screen = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)
        // The surface does not come up here by itself; surfaceCreated with a holder whose canvas
        // draws into a 640x360 bitmap lets the drawer render.
        playback.bind.itxsurfaceview.surfaceCreated(object : ShadowSurfaceView.FakeSurfaceHolder() {
            override fun lockCanvas(): Canvas = Canvas(screen)
        })
        val drawer = playback.bind.itxsurfaceview.drawer
        // Frame timestamps are in milliseconds, so they are divided by 1000 before comparing with
        // start.
        waitFor("recorded frames on screen") { drawer.isVideoPlaying(0) && drawer.syncManager.lastFrameTimeStamp / 1000 >= start }
        // each image-only control shows its word, and neighbours differ
        assertTrue(buttonLooks(playback.window.decorView).map { it.first }.containsAll(listOf("REW", "FF", "Pause", "Reverse", "Play", "1CH", "4CH")))
        click(playback, R.id.btn_zoom_on)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(buttonLooks(playback.window.decorView).map { it.first }.containsAll(listOf("Zoom +", "Zoom -")))
        click(playback, R.id.btn_zoom_off)
        // snapshot and recording as in live view
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        click(playback, R.id.title_btn_capture_playback)
        // The snapshot message is a format string, so only its text before the first % is matched,
        // as a prefix.
        waitFor("the snapshot message") { ShadowToast.getTextOfLatestToast()?.startsWith(app.getString(R.string.video_play_message_snapshot_complete).substringBefore('%')) == true }
        assertTrue(ITX.getFilePath(app).listFiles()!!.any { it.name.endsWith(".jpg") && it.length() > 0 })
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Gives the movies directory 1 000 000 blocks with 500 000 free and available, so the app
        // finds space to record.
        ShadowStatFs.registerStats(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!, 1_000_000, 500_000, 500_000)
        click(playback, R.id.title_btn_recording_playback)
        assertEquals(app.getString(R.string.video_play_message_recording_started), ShadowToast.getTextOfLatestToast())
        val frames = recorder.rtsp.framesSent.get()
        // More than 20 further frames must arrive so the recording has content.
        waitFor("frames to record") { recorder.rtsp.framesSent.get() > frames + 20 }
        click(playback, R.id.title_btn_recording_playback)
        waitFor("the recording message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.video_play_message_recording_complete) }
        assertTrue(shadowOf(app.contentResolver).insertStatements.any { it.uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI })


        // Waits for the RTSP task to reach Play, so the next press is not made while a request is
        // still pending.
        fun settled() = waitFor("PLAY answered") { playback.rtspTask.currentState == ITXRTSPTask.PlayState.Play }
        // Counts the PLAYs, clicks, waits for a new PLAY and for Play state, and returns that
        // PLAY's headers.
        fun pressed(id: Int, what: String): Map<String, String> {
            val before = plays.size
            click(playback, id)
            waitFor(what) { plays.size > before }
            settled()
            return plays.last()
        }
        settled()
        val pausesBefore = recorder.rtsp.pauses.get()
        click(playback, R.id.playback_pause)
        waitFor("PAUSE") { recorder.rtsp.pauses.get() > pausesBefore }
        assertEquals("1", pressed(R.id.playback_play_forward, "play")["Pb_speed"])
        // Each faster-forward press doubles the speed from 1 up to 64; a press at 64 keeps it at
        // 64.
        for (speed in listOf(2, 4, 8, 16, 32, 64, 64)) {
            val p = pressed(R.id.playback_faster_forward, "x$speed")
            assertEquals(speed.toString() to "Forward", p["Pb_speed"] to p["Pb_direction"])
        }
        // Switching direction after x64 forward gives speed 2 backward.
        var p = pressed(R.id.playback_faster_backward, "fast backward")
        assertEquals("2" to "Backward", p["Pb_speed"] to p["Pb_direction"])
        p = pressed(R.id.playback_play_backward, "play backward")
        assertEquals("1" to "Backward", p["Pb_speed"] to p["Pb_direction"])
        p = pressed(R.id.playback_view_4ch, "4 channels")
        // 0x0000000f sets bits 0 to 3, the four channels of the 4CH view.
        assertEquals("0x0000000f", p["Pb_video_channel_mask"])

        click(playback, R.id.title_btn_back)
        assertTrue(playback.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(playback).resultCode)
    }

    @Test
    fun eventLogListsTheRecorderEntriesAndPlaysTheTappedOne() {
        val live = liveView()
        tap(live.findViewById(R.id.live_view_log_view))
        val (_, log) = follow(live, SearchByLogActivity::class.java)
        assertLightGround(log)
        waitFor("log screen ready") { log.findViewById<TextView>(R.id.log_view_date1).text.contains("/") }

        val yesterday = LocalDate.now(zone).minusDays(1)
        click(log, R.id.log_view_date1)
        pickDate(yesterday)
        // Together these clicks give the query below: alarm and motion 1, record and setup 0.
        click(log, R.id.log_view_check_alarm)
        click(log, R.id.log_view_check_motion)
        click(log, R.id.title_btn_search)
        val list = log.findViewById<ListView>(R.id.log_view_log_list)
        waitFor("rows") { list.adapter.count > 0 }
        val query = recorder.requests.last { it.contains("api=search.eventlog") }
        assertTrue(query, query.contains("alarmvent=1&motionevent=1&recordevent=0&setupevent=0"))
        // The trailing & keeps a longer number that merely begins with these digits from matching.
        assertTrue(query, query.contains("start_time=${yesterday.atStartOfDay(zone).toEpochSecond()}&"))

        // newest first: each channel's alarm and motion on/off
        val entries = recorder.eventLog.filter { it.type == 14 || it.type == 15 }.sortedByDescending { it.timeMs }
        assertEquals(entries.size, list.adapter.count)
        val newest = entries[0]
        val row = list.adapter.getView(0, null, list)
        // param1 is one less than the channel the row shows.
        val ch = (newest.param1.toInt() + 1).toString()
        assertEquals(ch, row.findViewById<TextView>(R.id.log_view_log_ch).text.toString())
        assertEquals(app.getString(R.string.event_log_sensor_event, ch, app.getString(R.string.event_log_video_sensor_state_on)),
            row.findViewById<TextView>(R.id.log_view_log_data).text.toString())

        list.performItemClick(row, 0, 0)
        val play = shadowOf(log).nextStartedActivityForResult.intent
        assertEquals(PlaybackActivity::class.java.name, play.component!!.className)
        // selTime is the entry's own time in milliseconds, with no offset.
        assertEquals(newest.timeMs, play.getLongExtra("selTime", 0))
        assertEquals(ch.toInt(), play.getIntExtra("chId", 0))
        assertEquals(2, play.getIntExtra("back", 0))

        // a "to" day before the "from" day brings the screen's warning; the search still runs and finds nothing
        click(log, R.id.log_view_date2)
        pickDate(yesterday.minusDays(1))
        click(log, R.id.title_btn_search)
        // The warning toast is shown at the click itself, before the answer arrives.
        assertEquals(app.getString(R.string.message_time_set_fail_endtime_less_then_starttime), ShadowToast.getTextOfLatestToast())
        waitFor("the empty answer") { list.adapter.count == 0 }
    }

    @Test
    fun aiEventSearchListsTheRecorderEventsAndPlaysTheTappedOne() {
        // AI type 3 on an IPX M4 3.5 firmware: the detector search goes to the JSON log/ai_search
        recorder.swver = "3501.3.35.10"
        recorder.model = "NVR_IPXM4_4CH"
        // a detector event on channel 2, which the search leaves out
        recorder.aiEvents.add(RecorderStandIn.AiEvent().apply {
            // ch 1 is the screen's channel 2; the time is 600 s ago, within the hour the search
            // covers.
            id = 99; ch = 1; type = 4; cls = "person"; time = System.currentTimeMillis() / 1000 - 600
        })
        val live = liveView()
        val entry = live.findViewById<View>(R.id.live_view_ai_event)
        waitFor("AI entry shown") { entry.visibility == View.VISIBLE }
        tap(entry)
        val (_, ai) = follow(live, SearchByAiEventActivity::class.java)
        val from = LocalDateTime.now(zone).minusHours(1)
        click(ai, R.id.aievent_button_startdate)
        pickDate(from.toLocalDate())
        click(ai, R.id.aievent_button_starttime)
        pickTime(from)
        // After this, only the channel-1 event is expected in the results, as checked below.
        click(ai, R.id.btn_ai_ch2)
        click(ai, R.id.button_ai_search)

        val results = ai.findViewById<RecyclerView>(R.id.list_ai_search_result)
        waitFor("results") { results.childCount > 0 }
        assertTrue(recorder.requests.any { it.startsWith("PUT /cgi-bin/webra.fcgi?log/ai_search") })
        val event = recorder.aiEvents.first { it.type == 4 && it.ch == 0 }
        assertEquals(1, results.adapter!!.itemCount)
        assertEquals("1 person", results.getChildAt(0).findViewById<TextView>(R.id.event_channel).text.toString() + " " +
            results.getChildAt(0).findViewById<TextView>(R.id.event_detected_object).text)

        // the tapped row previews its recording from 2 s before, the playback button opens it
        val plays = recorder.rtsp.plays
        results.getChildAt(0).performClick()
        // The preview PLAY starts 2 s before the event's time.
        waitFor("preview PLAY") { plays.lastOrNull()?.get("Pb_start_time") == (event.time - 2).toString() }
        click(ai, R.id.aieventlist_button_playback)
        val (play, _) = follow(ai, PlaybackActivity::class.java)
        // chId 1 and back 4 for a playback opened from the AI search.
        assertEquals(1 to 4, play.getIntExtra("chId", 0) to play.getIntExtra("back", 0))
        // The playback PLAY starts at the event's own time, without the preview's 2 s lead.
        waitFor("playback PLAY") { plays.last()["path"]!!.startsWith("/playback") && plays.last()["Pb_start_time"] == event.time.toString() }
    }

    /** A user without search rights: the AI screen's no-permission dialog leads back to live view. */
    @Test
    fun aiEventSearchWithoutSearchRightsReturnsToLiveView() {
        recorder.swver = "3501.3.35.10"
        recorder.model = "NVR_IPXM4_4CH"
        recorder.group = "USER"
        // A USER-group account with searchusr set to 0.
        recorder.authority["searchusr"] = 0
        val live = liveView()
        val entry = live.findViewById<View>(R.id.live_view_ai_event)
        waitFor("AI entry shown") { entry.visibility == View.VISIBLE }
        tap(entry)
        val (_, ai) = follow(live, SearchByAiEventActivity::class.java)
        waitFor("the no-permission dialog") {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && shadowOf(it).title?.toString() == app.getString(R.string.no_permission) } == true
        }
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the OK button posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LiveViewActivity::class.java.name, shadowOf(ai).nextStartedActivity?.component?.className)
    }
}
