/*
 * Shows one day of recording status for a device connection and lets the user pick a date, time
 * and channel before opening playback. onCreate reads the connection and selected time from the
 * extras, then sends several HTTP requests at once. Each tracked callback calls init(), which goes
 * on only once every httpInitJobs flag is true, and then asks for the day's timeline from local
 * midnight. The timeline reply is kept in strTimelineData and drawn by drawTimelineBar. Pickers
 * and drags change the nYear..nSecond fields, which the play button turns into a timestamp for
 * PlaybackActivity.
 */
package com.melsalix.nviewer.activities

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.views.Timeline
import com.dorvero.bigbrother.views.TimelineLayout
import com.melsalix.NfAuthChecker
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.databinding.SearchByTimelineBinding
import com.melsalix.nviewer.view.ChannelSelectDialogActivity

import java.util.Calendar
import java.util.TimeZone

import kotlin.math.ceil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchByTimelineActivity : Activity() {
    /**
     * Selected date and time in the device time zone; nMonthOfYear is zero-based like
     * Calendar.MONTH, so it is shown plus one.
     */
    private var nYear = 0
    private var nMonthOfYear = 0
    private var nDayOfMonth = 0
    private var nHourOfDay = 0
    private var nMinute = 0
    private var nSecond = 0
    private var instanceState: Bundle? = null
    private var conn: Connection? = null
    /**
     * Keeps init() to a single run; requestTimezone clears it before its request goes out.
     */
    private var isInit = false

    // Timeline parameters
    private var timelineLayoutHeight = 0
    private var timelineLayoutLeft = 0
    private var timelineStatusTop = 0
    private var timelineStatusLeft = 0
    private var timelineStatusWidth = 0
    private var timelineStatusHeight = 0
    /**
     * Horizontal drag limits: the layout's left edge plus the strip offset, through the strip
     * width further right; onTimeMove clamps to them.
     */
    private var timelineScopeMinX = 0
    private var timelineScopeMaxX = 0
    private var timelineScopeMinY = 0
    private var timelineScopeMaxY = 0
    private var mTimelineLayout: View? = null
    /**
     * Selected time in epoch milliseconds; 0 means none was passed, and it is then filled from
     * ITX.curr_gmttime (seconds) times 1000.
     */
    private var milliseconds: Long = 0

    /**
     * Stays 0 unless this screen opened live view or playback; onPause only calls
     * killBackgroundProcesses while it is 0.
     */
    private var checkPause = 0
    lateinit var bind: SearchByTimelineBinding

    /**
     * Request name to done flag; init() waits until all are true. Only requestUserAuthority and
     * requestTimezone add entries.
     */
    var httpInitJobs: MutableMap<String, Boolean> = HashMap()
    var nfAuthChecker: NfAuthChecker = NfAuthChecker()

    private val retrofitManager = RetrofitManager()
    /**
     * Counts non-200 replies per request; only the timezone request uses it.
     */
    private val httpTryCount: MutableMap<String, Int> = HashMap()

    /**
     * Channel sent to playback; replaced by the channel dialog result.
     */
    private var playbackCh = 1
    /**
     * Sent with the timeline search. drawTimelineContents puts an hour mark every 6 cells, so the
     * 144 cells are drawn as a day of ten-minute slots (600 × 144 = 86400).
     */
    private val timelineResolution = 600
    private val timelineCellCount = 144
    /**
     * RTRes text from the last search: one slice of timelineCellCount characters per channel,
     * where '0' means not recorded.
     */
    private var strTimelineData: String? = null
    private var mTimelineBar: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        bind = SearchByTimelineBinding.inflate(layoutInflater)
        setContentView(bind.root)

        // On API 35 and later the decor view is padded by the status bar top and navigation bar
        // bottom, behind the title colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val systemBars = insets.getInsets(WindowInsets.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsets.Type.navigationBars())
                view.setBackgroundColor(ContextCompat.getColor(this, R.color.title_background))
                view.setPadding(0, systemBars.top, 0, navigationBars.bottom)
                insets
            }
        }

        val bundle = intent.extras
        bundle?.let { bd ->
            instanceState = bd.getBundle("instanceState")
            conn = bd.getParcelable("conn")
            milliseconds = bd.getLong("selTime")
        }

        checkPause = 0
        // No time was passed, so the shared clock's current seconds are used, converted to
        // milliseconds.
        if (milliseconds == 0L) milliseconds = ITX.curr_gmttime * 1000

        mTimelineBar = findViewById(R.id.timeline_bar)
        mTimelineLayout = findViewById(R.id.timeline_layout)

        // Handlers are set first; the replies come later on the main thread, so the order of the
        // calls below does not change which one finishes first.
        registEventHandler()

        // The retry counter has to exist before the first non-200 reply increments it.
        httpTryCount["requestTimezone"] = 0
        requestInfoJs()
        // Both of these register their httpInitJobs flag before any reply can arrive, so init()
        // cannot run early.
        requestUserAuthority()
        requestTimezone()

        // This request is not tracked in httpInitJobs and does not call init().
        conn?.let {
            retrofitManager.fetch(it.fullURL, it.userId, it.userPw)
                .request("get_setup.system.datetime").enqueue(
                    object : Callback<String> {
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if (response.code() == 200) {
                                val tempMap: MutableMap<String, String> = LinkedHashMap()
                                // The body is CRLF-separated key=value lines, and only the text
                                // between the first and second '=' is kept. For example, with
                                // "curr_gmttime=1000", ITX.curr_gmttime becomes 1000, and
                                // milliseconds becomes 1000000 if no selTime was passed.
                                response.body()?.split("\r\n")?.filter {
                                    it.contains("=")
                                }?.forEach {
                                    val splitSettingsValue = it.split("=")
                                    tempMap[splitSettingsValue[0]] = splitSettingsValue[1]
                                }
                                // Updates the shared clock, and this screen's time if none was passed. It does not
                                // call init(), so a day already requested is not re-requested.
                                tempMap["curr_gmttime"]?.let { timeStamp ->
                                    ITX.curr_gmttime = timeStamp.toLong()
                                    if ((intent.extras?.getLong("selTime") ?: 0L) == 0L) milliseconds = timeStamp.toLong() * 1000
                                }
                            }
                        }

                        override fun onFailure(call: Call<String>, t: Throwable) {
                            t.printStackTrace()
                        }
                    })
        }
    }

    /**
     * The flag is set to false before sending. Any reply marks it true and feeds the parsed body
     * to nfAuthChecker, whatever the status code. A network failure shows a dialog whose OK button
     * finishes the screen.
     */
    private fun requestUserAuthority() {
        conn?.let {
            httpInitJobs["requestAuthData"] = false
            retrofitManager.enqueueUserAuthority(
                it.fullURL, it.userId, it.userPw, object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        val parse = StringResponseParser.parseStringBodyToMap(response.body())
                        httpInitJobs["requestAuthData"] = true
                        nfAuthChecker.update(parse)
                        init()
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        t.printStackTrace()
                        displayAlertDialog(
                            this@SearchByTimelineActivity,
                            applicationContext.resources.getString(R.string.connect_lost_title),
                            applicationContext.resources.getString(R.string.connect_lost_detail)
                        ).show()
                    }

                }
            )
        }
    }

    /**
     * Not tracked in httpInitJobs, so init() may run before this reply stores the device
     * information.
     */
    private fun requestInfoJs() {
        conn?.let {
            retrofitManager.enqueueInfoJS(
                it.fullURL, it.userId, it.userPw, object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        ITX.setDeviceInformationByInfoJS(StringResponseParser.parseInfoJSToMap(response.body()))
                        init()
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        t.printStackTrace()
                    }

                }
            )
        }
    }

    /**
     * Resets isInit and this job's flag so that init() waits for a fresh timezone.
     */
    private fun requestTimezone() {
        httpInitJobs["requestTimezone"] = false
        isInit = false

        conn?.let {
            retrofitManager.fetch(it.fullURL, it.userId, it.userPw)
                .request("get_setup.system.datetime_tzinfo").enqueue(
                    object : Callback<String> {
                        override fun onResponse(call: Call<String>, response: Response<String>) {
                            if (response.code() == 200) {
                                val props = StringResponseParser.parseStringBodyToMap(response.body())
                                // init(), the pickers and the play button all need this manager to
                                // turn milliseconds into calendar fields.
                                ITX.timeZoneManager = ITX.procTimeZone(props)
                                httpInitJobs["requestTimezone"] = true
                                init()
                            } else {
                                // On a non-200 reply the flag stays false, so init() keeps
                                // waiting.
                                val tryCount = httpTryCount["requestTimezone"] ?: 0
                                httpTryCount["requestTimezone"] = tryCount + 1
                            }
                        }

                        override fun onFailure(call: Call<String>, t: Throwable) {
                            t.printStackTrace()
                            displayAlertDialog(
                                this@SearchByTimelineActivity,
                                applicationContext.resources.getString(R.string.connect_lost_title),
                                applicationContext.resources.getString(R.string.connect_lost_detail)
                            ).show()
                        }

                    }
                )
        }
    }

    /**
     * startTime is local midnight in epoch seconds. On 200 the labels are refreshed, RTRes
     * replaces the stored data only if present, and the bar is redrawn. On 401 a permission dialog
     * is shown, and any other reply shows a connection dialog. Every dialog finishes the screen on
     * OK.
     */
    private fun requestSearchByTimeline(startTime: Long) {
        conn?.let {
            retrofitManager.enqueueSearchTimelineData(
                it.fullURL,
                it.userId,
                it.userPw,
                startTime,
                timelineResolution,
                timelineCellCount,
                1,
                object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        if (response.code() == 200) {
                            updateSelectedDateTime()
                            val parse = StringResponseParser.parseStringBodyToMap(response.body())
                            parse["RTRes"]?.let { strTimelineData = it }
                            drawTimelineBar()
                        } else if (response.code() == 401) {
                            displayAlertDialog(
                                this@SearchByTimelineActivity,
                                resources.getString(R.string.no_permission),
                                resources.getString(R.string.user_auth_changed_msg)
                            ).show()
                        } else {
                            displayAlertDialog(
                                this@SearchByTimelineActivity,
                                applicationContext.resources.getString(R.string.connect_lost_title),
                                applicationContext.resources.getString(R.string.connect_lost_detail)
                            ).show()
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        displayAlertDialog(
                            this@SearchByTimelineActivity,
                            applicationContext.resources.getString(R.string.connect_lost_title),
                            applicationContext.resources.getString(R.string.connect_lost_detail)
                        ).show()
                    }

                }
            )
        }
    }

    /**
     * Returns false at the first unfinished job, and true when all are done or the map is empty.
     */
    private fun isPrepared(): Boolean {
        for ((_, status) in httpInitJobs) {
            if (!status) return status
        }

        return true
    }

    private fun checkUserAuthority(): Boolean {
        return nfAuthChecker.hasAuthority(3)
    }

    /**
     * Runs once, after the tracked requests have all replied.
     */
    private fun init() {
        if (!isInit && isPrepared()) {
            // Only warns: the timeline is still requested, and the dialog's OK button finishes the
            // screen.
            if (!checkUserAuthority()) {
                displayAlertDialog(
                    this,
                    resources.getString(R.string.no_permission),
                    resources.getString(R.string.user_auth_changed_msg)
                ).show()
            }

            if (milliseconds == 0L) milliseconds = ITX.curr_gmttime * 1000

            // curr is null only when no timezone manager has been set; then no search is sent, but
            // the fields are still filled and isInit is still set.
            val curr = ITX.timeZoneManager?.getCalendar(milliseconds)
            if (curr != null) {
                val year = curr.get(Calendar.YEAR)
                val month = curr.get(Calendar.MONTH)
                val day = curr.get(Calendar.DAY_OF_MONTH)
                // Midnight of the selected day in the device zone. For example, any time on day 5
                // becomes day 5 at 00:00:00, in seconds.
                val strTime = getUnixTimestamp(year, month, day, 0, 0, 0, curr.timeZone)

                requestSearchByTimeline(strTime)
            }
            // Fills the n* fields before the search reply arrives, so updateSelectedDateTime in
            // the callback shows them.
            initDateTime(milliseconds)

            isInit = true
        }
    }

    override fun onPause() {
        if (checkPause == 0) {
            val am: ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            am.killBackgroundProcesses(packageName)
        }
        super.onPause()
    }

    /**
     * Builds one channel row: the status image is scaled to the strip width and 11 px high, and
     * rows 2..10 are painted per pixel. The hour label bitmap is redrawn into the shared time
     * label view on every call.
     */
    private fun drawTimelineContents(channel: Int): Bitmap {
        val bitmap = BitmapFactory.decodeResource(
            resources, R.drawable.search_timeline_status_0
        )

        val newBitmap = Bitmap.createScaledBitmap(
            bitmap, timelineStatusWidth, 11, false
        )

        val colorNoDisk = resources.getColor(R.color.timeline_not_recorded, resources.newTheme())
        val colorVideo = resources.getColor(R.color.timeline_recorded, resources.newTheme())

        // Pixels per cell. For example, a 720 px strip gives 5, so an hour (6 cells) spans 30 px.
        val ratio = timelineStatusWidth.toDouble() / timelineCellCount

        val times = bind.searchByTimelineTimeLabel

        val timeLabelParams = ConstraintLayout.LayoutParams(times.layoutParams)
        // Moves the labels right past the channel name column so 00:00 lines up with the strip
        // start.
        timeLabelParams.leftMargin = TimelineLayout.mChannel[0].width
        timeLabelParams.topToBottom = bind.searchByTimelineDatetime.id
        times.layoutParams = timeLabelParams

        val label = Bitmap.createBitmap(
            timelineStatusWidth, times.height,
            Bitmap.Config.ARGB_8888
        )

        var canvas = Canvas(label)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = 24f
        paint.color = Color.WHITE
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE)

        if (timelineStatusWidth != 0) {
            var time = 0
            (0 until timelineStatusWidth).forEach { i ->
                if (i % ceil((6 * ratio)).toInt() == 0) {
                    val bounds = Rect()
                    val str = String.format("%02d:00", time++)
                    paint.getTextBounds(str, 0, str.length, bounds)
                    // The y value is the text baseline, so each label sits at the bottom of the
                    // label view.
                    canvas.drawText(str, (i).toFloat(), times.height.toFloat(), paint)
                }
            }

            times.setImageBitmap(label)
        }

        val timelineData = strTimelineData
        if (timelineData != null) {
            // Both ends are clamped to the data length, so short data gives a partial or empty
            // slice instead of an exception. With 144 cells, channel 2 reads characters 288..431.
            val startIdx = with(channel * timelineCellCount) {
                if (this < timelineData.length) this
                else timelineData.length
            }
            val endIdx = with((channel + 1) * timelineCellCount) {
                if (this < timelineData.length) this
                else timelineData.length
            }

            val curVideo = timelineData.substring(startIdx, endIdx)

            (0 until timelineStatusWidth).forEach { i ->
                var tempIdx = (i / ratio).toInt()
                // Pixel i maps to cell floor(i / ratio). Indexes past the slice reuse its last
                // cell.
                if (tempIdx >= curVideo.length) tempIdx = curVideo.length - 1

                // Hour ticks are drawn white over the data. With an empty slice tempIdx is -1, and
                // getOrElse treats it as '0', not recorded.
                val color = when {
                    i % ceil((6 * ratio)).toInt() == 0 -> Color.WHITE
                    curVideo.getOrElse(tempIdx) { '0' } == '0' -> colorNoDisk
                    else -> colorVideo
                }

                (2..10).forEach { j ->
                    newBitmap.setPixel(i, j, color)
                }
            }
        }

        return newBitmap
    }

    /**
     * Builds but does not show the dialog; the caller must call show(). It cannot be cancelled,
     * and OK finishes the screen.
     */
    private fun displayAlertDialog(
        context: Context, message: String, detail: String
    ): Dialog {
        val builder = AlertDialog.Builder(context)
        builder.setIcon(R.drawable.alert_dialog_icon)
        builder.setTitle(message)
        builder.setMessage(detail)
        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
            finish()
        }
        builder.setCancelable(false)

        val dialog = builder.create()
        return dialog
    }

    private fun initDateTime(timeMills: Long) {
        // Without a timezone manager the fields keep their previous values.
        val cal = ITX.timeZoneManager?.getCalendar(timeMills) ?: return

        nYear = cal.get(Calendar.YEAR)
        nMonthOfYear = cal.get(Calendar.MONTH)
        nDayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
        nHourOfDay = cal.get(Calendar.HOUR_OF_DAY)
        nMinute = cal.get(Calendar.MINUTE)
        nSecond = cal.get(Calendar.SECOND)
    }

    /**
     * month is zero-based. getInstance starts from the current moment, and set() leaves its
     * millisecond field, which the division by 1000 drops.
     */
    private fun getUnixTimestamp(
        year: Int, month: Int, day: Int, hour: Int, minute: Int, sec: Int, timezone: TimeZone
    ): Long {
        val temp = Calendar.getInstance(timezone)

        temp.set(year, month, day, hour, minute, sec)
        return temp.timeInMillis / 1000
    }

    private fun updateSelectedDateTime() {
        // For example, nMonthOfYear 0 and nDayOfMonth 5 are shown as month and day "01.05".
        bind.searchTimelineInputDate.text = buildString {
            append("$nYear.")
            append("${pad(nMonthOfYear + 1)}.")
            append(pad(nDayOfMonth))
        }
        bind.searchTimelineInputTime.text = buildString {
            append("${pad((nHourOfDay))}:")
            append("${pad(nMinute)}:")
            append(pad(nSecond))
        }
    }

    private fun registEventHandler() {
        bind.searchTimelineInputCh.setOnClickListener {
            val intent = Intent(this, ChannelSelectDialogActivity::class.java)
            // Request code 1001 is matched in onActivityResult to read the chosen channel.
            startActivityForResult(intent, 1001)
        }

        // Time picker button
        bind.searchTimelineInputTime.setOnClickListener {
            val timePickerDialog = TimePickerDialog(
                this,
                { _, hourOfDay, minute ->
                    nHourOfDay = hourOfDay
                    nMinute = minute
                    nSecond = 0
                    // A new time keeps the same day but requests that day's timeline again.
                    retrieveTimeLine(nYear, nMonthOfYear, nDayOfMonth)
                },
                nHourOfDay, nMinute, false
            )

            timePickerDialog.show()
        }

        bind.searchTimelineInputDate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this,
                { _, year, monthOfYear, dayOfMonth ->
                    nYear = year
                    nMonthOfYear = monthOfYear
                    nDayOfMonth = dayOfMonth
                    retrieveTimeLine(nYear, nMonthOfYear, nDayOfMonth)
                },
                nYear, nMonthOfYear, nDayOfMonth
            )

            datePickerDialog.show()
        }

        bind.titleBtnLiveview.setOnClickListener {
            // Leaving for another screen, so onPause must not call killBackgroundProcesses.
            checkPause = 1
            val i = Intent()
            i.setClass(this@SearchByTimelineActivity, LiveViewActivity::class.java)
            i.putExtra("conn", conn)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
        }

        bind.titleBtnPlay.setOnClickListener {
            val curr = ITX.timeZoneManager
            val connection = conn
            if (curr != null && connection != null) {
                // The Calendar is used only for its time zone, to read the picked fields as
                // device-local time.
                val curTimezone = curr.getCalendar(milliseconds)
                checkPause = 1
                val currentTimestamp = getUnixTimestamp(
                    nYear, nMonthOfYear, nDayOfMonth, nHourOfDay, nMinute, nSecond, curTimezone.timeZone
                )

                val i = Intent()
                val tm = currentTimestamp * 1000
                // The shared start time is kept in seconds, while the extra is sent in
                // milliseconds.
                ITX.startTime = tm / 1000
                i.setClass(baseContext, PlaybackActivity::class.java)
                i.putExtra("conn", connection)
                i.putExtra("selTime", tm)
                i.putExtra("chId", playbackCh)
                i.putExtra("back", PREV_STEP_TIMELINE_ACTIVITY)
                i.putExtra("message", 0)
                i.putExtra("IsSequrinet", connection.isSequrinet)
                // Request code 3009 is matched in onActivityResult: a 5011 result closes this
                // screen, and OK reloads the day.
                startActivityForResult(i, 3009)
            }

        }

        bind.timelineBar.searchTimelineBar.setOnTouchListener { v, event ->
            event.setLocation(v.x + event.x, v.y + event.y)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.scaleX = 1.3f
                }

                MotionEvent.ACTION_MOVE -> {
                    onTimeMove(event)
                }

                MotionEvent.ACTION_UP -> {
                    v.scaleX = 1.0f
                }

                else -> {}
            }
            true
        }
    }

    /**
     * Reads the strip geometry from the first status view, so it has to run after layout. Every
     * status view then gets a freshly drawn row bitmap, indexed in mStatus order, and the cursor
     * is placed at the selected time.
     */
    private fun drawTimelineBar() {
        val status = TimelineLayout.mStatus[0]
        val v = status.parent.parent as View
        timelineLayoutHeight = v.height
        timelineLayoutLeft = v.left
        timelineStatusTop = status.top
        timelineStatusLeft = status.left
        timelineStatusWidth = status.width
        timelineStatusHeight = status.height
        timelineScopeMinX = timelineLayoutLeft + timelineStatusLeft
        timelineScopeMaxX = timelineScopeMinX + timelineStatusWidth
        timelineScopeMinY = timelineStatusTop
        timelineScopeMaxY = timelineLayoutHeight
        val channelNameWidth = TimelineLayout.mChannel[0].width
        // Pixels per second of the day
        val ratio = timelineStatusWidth.toDouble() / 86400
        val timeline = Timeline(timelineStatusWidth, timelineStatusHeight)

        var chIndex = 0
        TimelineLayout.mStatus.forEach { s ->
            s.setImageDrawable(timeline)
            s.minimumHeight = timelineStatusHeight
            s.setImageBitmap(drawTimelineContents(chIndex++))
        }

        // Offset from the selected time. For example, 12:00:00 on a 720 px strip is 43200 × 720 /
        // 86400 = 360 px, plus the channel name width.
        val param =
            (nHourOfDay * 3600 + nMinute * 60 + nSecond) * ratio + channelNameWidth

        // The 8 px shift on both sides keeps the cursor bar aligned on the offset.
        mTimelineBar?.setPadding((param.toInt()) - 8, 0, -8, 0)
    }

    private fun pad(c: Int): String {
        // Left-pads to two digits, for example 7 becomes "07"; negative values are not padded.
        return if (c >= 10) c.toString() else "0$c"
    }

    /**
     * Handles DOWN and MOVE only, and clamps x to the strip. It changes the selected hour and
     * minute and the labels, but sends no request, because the day is unchanged.
     */
    private fun onTimeMove(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val curX = when {
                    event.x < timelineScopeMinX -> timelineScopeMinX.toFloat()
                    event.x > timelineScopeMaxX -> timelineScopeMaxX.toFloat()
                    else -> event.x
                }

                // The cursor follows the clamped x right away, before the time is worked out.
                mTimelineBar?.setPadding(curX.toInt() - 8, 0, -8, 0)
                mTimelineBar?.invalidate()

                // Maps the clamped x offset inside the status strip to a minute of the day
                // (0..1440). With a strip 720 px wide, an offset of 360 px gives 720, which is
                // 12:00. The right edge is held at 1439, i.e. 23:59.
                val time = minOf((1440 * (curX - timelineScopeMinX) / timelineStatusWidth).toInt(), 1439)

                nHourOfDay = (time / 60)
                nMinute = (time % 60)
                nSecond = 0

                updateSelectedDateTime()
            }
        }

        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Activity-level touches arrive here without the shift that the bar listener applies.
        return onTimeMove(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A 5011 result from playback is passed up and this screen closes as well.
        if (requestCode == 3009 && resultCode == 5011) {
            setResult(5011)
            finish()
        }

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {   // Channel selection result
            // The dialog sends the channel as a string; a missing value gives 0.
            playbackCh = data?.getStringExtra("ch")?.toInt() ?: 0
            bind.searchTimelineInputCh.text = playbackCh.toString()
        } else if (requestCode == 3009 && resultCode == Activity.RESULT_OK) {
            val curr = ITX.timeZoneManager
            if (curr != null) {
                val curTimezone = curr.getCalendar(milliseconds)
                val year = nYear
                val month = nMonthOfYear
                val day = nDayOfMonth
                val strTime = getUnixTimestamp(year, month, day, 0, 0, 0, curTimezone.timeZone)

                requestSearchByTimeline(strTime)
            }
        }
    }

    /**
     * Requests the given day from local midnight, using the zone of the current selection.
     */
    private fun retrieveTimeLine(year: Int, month: Int, days: Int) {
        val curr = ITX.timeZoneManager
        if (curr != null) {
            val curTimezone = curr.getCalendar(milliseconds).timeZone
            val timestamp = getUnixTimestamp(year, month, days, 0, 0, 0, curTimezone)
            requestSearchByTimeline(timestamp)
            // The labels update now, and again when the search reply arrives.
            updateSelectedDateTime()
        }
    }

    companion object {
        /**
         * Sent as the "back" extra so playback knows which screen opened it.
         */
        private const val PREV_STEP_TIMELINE_ACTIVITY = 1
    }
}
