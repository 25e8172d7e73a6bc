/*
 * Runs live view and playback of recorder or camera video. On resume it reads the connection
 * passed in the intent and sends HTTP requests. Each request marks itself pending in httpInitJobs
 * and done in its callback, and each callback calls init(), which starts streaming only once no
 * job is pending and the user's authority check passes. init() feeds the RTSP task, running on a
 * daemon thread, into the input queue of a lazily built decoder; the video view's drawer, and the
 * GL surface when present, read the decoder's bitmap queue. Gestures change channel, zoom and pan
 * and re-send a channel mask to the task, while a main-looper handler turns numeric messages from
 * callbacks, timers and the RTSP listener into progress, dialog and reconnect actions. onPause
 * tears everything down through closeActivity(), so every resume rebuilds the whole pipeline.
 */
package com.melsalix.nviewer.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast
import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.controllers.ConnectController
import com.melsalix.NfAuthChecker
import com.melsalix.decoder.BitmapData
import com.melsalix.decoder.ITXDecoder2
import com.melsalix.decoder.recording.RecordingStatus
import com.melsalix.httpapi.body.ipex.PutUcgInfoRequest
import com.melsalix.httpapi.body.ipex.UcgInfoResponse
import com.melsalix.httpapi.body.webra2.InfoDeviceResponse
import com.melsalix.httpapi.body.webra2.LoginRequest
import com.melsalix.httpapi.body.webra2.LoginRequestData
import com.melsalix.httpapi.body.webra2.LoginResponse
import com.melsalix.httpapi.retrofit.PutUcgInfo
import com.melsalix.httpapi.retrofit.RequestLoginToCamera
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.connection_list.ServerInfo
import com.melsalix.nviewer.activities.models.VideoPlayBaseModel
import com.melsalix.nviewer.activities.util.AudioStreamManager
import com.melsalix.nviewer.activities.util.SequrinetLoginModule
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.stream.ITXRTSPTask
import com.melsalix.stream.SendRequestMsg
import com.melsalix.stream.SyncManager
import com.melsalix.stream.interfaces.RtspServerType
import com.melsalix.stream.interfaces.RtspSort
import com.melsalix.stream.interfaces.RtspTaskListener
import com.melsalix.stream.interfaces.S1SdkHandler
import com.melsalix.util.icodecHeader.ITXCodecHeader
import com.melsalix.utils.CovertConfigure
import com.melsalix.utils.MyTimeZoneManager
import com.melsalix.videoview.DewarpGlSurfaceView
import com.melsalix.videoview.VideoPlayView
import com.nomad.pdc.Pdc
import java.net.URISyntaxException
import java.net.URL
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Callback

/**
 * Acts as its own gesture listener and as the RTSP task's listener. The GestureDetector built in
 * onResume sends single taps and flings here and double taps to doubleTapListener, and subclasses
 * provide layout, controls and authority checks through the abstract members.
 */
abstract class VideoPlayBaseActivity : Activity(), GestureDetector.OnGestureListener, RtspTaskListener {
    /**
     * Backing field of the decoder getter. Callbacks that must not create a decoder, such as the
     * live-status check for video loss, read this field instead of the getter.
     */
    private var _decoder: ITXDecoder2? = null

    private var _rtspThread: Thread? = null
    /**
     * Built on first access around whatever rtspTask is current at that moment. After
     * destroyRtspThread clears the field, the next access wraps the task that exists then, which
     * may be a new one.
     */
    private val rtspThread: Thread
        get() = _rtspThread ?: Thread(rtspTask, "RTSPTASK").also { _rtspThread = it }

    /**
     * Starts the thread only while the task reports it is not running. A Thread object can be
     * started only once, so a restart needs destroyRtspThread first to drop the old object.
     */
    private fun startRtspThread() {
        if (!rtspTask.isRunning) {
            rtspThread.isDaemon = true
            rtspThread.start()
        }
    }

    /**
     * Interrupting only requests a stop. Clearing the field makes the next startRtspThread build a
     * new Thread instead of restarting the finished one.
     */
    protected fun destroyRtspThread() {
        rtspThread.interrupt()
        _rtspThread = null
    }

    private var _rtspTask: ITXRTSPTask? = null
    /**
     * Lazily created; a new task is unconfigured until startRTSPTask calls init and setConnInfo on
     * it.
     */
    val rtspTask: ITXRTSPTask
        get() = _rtspTask ?: ITXRTSPTask().also { _rtspTask = it }

    /**
     * Reads the backing field, so with no task it returns without creating one. Otherwise it
     * disconnects and stops any transport before marking the task not running, then drops it so
     * the next access builds a fresh task.
     */
    protected fun destroyRtspTask() {
        val task = _rtspTask ?: return
        if (task.client != null) {
            if (task.client!!.transport != null) {
                task.client!!.transport!!.disconnect()
                task.client!!.transport!!.stopTransport(false)
            }
        }
        task.setRunning(false)
        _rtspTask = null
    }

    /**
     * Filled from the intent in onCreate and dereferenced with !! across the class, so every
     * request and stream path assumes onCreate has run. The ConnectRtspByP2P message later
     * overwrites its host and ports.
     */
    internal var conn: Connection? = null

    protected var url: URL? = null

    protected var host: String? = null

    protected var rtspPort: Int = 0
    var softwareVersion: String? = null
    /**
     * Shared by all HTTP calls. Each call passes the connection's full URL and credentials again.
     */
    val retrofitManager: RetrofitManager = RetrofitManager()
    /**
     * Updated from the recorder's authority response and from the camera session login;
     * checkUserAuthority(auth) asks it.
     */
    protected var nfAuthChecker = NfAuthChecker()

    /**
     * Tracks the HTTP requests that init() waits for: a key is set false when its request goes out
     * and true when it completes. Only live status, auth, timezone, camera info and camera session
     * add keys, so info.js and system-manage replies never hold init back.
     */
    @JvmField
    protected var httpInitJobs: MutableMap<String, Boolean> = HashMap()
    /**
     * The setter scans the button ids audio_channel_0 to audio_channel_32, looked up by name,
     * showing those whose index is below the value and hiding the rest. For example 5 shows
     * buttons 0–4 and hides 5–32; ids with no matching view are skipped. The initial 1 is assigned
     * without running the setter.
     */
    protected var audioInCount = 1
        set(value) {
            field = value
            for (i in 0..32) {
                val audioChannel =
                    findViewById<Button>(
                        resources.getIdentifier(
                            "audio_channel_" + i,
                            "id",
                            packageName
                        )
                    )
                if (audioChannel != null) {
                    audioChannel.visibility = if (i < value) View.VISIBLE else View.GONE
                }
            }
        }

    /**
     * Flipped by a long back press while the control panel is shown; it turns the FPS and
     * resolution overlays on or off together.
     */
    private var toggleInfoDraw: Boolean = false

    @JvmField
    var audio: AudioStreamManager? = null

    /**
     * Last touch point while panning in pinch-zoom mode; each move event pans by the difference
     * from it.
     */
    private var panningX: Float = 0.toFloat()
    private var panningY: Float = 0.toFloat()

    protected var showControlPanel: Boolean = false

    /**
     * 0 while the screen is active. closeActivity sets it to 1, which stops the 10-second
     * live-status and camera-info polls from scheduling their next round.
     */
    var chkPause: Int = 0

    /**
     * When true, reconnectToP2P skips the system-manage MAC check for input mode "a" and
     * reconnects straight away.
     */
    internal var ddnsModified = false

    private var gestureScanner: GestureDetector? = null
    var progressDialog: ProgressDialog? = null

    @JvmField
    protected var hdOrNot: String? = null

    @JvmField
    var progressbar: ProgressBar? = null

    @JvmField
    var dialogTitle: String? = null

    /**
     * Set when dialog 3 is first created. Handler message 3 with arg1 0 then skips opening the
     * RTSP disconnect dialog.
     */
    var isShowDialog = false

    private var mDBAdapter: DBAdapter? = null

    /**
     * Drawable ids for normal and active buttons, filled by initBackgroundValues.
     */
    protected var backgroundButton: Int = 0
    protected var backgroundButtonActive: Int = 0

    @JvmField
    protected var colorButtonText: Int = 0

    @JvmField
    protected var colorButtonTextActive: Int = 0

    @JvmField
    protected var colorButtonBackground: Int = 0

    @JvmField
    var mScaleDetector: ScaleGestureDetector? = null
    /**
     * While true, a pinch does not zoom and a fling does not change channel.
     */
    protected var isPtzMode = false

    /**
     * The HD flag last passed to play1stStream. In single view with encode mode 0, setChannelMask
     * picks bit 0 when it is true and bit 1 when it is false.
     */
    private var isHD: Boolean = false

    /**
     * Makes init() run once per resume; onResume resets it, and it is set only after doPlay, so a
     * permission refusal lets a later callback try again.
     */
    internal var isInit = false

    private var connCtrl: ConnectController? = null

    var sliderBarZoomControl: SeekBar? = null

    /**
     * Carries the relay disconnect tasks. It is cancelled on close and when a P2P reconnect
     * arrives, and the getter then builds a fresh timer.
     */
    private var _relayTimer: Timer? = null
    private val relayTimer: Timer get() = _relayTimer ?: Timer().also { _relayTimer = it }

    /**
     * Copy of the ITX time zone manager taken at resume; the timezone response later replaces the
     * ITX object, not this copy.
     */
    private var mytzman: MyTimeZoneManager? = null

    /**
     * A single-view start with lost video, or any playback start, pushes a blank placeholder frame
     * the first time. Later such starts tear the stream down instead.
     */
    private var isNewVideo = true

    /**
     * Reset by startRTSPTask. The first message 1 after that shows the P2P or relay toast, once
     * per stream start.
     */
    private var isFirstFrame = true

    /**
     * While true, touches go only to the gesture detector and flings are ignored.
     */
    private var mNoTouchEvent = false

    protected fun setNoTouchEvent(noTouchEvent: Boolean) {
        this.mNoTouchEvent = noTouchEvent
    }

    /**
     * Dereferenced with !! by init, touch, fling and double-tap code, so it must hold a view by
     * the time those run.
     */
    @JvmField
    var mVideoView: VideoPlayView? = null
    /**
     * Optional second output: when set it reads the same bitmap queue, and onPause closes and
     * pauses it.
     */
    protected var mGLSurfaceView: DewarpGlSurfaceView? = null

    /**
     * Shared by the polling tasks and the camera InfoInitTask. A cancelled Timer cannot schedule
     * again, so destroyTimer clears the field and the getter builds a new one; the try blocks
     * around schedule only log a failure.
     */
    private var _timer: Timer? = null
    protected val timer: Timer get() = _timer ?: Timer().also { _timer = it }

    /**
     * Set once a pinch zoom starts.
     */
    @JvmField
    var inZoom = false

    /**
     * Colors are resolved with a theme made from the system resources, not with this activity's
     * theme.
     */
    private fun initColorValues() {
        val res = resources
        colorButtonText = res.getColor(R.color.video_surface_button_text, Resources.getSystem().newTheme())
        colorButtonTextActive =
            res.getColor(R.color.video_surface_button_text_active, Resources.getSystem().newTheme())
        colorButtonBackground =
            res.getColor(R.color.video_surface_button_background, Resources.getSystem().newTheme())
    }

    private fun initBackgroundValues() {
        backgroundButton = R.drawable.btn_background
        backgroundButtonActive = R.drawable.btn_background_active
    }

    private fun initResources() {
        initColorValues()
        initBackgroundValues()
    }

    /**
     * Does nothing once the activity is finishing. Managed dialogs are built by onCreateDialog
     * only the first time an id is shown and are reused after that, so text computed there, such
     * as the relay message, is fixed at first display.
     */
    fun checkAndShowDialog(id: Int) {
        if (!isFinishing) {
            super@VideoPlayBaseActivity.showDialog(id)
        }
    }

    /**
     * Dismisses only a dialog that is showing. The extension is declared inside the class, so only
     * code running in this activity can use it.
     */
    fun ProgressDialog.safeDismiss() {
        if (this.isShowing) {
            this.dismiss()
        }
    }

    /**
     * Cancelling drops every pending poll and InfoInitTask; the next use of timer gets a new
     * Timer.
     */
    private fun destroyTimer() {
        _timer?.cancel()
        _timer = null
    }

    /**
     * Cancels every pending relay disconnect task and drops the timer.
     */
    private fun destroyRelayTimer() {
        _relayTimer?.cancel()
        _relayTimer = null
    }

    /**
     * Builds the bit mask sent to the RTSP task with setChMask. In split layouts bit n stands for
     * channel n+1, shifted to the first channel of the current page; single view picks one bit
     * from the encode mode.
     */
    protected fun setChannelMask(): Long {
        // all channels unless a split layout below narrows the mask
        var result = 0xFFFFFFFFL
        // Start of the page as a zero-based bit. With 4 tiles and channel 6: ((6-1)/4)*4 = 4.
        val offset = ((ITX.currentViewChannel - 1) / ITX.current_view_cnt) * ITX.current_view_cnt

        // View counts other than 1, 4, 9 and 16 keep the all-bits default.
        when (ITX.current_view_cnt) {
            // Encode mode 0 without HD, 3 or 4 gives bit 1 (value 2); mode 0 with HD gives bit 0;
            // mode 1 gives bit 3; any other mode gives the bit of the current channel, so channel
            // 5 gives 0x10.
            1 -> {
                if ((ITX.encodeMode == 0 && !isHD) || ITX.encodeMode == 3 || ITX.encodeMode == 4) {
                    result = (0x1L shl 1)
                } else if (ITX.encodeMode == 0) {
                    result = (0x1L shl 0)
                } else if (ITX.encodeMode == 1) {
                    result = (0x1L shl 3)
                } else {
                    result = (0x1L shl (ITX.currentViewChannel - 1))
                }
            }

            // Encode mode 2 always gives bits 6 to 9 (0x3C0) whatever the channel. Otherwise four
            // bits start at the page offset: channel 6 gives 0xF shl 4 = 0xF0, channels 5 to 8.
            4 -> result = if (ITX.encodeMode == 2) {
                (0x1L shl 6) + (0x1L shl 7) +
                        (0x1L shl 8) + (0x1L shl 9)
            } else {
                (0x1L + 0x2L + 0x4L + 0x8L) shl offset
            }

            // An 8-channel device gets 8 bits and 16 or 32 channels get 9 bits (0x1FF), shifted by
            // the offset; with 16 channels and channel 10 the offset is 9, giving bits 9 to 17.
            // Other channel counts keep the all-bits default.
            9 -> when (ITX.infoDVRChannel) {
                8 -> result = (0x1L + 0x2L + 0x4L + 0x8L + 0x10L + 0x20L + 0x40L + 0x80L) shl offset
                16, 32 -> result =
                    (0x1L + 0x2L + 0x4L + 0x8L + 0x10L + 0x20L + 0x40L + 0x80L + 0x100L) shl offset
                else -> {}
            }

            // Sixteen bits from the page start, so channel 17 on a 32-channel device gives 0xFFFF
            // shl 16.
            16 -> result = (0x1L + 0x2L + 0x4L + 0x8L + 0x10L + 0x20L + 0x40L +
                    0x80L + 0x100L + 0x200L + 0x400L + 0x800L + 0x1000L + 0x2000L + 0x4000L +
                    0x8000L) shl offset
        }
        return result
    }

    /**
     * Runs once before onResume, which relies on conn, mDBAdapter and the time zone manager set
     * here.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // A missing extras bundle throws here; the connection is stored under the key "conn".
        conn = extras!!.getParcelable("conn")

        val pref = getSharedPreferences("PrefName", MODE_PRIVATE)
        // The stored HD choice becomes SendRequestMsg.HD, "1" for HD and "2" otherwise. doPlay and
        // the double-tap code compare it with "1" when picking the first stream.
        hdOrNot = pref.getString("HD", "NOTHD")
        if (hdOrNot == "HD") {
            SendRequestMsg.HD = "1"
        } else {
            SendRequestMsg.HD = "2"
        }

        mDBAdapter = DBAdapter(this)

        // A fresh manager stands in until requestTimezoneData replaces it with one built from the
        // device's reply.
        ITX.timeZoneManager = MyTimeZoneManager()

        // The fisheye flags sit in the companion object and are shared by all instances, so each
        // new screen clears them.
        isFisheyeDewarpingMode = false
        isFisheyeCamera = false

        initResources()
    }

    /**
     * Rebuilds the screen after onPause tore it down. Layout and controls are set up before the
     * gesture detector; the credentials are trimmed and copied to ITX, then the HTTP requests go
     * out, view and command state is reset, and with auto-login the connection is written back to
     * the database.
     */
    override fun onResume() {
        super.onResume()

        // Lets the next init() run again, since each resume starts a new stream.
        isInit = false
        this.showControlPanel = false
        ITX.isIframeOnly = false

        this.mytzman = ITX.timeZoneManager

        // setLayout runs before initControlItems, so the controls can rely on the views the layout
        // creates.
        setLayout()
        initControlItems()

        val scanner = this
        // This activity is the gesture listener; double taps go to the separate listener set
        // below.
        gestureScanner = GestureDetector(scanner)

        gestureScanner!!.setOnDoubleTapListener(doubleTapListener)

        // trim control characters and spaces from both ends
        val username = conn!!.getUserId()
        // Two-phase trim: st moves past leading characters with code ≤ 32, then end moves back
        // past trailing ones. " ab\t" gives "ab", and a string of only such characters gives an
        // empty string because st passes end.
        var st = 0
        var end = username.length - 1
        var leadingSpace = false
        while (st <= end) {
            val ch = username[if (leadingSpace) end else st].code
            val isSpace = (ch <= 32)
            if (!leadingSpace) {
                if (isSpace) st++ else leadingSpace = true
            } else {
                if (!isSpace) break
                end--
            }
        }

        // Compared later with usrid entries and camera-auth users when picking covert settings.
        ITX.userName = username.subSequence(st, end + 1).toString()
        val userpassword = conn!!.getUserPw()

        // Same two-phase trim applied to the password.
        st = 0
        end = userpassword.length - 1
        leadingSpace = false

        while (st <= end) {
            val ch = userpassword[if (leadingSpace) end else st].code
            val isSpace = (ch <= 32)
            if (!leadingSpace) {
                if (isSpace) st++ else leadingSpace = true
            } else {
                if (!isSpace) break
                end--
            }
        }

        ITX.userPass = userpassword.subSequence(st, end + 1).toString()

        this.host = conn!!.getHost()
        this.rtspPort = conn!!.getRtspPort()
        // Also re-sent when info.js shows the type-0 layout, and again when a successful reply has
        // no body.
        this.requestUserManagerData()

        requestDefaultHttpData()

        // Each resume starts in single view on channel 1, with OPTIONS as the next command and
        // no-signal checks on.
        this.chkPause = 0
        this.isShowDialog = false
        ITX.command = "OPTIONS"
        ITX.currentViewChannel = 1
        ITX.current_view_cnt = 1
        ITX.View_run = true
        ITX.checkDisplayNosignal = true
        // The audio manager comes from getAudioStreamManager; closeActivity later calls stopAudio
        // on it with !!, so it must be set by then.
        audio = AudioStreamManager.getAudioStreamManager()
        if (audio != null) {
            audio!!.init(this)
        }

        // Called with the view count (1 here), not a channel number.
        changeIconOn(ITX.current_view_cnt)

        // Provisional count of audio buttons; the info.js reply sets it again from the device's
        // values.
        audioInCount = ITX.infoDVRChannel + 1

        // With auto-login the current credentials are saved back, to the Sequrinet table or to the
        // local device row.
        if (conn!!.getAutoLogin() == 1) {
            mDBAdapter!!.open()
            if (conn!!.isSequrinet) {
                mDBAdapter!!.updateSequrinetDevice(
                    conn!!.getMac(),
                    conn!!.getUserId(),
                    conn!!.getUserPw(),
                    conn!!.getAutoLogin(),
                    conn!!.getSequrinetCamIdx()
                )
                // Replaces each cached server entry whose idx equals this camera index. Host,
                // ports, software version and https come from the old entry; name, MAC,
                // credentials, auto-login and device type come from conn, and the id becomes -i,
                // so index 2 gets -2.
                for (i in 0..<ITX.serverList.size) {
                    if (ITX.serverList[i].idx == conn!!.getSequrinetCamIdx()) {
                        val updateSoftwareVersion = ITX.serverList[i].softwareVersion
                        val updateHTTPS = ITX.serverList[i].https
                        ITX.serverList.set(
                            i, ServerInfo(
                                (-1 * i).toLong(), null, conn!!.getDvrServerName(), true,
                                conn!!.getMac(), conn!!.getUserId(), conn!!.getUserPw(),
                                conn!!.getSequrinetCamIdx(), ITX.serverList[i].host, ITX.serverList[i].httpPort,
                                ITX.serverList[i].rtspPort, conn!!.getAutoLogin(), conn!!.getDeviceType(),
                                "m", updateSoftwareVersion, updateHTTPS
                            )
                        )
                    }
                }
            } else {
                // Local devices are updated by row id; the last three arguments are passed as
                // null, null and -1.
                mDBAdapter!!.updateLocalDevice(
                    conn!!.getRowId(),
                    conn!!.getDvrServerName(),
                    conn!!.getHost(),
                    conn!!.getHttpPort(),
                    conn!!.getRtspPort(),
                    conn!!.getUserId(),
                    conn!!.getUserPw(),
                    conn!!.getAutoLogin(),
                    conn!!.getDeviceType(),
                    null,
                    null,
                    -1
                )
            }
            mDBAdapter!!.close()
        }
    }

    /**
     * Closes and pauses the GL view, stops any recording, then tears down the stream, timers and
     * audio through closeActivity; onResume rebuilds them.
     */
    override fun onPause() {
        super.onPause()

        // Only an InterruptedException from closing the GL view is caught and logged.
        try {
            if (this.mGLSurfaceView != null) {
                mGLSurfaceView!!.Close()
                mGLSurfaceView!!.onPause()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        stopRecording()
        closeActivity()
    }

    /**
     * Chooses the start-up requests by device type. Recorders register live status, auth and
     * timezone as jobs and also ask for info.js and system data. A camera (type 4) registers its
     * info and session requests and relies on InfoInitTask to call init.
     */
    private fun requestDefaultHttpData() {
        // device type 4: camera
        if (conn!!.getDeviceType() != 4) {
            // Starts the live-status chain; each successful reply schedules the next poll.
            requestLiveStatusData(getCallbackLiveStatusData())
            requestInfoJsData()
            requestAuthData()
            requestTimezoneData()
            requestGetSystemManage(this.callbackGetSystemManage)
        } else {
            // Camera info is also polled every 10 s while chkPause stays 0.
            requestInfoDataToCamera()
            requestSessionToCamera()
            // Run once here with the values already in ITX, and again when the camera info reply
            // arrives.
            ITX.setAISupportType()
            checkUiSupport()
            // the camera's callbacks don't call init(): this task has it run on the UI thread until both are done
            timer.schedule(InfoInitTask(this), 0)
        }
    }

    /**
     * Builds the live-status callback. Any outcome, a failure included, marks the job done and
     * tries init, so a missing reply never blocks start-up. A 200 reply also updates ITX, runs the
     * alarm hook, schedules the next poll and stops recording on video loss.
     */
    internal fun getCallbackLiveStatusData(pollAgain: Boolean = true): retrofit2.Callback<String> {
        return object : retrofit2.Callback<String> {
            override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                if (response.code() == 200) {
                    // The body is parsed into key/value pairs; "return_code" is passed separately
                    // to ITX.
                    val map = StringResponseParser.parseStringBodyToMap(response.body())
                    ITX.setLiveStatusData(map, map["return_code"])
                    liveStatusAlarmHandler(response.body())

                    // response success
                    httpInitJobs["RequestLiveStatus"] = true

                    // Scheduling throws once the shared timer has been cancelled by closeActivity;
                    // the catch keeps the callback running.
                    try {
                        // Live status is polled every 10 s. Each successful response schedules the
                        // next poll, so a failure or non-200 reply ends the chain. A scheduling
                        // error is only logged. A periodic task's request (pollAgain false) starts
                        // no chain of its own.
                        if (pollAgain && chkPause == 0) timer.schedule(object : TimerTask() {
                            override fun run() {
                                requestLiveStatusData(getCallbackLiveStatusData())
                            }
                        }, 10000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Runs after the job flag is set, so this reply no longer counts as pending in
                    // isPrepared.
                    if (!isInit) {
                        init()
                    }

                    // With no decoder there is nothing recording, so the callback ends here
                    // without creating one.
                    val decoder = this@VideoPlayBaseActivity._decoder ?: return
                    if (decoder.isRecording) {
                        // actVloss is indexed from 0 while channels start at 1; "1" there ends the
                        // recording with the video-loss status.
                        if (ITX.actVloss[ITX.currentViewChannel - 1] == "1") {
                            decoder.stopRecording(RecordingStatus.ERR_VIDEO_LOSS)
                        }
                    }
                } else {
                    // A non-200 reply still releases the job so init is not held back.
                    httpInitJobs["RequestLiveStatus"] = true
                    if (!isInit) {
                        init()
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                httpInitJobs["RequestLiveStatus"] = true
                if (!isInit) {
                    init()
                }
            }
        }
    }

    internal fun requestLiveStatusData(callbackLiveStatus: Callback<String>) {
        // Marks the job pending before sending. With conn null nothing is sent and the key stays
        // false, which keeps init from running.
        httpInitJobs["RequestLiveStatus"] = false

        conn?.let {
            retrofitManager.fetch(it.getFullURL(), it.getUserId(), it.getUserPw())
                .request("get_live.live.status")
                .enqueue(callbackLiveStatus)
        }
    }

    /**
     * The getter builds a new callback object on every access. It reads the user-manager page and
     * stores the covert value of the user slot whose usrid equals ITX.userName.
     */
    private val callbackUserManagerData: retrofit2.Callback<String>
        get() = object : retrofit2.Callback<String> {
            override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                // A null body on a successful reply re-sends the request straight away. An error
                // reply is not re-sent.
                if (response.body() == null) {
                    // A successful reply with no body sends the request again straight away.
                    if (response.isSuccessful) requestUserManagerData()
                    return
                }
                val strData = response.body()
                // Lines are split on CRLF, then each line on "=". With "usrid2=admin" and
                // "covert2=0101" and the user name "admin", info_cam_for_IPX becomes "0101".
                val lines =
                    strData!!.split("\r\n".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                val sn = HashMap<String, String>()

                for (i in lines.indices) {
                    val ln = lines[i]
                        .split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // "key=" leaves a single element after the trailing empty part is dropped and
                    // is skipped; a value that itself contains "=" keeps only the text before its
                    // second "=".
                    if (ln.size > 1) {
                        if (ln[0].contains("usrid") || ln[0].contains("covert")) {
                            sn[ln[0]] = ln[1]
                        }
                    }
                }
                // Only slots 0 to 7 are checked; the first match wins, and with no match
                // info_cam_for_IPX keeps its old value.
                for (i in 0..7) {
                    val usrid = sn["usrid$i"]
                    if (usrid == ITX.userName) {
                        CovertConfigure.info_cam_for_IPX = sn["covert$i"]
                        break
                    }
                }
            }

            // Failures are ignored; this request has no job key, so it never affects init.
            override fun onFailure(call: Call<String>, t: Throwable) {

            }
        }

    protected fun requestUserManagerData() {
        val url = conn!!.getFullURL()
        val userId = conn!!.getUserId()
        val userPw = conn!!.getUserPw()

        val request = retrofitManager.fetch(url, userId, userPw)
        val requestUrl = "get_setup.usr.usrmanage"
        request.request(requestUrl).enqueue(this.callbackUserManagerData)
    }

    private fun requestSessionToCamera() {
        // Camera start-up job, released on any reply or failure.
        httpInitJobs["RequestSessionToCamera"] = false

        val camera: RequestLoginToCamera =
            this.retrofitManager.requestSessionLoginToCamera(conn!!.getFullURL(), conn!!.getUserId(), conn!!.getUserPw())

        // Logs in with the connection's credentials; the session data in a 200 reply sets ITX and
        // the authority checker.
        camera.request(
            LoginRequest(
                LoginRequestData(
                    conn!!.getUserId(),
                    conn!!.getUserPw(),
                    "86400"
                )
            )
        ).enqueue(object : Callback<LoginResponse?> {
            override fun onResponse(call: Call<LoginResponse?>, response: retrofit2.Response<LoginResponse?>) {
                // Released before the status check, so even an error reply lets init proceed.
                httpInitJobs["RequestSessionToCamera"] = true

                if (response.code() == 200) {
                    // A 200 reply with no body or no data throws here.
                    val data = response.body()!!.data!!

                    val login = data.login
                    // A reply without login data leaves session and authority unchanged.
                    if (login == null) {
                        httpInitJobs["RequestSessionToCamera"] = true
                        return
                    }
                    ITX.setSessionInformation(login)

                    // The checker gets the session's login user and group under the keys login_usr
                    // and login_group.
                    val params = HashMap<String, String?>()
                    params["login_usr"] = ITX.loginUser
                    params["login_group"] = ITX.loginGroup
                    nfAuthChecker.update(params as Map<String, String>)
                }
            }

            override fun onFailure(call: Call<LoginResponse?>, t: Throwable) {
                httpInitJobs["RequestSessionToCamera"] = true
            }
        })
    }

    private fun requestInfoDataToCamera() {
        // Camera start-up job. Later polls set it false and then true again, but isInit stops init
        // from running twice.
        httpInitJobs["RequestInfoCameraData"] = false

        this.retrofitManager.requestInfoDeviceToCamera(conn!!.getFullURL(), conn!!.getUserId(), conn!!.getUserPw())
            .request().enqueue(object : Callback<InfoDeviceResponse> {
                override fun onResponse(
                    call: Call<InfoDeviceResponse>,
                    response: retrofit2.Response<InfoDeviceResponse>
                ) {
                    // Only a 200 reply updates device data, re-checks UI support and schedules the
                    // next poll 10 s later, so a failure or error reply ends the poll chain.
                    if (response.code() == 200) {
                        ITX.setDeviceInformationCamera(response.body()!!.data)
                        ITX.setAISupportType()
                        checkUiSupport()

                        try {
                            if (chkPause == 0) timer.schedule(object : TimerTask() {
                                override fun run() {
                                    requestInfoDataToCamera()
                                }
                            }, 10000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Released after any response, success or not.
                    httpInitJobs["RequestInfoCameraData"] = true
                }

                // A failure releases the job without scheduling another poll.
                override fun onFailure(call: Call<InfoDeviceResponse>, t: Throwable) {
                    t.printStackTrace()
                    httpInitJobs["RequestInfoCameraData"] = true
                }
            })
    }

    private fun requestInfoJsData() {
        // Not tracked in httpInitJobs. The reply sets device data, the covert configuration type
        // and the audio button count, then tries init.
        retrofitManager.enqueueInfoJS(
            conn!!.getFullURL(),
            conn!!.getUserId(),
            conn!!.getUserPw(),
            object : Callback<String> {
                override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                    // A reply without a body changes nothing and skips init.
                    val body = response.body() ?: return
                    val map = StringResponseParser.parseInfoJSToMap(body)
                    // Runs before the covert branches, so ITX.infoDVRChannel below already
                    // reflects this reply.
                    ITX.setDeviceInformationByInfoJS(map)
                    // covert types: 0 after IPX, 1 SNF, 2 before SNF, 3 camera auth off
                    if (map["INFO_CAMAUTH_ON"] != null) {
                        // With camera auth on, the "var LANGLIST " key selects type 0 and fetches
                        // the user-manager page, INFO_CAMAUTH[0] selects type 1, and neither
                        // selects type 2.
                        if (map["INFO_CAMAUTH_ON"] == "1") {
                            if (map["var LANGLIST "] != null) {
                                CovertConfigure.type = 0
                                requestUserManagerData()
                            } else if (map["INFO_CAMAUTH[0]"] != null) {
                                CovertConfigure.type = 1
                                // Scans channel slots in order; the first slot whose user is the
                                // logged-in user or empty gives info_cam_for_SNF.
                                val channel_count = ITX.infoDVRChannel
                                for (i in 0..<channel_count) {
                                    if (map["INFO_CAMAUTH_USER[$i]"] != null) {
                                        if (map["INFO_CAMAUTH_USER[$i]"] == ITX.userName || map["INFO_CAMAUTH_USER[$i]"] == "") {
                                            CovertConfigure.info_cam_for_SNF = map["INFO_CAMAUTH[$i]"]
                                            break
                                        }
                                    } else {
                                        // A slot with no user key, for a login group of ADMIN,
                                        // gets the all-"1" string and ends the scan; for other
                                        // groups the scan goes on.
                                        if (ITX.loginGroup == "ADMIN") {
                                            CovertConfigure.info_cam_for_SNF = "1111111111111111"
                                            break
                                        }
                                    }
                                }
                            } else {
                                CovertConfigure.type = 2
                            }
                        } else {
                            CovertConfigure.type = 3
                        }
                    } else {
                        // Without INFO_CAMAUTH_ON the same keys pick the type, but type 1 matches
                        // only an exact user name, with no empty-user or ADMIN rule.
                        if (map["var LANGLIST "] != null) {
                            CovertConfigure.type = 0
                            requestUserManagerData()

                            Log.e("VERSION_AFTER_IPX", "VERSION_AFTER_IPX")
                        } else if (map["INFO_CAMAUTH[0]"] != null) {
                            CovertConfigure.type = 1
                            Log.e("VERSION_SNF", "VERSION_SNF")
                            val channel_count = ITX.infoDVRChannel
                            for (i in 0..<channel_count) {
                                if (map["INFO_CAMAUTH_USER[$i]"] != null) {
                                    if (map["INFO_CAMAUTH_USER[$i]"] == ITX.userName) {
                                        CovertConfigure.info_cam_for_SNF = map["INFO_CAMAUTH[$i]"]
                                        break
                                    }
                                }
                            }
                        } else {
                            CovertConfigure.type = 2
                            Log.e("NFApiInfoJsRequest", "VERSION_BEFORE_SNF")
                        }
                    }
                    // IPX models take the channel count plus one, others the audio-in count plus
                    // one; a missing key gives 1. INFO_AUDIO_IN_COUNT "4" gives 5, showing buttons
                    // 0 to 4. A value that is not a number throws here.
                    audioInCount = if (ITX.getInfoModel().contains("IPX")) {
                        Integer.parseInt(map["INFO_DVRCHANNEL"] ?: "0") + 1
                    } else {
                        Integer.parseInt(map["INFO_AUDIO_IN_COUNT"] ?: "0") + 1
                    }

                    if (!isInit) {
                        init()
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                }
            }
        )
    }

    /**
     * Recorder start-up job, released only by a response. A failure leaves it pending and opens
     * the disconnect dialog, so init never runs.
     */
    private fun requestAuthData() {
        httpInitJobs["RequestAuthData"] = false

        retrofitManager.enqueueUserAuthority(conn!!.getFullURL(),
            conn!!.getUserId(),
            conn!!.getUserPw(),
            object :
                Callback<String> {
                override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                    // Parsed and applied whatever the status code, so an error page still updates
                    // the authority checker.
                    val map = StringResponseParser.parseStringBodyToMap(response.body())
                    httpInitJobs["RequestAuthData"] = true
                    nfAuthChecker.update(map)
                    if (!isInit) {
                        init()
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                    handler.sendEmptyMessage(VideoPlayBaseModel.DisconnectDialog)
                }
            })
    }

    private fun requestTimezoneData() {
        // Start-up job released only by a 200 reply; anything else shows the disconnect dialog and
        // keeps init waiting.
        httpInitJobs["requestTimezone"] = false

        retrofitManager.fetch(conn!!.getFullURL(), conn!!.getUserId(), conn!!.getUserPw())
            .request("get_setup.system.datetime_tzinfo")
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                    if (response.code() == 200) {
                        // Replaces the manager set in onCreate with one built from the device's
                        // time zone settings.
                        ITX.timeZoneManager =
                            ITX.procTimeZone(
                                StringResponseParser.parseStringBodyToMap(response.body())
                            )
                        httpInitJobs["requestTimezone"] = true
                        if (!isInit) {
                            init()
                        }
                    } else {
                        handler.sendEmptyMessage(VideoPlayBaseModel.DisconnectDialog)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                    handler.sendEmptyMessage(VideoPlayBaseModel.DisconnectDialog)
                }
            })
    }

    /**
     * Recorder system info: stores MAC, software version and system ID, derives firmware and AI
     * support, refreshes PTZ controls, tries init and passes the raw body to the alarm hook. It
     * has no job key, and init passes ITX.macaddr to the RTSP task, so the MAC used is whatever is
     * stored when init actually runs.
     */
    protected var callbackGetSystemManage: retrofit2.Callback<String> =
        object : retrofit2.Callback<String> {
            override fun onResponse(
                call: Call<String>,
                response: retrofit2.Response<String>
            ) {
                // A null or failed body still goes through the parser; whatever keys are missing
                // leave the matching ITX values unset.
                val params = StringResponseParser.parseStringBodyToMap(response.body())
                ITX.macaddr = params["macaddr"]
                ITX.swver = params["swver"]
                ITX.setSystemID(params["sysname"])
                softwareVersion = ITX.swver
                ITX.setFwInfo()
                ITX.setAISupportType()

                Log.d("VideoPlayBaseActivity", "sw ver : " + ITX.swver)

                // Calls the overridable changePTZVisibility now that the software version is
                // known.
                enableContPTZ()

                if (!isInit) {
                    init()
                }
                checkedAlarmSupportHandler(response.body())
            }

            // Only logged; nothing waits on this call.
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.e("LiveViewActivity", "Connection error")
            }
        }

    /**
     * Sends nothing for device type 4, so the callback is never invoked for cameras.
     */
    protected fun requestGetSystemManage(callback: Callback<String>) {
        if (conn!!.getDeviceType() != 4) {
            retrofitManager.enqueueSystemManage(
                conn!!.getFullURL(),
                conn!!.getUserId(),
                conn!!.getUserPw(),
                callback
            )
        }
    }

    /**
     * Reading this property anywhere, even from stopRecording or onTouchEvent, builds and starts a
     * decoder when none exists. The encode mode, resolutions and view count are copied from ITX
     * only at creation, so later changes need destroyDecoder first.
     */
    protected val decoder: ITXDecoder2
        get() {
            if (_decoder == null) {
                // The buffer queue follows ITX.doBuffering at creation time.
                _decoder = ITXDecoder2(32)
                _decoder!!.useDefaultQueue(ITX.doBuffering)
                // Cameras get the encode mode and both resolutions from ITX; recorders get encode
                // mode -1.
                if (conn!!.getDeviceType() == 4) {
                    _decoder!!.setDeviceTypeCamera(true)
                    _decoder!!.setEncodeMode(ITX.encodeMode)
                    _decoder!!.setResolutionMain(ITX.resolutionMain)
                    _decoder!!.setResolutionSecond(ITX.resolutionSecond)
                } else {
                    _decoder!!.setDeviceTypeCamera(false)
                    _decoder!!.setEncodeMode(-1)
                }
                _decoder!!.currentViewCount = ITX.current_view_cnt

                _decoder!!.startDecode()
            }
            return _decoder!!
        }

    /**
     * Stops decoding before releasing the decoder, then clears the field so the next access builds
     * a fresh one with current ITX settings.
     */
    protected fun destroyDecoder() {
        if (_decoder != null) {
            _decoder!!.stopDecode()
            _decoder!!.destroyDecoderObject()
            _decoder = null
        }
    }

    /**
     * Shared teardown for onPause. Setting chkPause first stops the pollers from rescheduling;
     * then the drawer is stopped, the decoder, both timers, the RTSP task and its thread are
     * destroyed, and audio stops.
     */
    protected open fun closeActivity() {
        this.chkPause = 1

        // The sync manager is told to treat the next frame as the first again before the drawer
        // stops.
        if (mVideoView != null) {
            val drawer = mVideoView!!.drawer

            if (drawer != null) {
                val syncManager = drawer.syncManager
                if (syncManager != null) {
                    syncManager.setIsFirstFrame(true)
                }
            }
        }

        if (mVideoView != null) {
            val drawer = mVideoView!!.drawer
            if (drawer != null) {
                drawer.stopVideoDrawer()
            }
        }

        destroyDecoder()
        destroyTimer()
        destroyRelayTimer()
        destroyRtspTask()
        destroyRtspThread()
        // Throws if onResume never set audio.
        audio!!.stopAudio()
    }

    /**
     * Schedules the relay disconnect. The period is the per-camera stored minutes (default 10) for
     * the app named "Concept Pro", 15 minutes for the TAKENAKA vendor and 3 minutes otherwise.
     * Each doPlay call adds another task on the relay timer, and only destroyRelayTimer clears
     * them.
     */
    private fun startRelayLimitTimer() {
        val appName = getString(R.string.app_name)
        val isConceptPro = "Concept Pro" == appName

        val vendorName = ITX.infoVendor
        val isTakenakaVendor = vendorName.contentEquals("TAKENAKA")

        val disconnectPeriod: Long = (if (isConceptPro) {
            val relayLimitPref = getSharedPreferences("relay_limit_minute", MODE_PRIVATE)
            val limitTimeMinute = relayLimitPref.getInt("" + conn!!.getSequrinetCamIdx(), 10)
            // Int minutes to milliseconds: the default 10 gives 600,000 ms, and 20 gives
            // 1,200,000.
            limitTimeMinute * 60 * 1000
        } else if (isTakenakaVendor) {
            15 * 60 * 1000
        } else {
            3 * 60 * 1000
        }).toLong()

        // 3: relay connection
        if (ITX.eNT_Network_Connection == 3) {
            // Runs on the timer's thread: it dismisses the progress dialog, stops the stream and
            // posts -8 so the handler opens the relay dialog on the main thread.
            val timerTask: TimerTask = object : TimerTask() {
                override fun run() {
                    Log.d("VideoPlayBaseActivity", "Disconnect RTSP because Relay scenario.")

                    if (progressDialog != null) {
                        progressDialog!!.safeDismiss()
                    }
                    doTearDown()
                    handler.sendEmptyMessage(-8)
                }
            }

            // Nothing is scheduled for other connection types.
            relayTimer.schedule(timerTask, disconnectPeriod)
        }
    }

    protected abstract fun initControlItems()

    /**
     * Starts streaming once isInit is false, no HTTP job is pending and the user has authority. It
     * is called by every callback, so each early call just returns. A refusal posts the permission
     * dialog and leaves isInit false; otherwise it starts the RTSP task, wires the decoder queue
     * to the views, plays and decides whether HD is offered.
     */
    internal fun init() {
        // Example: {RequestAuthData=true, requestTimezone=false} is not prepared yet, so the
        // timezone reply's own init call starts streaming.
        if (!this.isInit && isPrepared()) {
            if (!checkUserAuthority()) {
                val msg = handler.obtainMessage()
                msg.what = VideoPlayBaseModel.PermissionDialog
                msg.arg2 = 0
                msg.obj = null
                handler.sendMessage(msg)
                return
            }

            // The drawer posts its messages to this activity's handler.
            mVideoView!!.drawer.setHandler(handler)

            // prepare RTSP
            Log.d("VideoPlayBaseActivity", "RTSP start")

            startRTSPTask(
                RtspServerType.RtspDvr,
                conn!!.getHost() + ":" + conn!!.getRtspPort(),
                conn!!.getUserId(),
                conn!!.getUserPw(),
                ITX.macaddr
            )
            // Set after the task thread has started; each frame-count report resets the task to
            // its default FPS.
            rtspTask.setS1SDKHandler(object : S1SdkHandler {
                override fun frameCntReceived(frameCnt: IntArray?) {
                    rtspTask.setFPSDefault()
                }

                override fun sendStatusMessageHandler() {

                }

                override fun responseHandler(response: com.melsalix.stream.rtsp.Response?) {

                }

                override fun receiveEOF(eof: Byte) {

                }
            })

            // Drawer and GL view read the same output queue; the decoder already exists because
            // startRTSPTask used its input queue.
            mVideoView!!.drawer.setQueue(decoder.outputQueueBitmapData)

            if (this.mGLSurfaceView != null) {
                mGLSurfaceView!!.setQueue(decoder.outputQueueBitmapData)
            }

            // Plays before isInit is set, so a callback that arrives during doPlay cannot start a
            // second init.
            doPlay()
            this.isInit = true

            ITX.SDK_VERSION = Build.VERSION.SDK_INT
            if (ITX.SDK_VERSION < 11) {
                ITX.usableHD = false
            }

            // A model containing "ATM_" or "ANF_" offers HD only when its upper-cased name
            // contains an "H" anywhere; "UTM_" never does; any other model does unless it contains
            // "OTM_".
            if (ITX.getInfoModel().contains("ATM_")) {
                ITX.usableHD = ITX.getInfoModel().uppercase(Locale.getDefault())
                    .contains("H")
            } else if (ITX.getInfoModel().contains("ANF_")) {
                ITX.usableHD = ITX.getInfoModel().uppercase(Locale.getDefault())
                    .contains("H")
            } else if (ITX.getInfoModel().contains("UTM_")) {
                ITX.usableHD = false
            } else {
                ITX.usableHD = !ITX.getInfoModel().contains("OTM_")
            }

            // Lets the subclass update its HD controls now that usableHD is set.
            hideHDControl()
            Log.d("VideoPlayBaseActivity", "Init Complete")
        }
    }
    abstract fun hideHDControl()
    /**
     * True while controls are hidden for zoom; flings are ignored and the back key restores the
     * view.
     */
    private var currentModeZoom = false
    /**
     * The base stores the inverse of the visibility; a pinch passes false and stopRecording passes
     * true.
     */
    protected open fun setVisibleControls(isVisible: Boolean) {
        currentModeZoom = !isVisible
    }
    /**
     * True when no job is pending, and also for an empty map.
     */
    private fun isPrepared(): Boolean {
        return !this.httpInitJobs.entries.any { !it.value }
    }

    /**
     * Public entry point that calls the overridable changePTZVisibility; the system-manage reply
     * uses it.
     */
    fun enableContPTZ() {
        changePTZVisibility()
    }

    protected open fun changePTZVisibility() {
    }

    /**
     * Dispatch order: no-touch mode and fisheye dewarping go straight to the gesture detector;
     * while recording nothing is handled; two pointers pinch-zoom; in drawer mode 1 single touches
     * pan; anything else goes to the detector.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mNoTouchEvent) {
            return gestureScanner!!.onTouchEvent(event)
        }

        if (isFisheyeDewarpingMode) {
            return gestureScanner!!.onTouchEvent(event)
        }
        // Touches are ignored while recording; this reads decoder, so a decoder is built here if
        // none exists.
        if (decoder.isRecording) {
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            mVideoView!!.drawer.touchingFlag = false
        }

        // Every multi-touch event is consumed, but zoom is applied only in single view with the
        // current channel playing.
        if (event.pointerCount > 1 && !isPtzMode) {
            if (mVideoView!!.drawer.isVideoPlaying(ITX.currentViewChannel - 1) && ITX.current_view_cnt == 1) {
                Log.d("VideoPlayBaseActivity", "videoPlaying" + mVideoView!!.drawer.isVideoPlaying(ITX.currentViewChannel - 1))
                // Current distance between the two pointers, in pixels.
                var zoomScaleFactor =
                    Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()

                // A fisheye camera, or encode mode 0 when not already dewarping, switches
                // dewarping instead of zooming and resets the start length to the 1f sentinel.
                if (isFisheyeCamera || (!isFisheyeDewarpingMode && ITX.encodeMode == 0)) {
                    fisheyeDewarpingModeToggle()
                    zoomingStartLength = 1f
                }
                else if (ITX.encodeMode == -1) {
                    // drawer mode 0: view, 1: pinch zoom
                    if (mVideoView!!.drawer.mode == 0) {
                        // The first zoom event switches the drawer to mode 1, hides controls and
                        // centres the zoom between the two fingers.
                        mVideoView!!.drawer.mode = 1
                        setVisibleControls(false)

                        mVideoView!!.drawer.touchingFlag = true
                        mVideoView!!.drawer.viewCenterX = (event.getX(0) + event.getX(1)) / 2
                        mVideoView!!.drawer.viewCenterY = (event.getY(0) + event.getY(1)) / 2
                    }
                    // 1f means no start distance has been captured yet; the first pinch event
                    // stores the current distance.
                    if (zoomingStartLength == 1f) {
                        zoomingStartLength = zoomScaleFactor
                    }
                    zoomScaleFactor /= zoomingStartLength
                    // Ratio = 3f - 2 where f is the distance relative to the start. From 200 px to
                    // 300 px, f is 1.5 and the ratio is 2.5; at the start distance the ratio is 1.
                    mVideoView!!.drawer.ratio = zoomScaleFactor + (zoomScaleFactor - 1) * 2
                    inZoom = true
                    resetFisheyeControl()
                    enterZoomMode()
                }
            }
            return true
        }

        // panning while in pinch zoom mode
        if (mVideoView != null && mVideoView!!.drawer.mode == 1) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mVideoView!!.drawer.touchingFlag = true

                    panningX = event.x
                    panningY = event.y
                }

                MotionEvent.ACTION_UP -> {
                    mVideoView!!.drawer.touchingFlag = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // A move of 100 px or more horizontally in one event is not applied, but the
                    // reference point still moves, so panning continues smoothly from the new
                    // position.
                    if(Math.abs(event.x-panningX)<100) {
                        mVideoView!!.drawer.panning((event.x - panningX), (event.y - panningY))
                    }
                    panningX = event.x
                    panningY = event.y
                }
            }
        }else{
            // Outside pinch-zoom mode, single-pointer touches go to the gesture detector for taps
            // and flings.
            return gestureScanner!!.onTouchEvent(event)
        }
        return true
    }

    /**
     * 0 when no audio channel is chosen; otherwise the bit of that channel, so channel 3 gives 4.
     */
    protected fun setAudioChannelMask(): Long {
        var mask: Long = 0
        if (ITX.current_audio_channel == 0) {
            return 0
        } else {
            mask = Math.pow(2.0, (ITX.current_audio_channel - 1).toDouble()).toLong()
        }
        return mask
    }

    /**
     * Toggles the control panel only when a progress bar exists and is hidden, so taps while
     * loading do nothing. Returning false leaves the tap unconsumed.
     */
    public override fun onSingleTapUp(event: MotionEvent): Boolean {
        if (progressbar != null && !progressbar!!.isShown) {
            this.showControlPanel = !this.showControlPanel

            showHideControls(showControlPanel)
        }
        return false
    }

    /**
     * Swipes page channels: a leftward swipe moves forward by the view count and a rightward one
     * back, wrapping at the ends. It then stops recording, shows progress, sends the new mask and
     * restarts play, or resumes playback from the last drawn frame.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // A fling with no start event is consumed and ignored.
        if(e1 == null) return true
        val oldX = e1.x
        val newX = e2.x
        val oldY = e1.y
        val newY = e2.y
        // Flings are ignored before init, while zoomed, in no-touch mode, in PTZ mode, for cameras
        // and without a video view.
        if (!this.isInit || this.currentModeZoom == true || mNoTouchEvent) {
            return true
        }
        if (isPtzMode) {
            return true
        }

        if (ITX.deviceType == 4 || mVideoView == null) {
            return true
        }

        if (mVideoView!!.drawer != null && mVideoView!!.drawer.mode == 0) {
            // Too much vertical travel (over 250 px) is not a horizontal swipe and is left
            // unconsumed.
            if (Math.abs(oldY - newY) > SWIPE_MAX_OFF_PATH) {
                return false
            }
            // Needs over 60 px of horizontal travel and over 200 px/s. With 16 channels, 4 tiles
            // and channel 13, the next page would be 17, so it wraps to 1.
            if (oldX - newX > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // right to left swipe
                ITX.currentViewChannel = ITX.currentViewChannel + ITX.current_view_cnt
                if (ITX.currentViewChannel > ITX.infoDVRChannel) {
                    ITX.currentViewChannel = 1
                }
            } else if (newX - oldX > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // left to right swipe
                ITX.currentViewChannel = ITX.currentViewChannel - ITX.current_view_cnt
                // Wraps to the last page: 16 channels, 4 tiles, from channel 1 gives 13. In the
                // 9-tile layout the last page starts at 10 with nine or more channels, otherwise
                // at 1.
                if (ITX.currentViewChannel <= 0) {
                    ITX.currentViewChannel = ITX.infoDVRChannel - ITX.current_view_cnt + 1
                    if (ITX.current_view_cnt == 9) {
                        if (ITX.infoDVRChannel >= 9) {
                            ITX.currentViewChannel = 10
                        } else {
                            ITX.currentViewChannel = 1
                        }
                    }
                }
            }

            // Runs after any accepted fling, even when neither swipe condition held and the
            // channel is unchanged.
            resetFisheyeControl()
            stopRecording()
            // Message 2 shows the progress bar and stops no-signal checks until frames arrive.
            val msg = handler.obtainMessage()
            msg.what = 2
            msg.arg2 = 0
            msg.obj = null
            handler.sendMessage(msg)

            // The mask follows the new page's first channel; see setChannelMask.
            rtspTask.setChMask(setChannelMask())


            try {
                // play mode 2: playback
                if (ITX.play_mode == 2) {
                    if (mVideoView != null) {
                        // Playback resumes at the last drawn frame's timestamp divided by 1000.
                        // Forward playback sets it as the start and plays; otherwise playback
                        // restarts from that time at ITX.speed and the decoder is told to skip
                        // frames.
                        if (rtspTask.isForward) {
                            rtspTask.setPbStartTime(mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000)
                            Log.d("VideoPlayBaseActivity", "dropFrameLastTimestamp : " + mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000)
                            rtspTask.play()
                        } else {
                            rtspTask.playback(0, (mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000).toInt(), 0, ITX.speed)
                            clearQueueAfterStream()
                            decoder.setSkipFrame()
                        }
                    }
                } else {
                    rtspTask.play()
                }
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Returns false, taking no action on touch down.
     */
    override fun onDown(event: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(event: MotionEvent) {

    }

    /**
     * Asks the authority checker about one authority code; the parameterless overload is left to
     * subclasses.
     */
    protected fun checkUserAuthority(auth: Int): Boolean {
        return nfAuthChecker.hasAuthority(auth)
    }

    /**
     * Starts playing the current page. Single view with lost video in live mode, or any playback,
     * first shows a placeholder frame, and on later calls tears down and hides progress instead. A
     * split page in live mode with no channel left to show also tears down. Otherwise the first
     * stream starts and the channel mask is sent.
     */
    open fun doPlay() {

        // Scheduled before any early return, so even a start that plays nothing arms the relay
        // limit.
        startRelayLimitTimer()

        val ch = ITX.currentViewChannel - 1

        // A channel below 1 plays nothing.
        if (ch < 0) {
            Log.e("VideoPlayBaseActivity", "nSelectChannel < 0")
            return
        }

        if (ITX.current_view_cnt == 1) {
            // play mode 1: live view, 2: playback
            if (ITX.play_mode == 1 && ITX.actVloss[ch] == "1" || ITX.play_mode == 2) {
                if (!isNewVideo) {
                    // Second and later starts in this case stop the stream and post message 1 to
                    // hide the progress bar.
                    doTearDown()

                    val msg = handler.obtainMessage()
                    msg.what = 1
                    msg.arg2 = 0
                    msg.obj = null
                    handler.sendMessage(msg)
                    return
                }

                isNewVideo = false
                // A blank 800×480 frame with an empty header goes straight to the output queue, so
                // the view shows a frame even with no video.
                val bitmapData = BitmapData(800, 480, 16)
                bitmapData.itxHeader = ITXCodecHeader()

                try {
                    decoder.outputQueueBitmapData!!.put(bitmapData)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        } else {
            var enable = 0
            // Encode mode -1 counts channels on the page that exist and have actVloss "0". With 6
            // channels, 4 tiles and ch 4, only indexes 4 and 5 are checked. Mode 2 always counts
            // 4, and any other mode counts 1.
            when (ITX.encodeMode) {
                -1 -> {
                    for (i in 0..<ITX.current_view_cnt) {
                        if (i + ch < ITX.infoDVRChannel) {
                            if (ITX.actVloss[ch + i] == "0") {
                                enable++
                            }
                        }
                    }
                }

                2 // Quad
                -> enable = 4

                else -> enable = 1
            }
            // Only live mode stops when nothing is enabled; playback continues regardless.
            if (ITX.play_mode == 1 && enable == 0) {
                doTearDown()
                return
            }
        }
        // Resets RTSP authentication state and the sequence number before the new stream starts.
        ITX.isRtspAuth = false
        ITX.RTSPSeqNb = 10
        // HD only when SendRequestMsg.HD is "1", as set in onCreate from the stored preference.
        play1stStream(SendRequestMsg.HD == "1")
        rtspTask.setChMask(setChannelMask())
    }

    /**
     * Stops the RTSP stream; an invalid state change is only logged.
     */
    fun doTearDown() {
        try {
            rtspTask.stop()
        } catch (e: ITXRTSPTask.CannotTransitStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress bar first; throws if no progress bar has been set.
     */
    fun doPause() {
        progressbar!!.visibility = View.VISIBLE

        ITX.command = "PAUSE"

        try {
            rtspTask.pause()
        } catch (e: ITXRTSPTask.CannotTransitStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Restores the controls every time, then ends any recording with the normal status; reading
     * decoder here creates one if none exists.
     */
    fun stopRecording() {
        setVisibleControls(true)
        if (decoder.isRecording) {
            decoder.stopRecording(RecordingStatus.ERR_NORMAL)
        }
    }

    /**
     * Builds managed dialogs by id; each is created once per activity and reused. 3,
     * RtspDisconnectDialog, DisconnectDialog and PermissionDialog all finish the activity on OK;
     * -8 reports the relay limit and -9 replays on OK.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        var dialog: Dialog? = null

        when (id) {
            3 -> {
                // Recorded so handler message 3 does not open a second connection-lost dialog on
                // top of this one.
                isShowDialog = true
                dialog = displayAlertDialog(
                    this@VideoPlayBaseActivity,
                    getString(R.string.dialog_http_conn_lost_title),
                    getString(R.string.dialog_conn_lost_detail)
                )
            }

            VideoPlayBaseModel.RtspDisconnectDialog -> dialog = displayAlertDialog(
                this@VideoPlayBaseActivity,
                getString(R.string.dialog_rtsp_conn_lost_title),
                getString(R.string.dialog_conn_lost_detail)
            )

            VideoPlayBaseModel.DisconnectDialog -> dialog = displayAlertDialog(
                this@VideoPlayBaseActivity,
                getString(R.string.dialog_http_conn_lost_title),
                getString(
                    R.string.dialog_conn_lost_detail
                )
            )

            VideoPlayBaseModel.PermissionDialog -> dialog = displayAlertDialog(
                this@VideoPlayBaseActivity,
                getString(R.string.no_permission),
                getString(R.string.user_auth_changed_msg)
            )

            // relay time limit reached
            -8 -> {
                val alertMsg: String
                // For the app named "Concept Pro" the text depends on the stored limit, and the
                // limit grows by 10 minutes per dialog until it reaches 60: 10 shows the plain
                // text and stores 20, and 30 shows the relay alert and stores 40.
                if (getString(R.string.app_name) == "Concept Pro") {
                    val relayLimitPref = getSharedPreferences("relay_limit_minute", MODE_PRIVATE)
                    val limitTimeMinute = relayLimitPref.getInt("" + conn!!.getSequrinetCamIdx(), 10)

                    alertMsg = if (limitTimeMinute >= 30) {
                        getString(R.string.rtsp_relay_user_alert)
                    } else {
                        "Connection is disconnected."
                    }

                    if (limitTimeMinute < 60) {
                        val relayLimitPrefEdit = getSharedPreferences("relay_limit_minute", MODE_PRIVATE).edit()
                        relayLimitPrefEdit.putInt("" + conn!!.getSequrinetCamIdx(), limitTimeMinute + 10).apply()
                    }
                } else {
                    alertMsg = getString(R.string.rtsp_relay_user_alert)
                }

                // Built through the overridable relay dialog, so subclasses can change its OK
                // action.
                dialog = displayRtspDisconnectDialog(this, resources.getString(R.string.disconnect), alertMsg)
            }

            -9 -> dialog = okAndDoDialog(
                this@VideoPlayBaseActivity,
                resources.getString(R.string.Information),
                getString(R.string.rtsp_relay_user_alert)
            ) { _, _ ->
                ITX.relayLimitAlertUserOK = true

                // The OK button sets the user-acknowledged flag and starts playing again.
                doPlay()
            }
        }

        return dialog
    }

    /**
     * Non-cancelable alert whose OK stops the receive and view loops and finishes the activity.
     */
    open fun displayAlertDialog(context: Context, title: String, msg: String): Dialog {

        val dig: Dialog

        val builder = AlertDialog.Builder(context)

        builder.setIcon(R.drawable.alert_dialog_icon)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(getString(R.string.ok)) { _: DialogInterface?, _: Int ->
            ITX.Receiver_run = false
            ITX.View_run = false

            this@VideoPlayBaseActivity.finish()
        }
        builder.setCancelable(false)
        dig = builder.create()
        return dig
    }

    /**
     * Same layout and OK action as displayAlertDialog, kept separate so the relay dialog can be
     * overridden alone.
     */
    protected open fun displayRtspDisconnectDialog(context: Context, title: String, msg: String): Dialog {

        val dig: Dialog

        val builder = AlertDialog.Builder(context)

        builder.setIcon(R.drawable.alert_dialog_icon)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(getString(R.string.ok)) { _: DialogInterface?, _: Int ->
            ITX.Receiver_run = false
            ITX.View_run = false

            this@VideoPlayBaseActivity.finish()
        }
        builder.setCancelable(false)
        dig = builder.create()
        return dig
    }

    /**
     * Non-cancelable alert whose OK runs the caller's listener instead of finishing.
     */
    private fun okAndDoDialog(
        context: Context, title: String, msg: String, okDo: DialogInterface.OnClickListener
    ): Dialog {

        val dig: Dialog

        val builder = AlertDialog.Builder(context)

        builder.setIcon(R.drawable.alert_dialog_icon)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(getString(R.string.ok), okDo)
        builder.setCancelable(false)
        dig = builder.create()
        return dig
    }

    /**
     * Drops the current RTSP task and thread, shows progress, and on a worker thread builds a new
     * connection through ConnectController, then posts it as ConnectRtspByP2P or posts
     * RtspDisconnectDialog when none is made. Input mode "a", while ddnsModified is false, first
     * checks the device's MAC over HTTP.
     */
    private fun reconnectToP2P() {
        destroyRtspTask()
        destroyRtspThread()
        if (!progressbar!!.isShown) {
            val msg = handler.obtainMessage()
            msg.what = 2
            msg.arg2 = 0
            msg.obj = null
            handler.sendMessage(msg)
        }
        val t = object : Thread() {
            override fun run() {
                var setConnection: Connection? = null
                // Posted to the UI thread and run later, not before the code below. A progress
                // dialog already showing is dismissed, otherwise a new "reconnect" dialog is
                // shown.
                runOnUiThread {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                            return@runOnUiThread
                        }
                    }

                    progressDialog = ProgressDialog(this@VideoPlayBaseActivity)
                    if (!this@VideoPlayBaseActivity.isFinishing) {
                        progressDialog = ProgressDialog.show(
                            this@VideoPlayBaseActivity, this@VideoPlayBaseActivity.getString(R.string.please_wait_type1),
                            this@VideoPlayBaseActivity.getString(R.string.reconnect_live), false
                        )
                    }
                }
                val vendor: String?
                val isVendor: Boolean
                val contractNo = conn?.getContractNo()
                // With contract number "a.b.c.65" the vendor is "65"; with "abcd" the length test
                // passes but there is only one field, so the vendor is null.
                isVendor = (contractNo != null && contractNo.length >= 4)
                // The vendor is the fourth dot-separated field of the contract number. The length
                // check counts characters, not fields, so fewer than four fields give no vendor.
                vendor = if (isVendor) (contractNo!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()).getOrNull(3) else null
                Log.e("vendor", vendor ?: "None")

                // The MAC check runs only for input mode "a" before any DDNS change; the reconnect
                // then happens in the HTTP callback.
                if (conn!!.getInputMode() == "a" && !ddnsModified) {
                    requestGetSystemManage(object : Callback<String> {
                        override fun onResponse(call: Call<String>, response: retrofit2.Response<String>) {
                            val params = StringResponseParser.parseStringBodyToMap(response.body())
                            val prev = conn
                            // A 200 reply whose MAC differs from the saved one ends the reconnect
                            // with no message, so the progress stays. Error replies fall through
                            // and still reconnect.
                            if (response.code() == 200 && params["macaddr"] != prev!!.getMac()) return

                            connCtrl = ConnectController.getInstance(this@VideoPlayBaseActivity)
                            var reconnected: Connection? = null
                            if (connCtrl != null) {
                                reconnected = connCtrl?.setConnectionForSequrinet(
                                    prev!!.getRowId(),
                                    prev.getMac(),
                                    prev.getDvrServerName(),
                                    prev.getUserId(),
                                    prev.getUserPw(),
                                    prev.getAutoLogin(),
                                    prev.getSequrinetCamIdx(),
                                    prev.getInputMode(),
                                    when (vendor) { "58", "65", "115", "65A", null -> 3 else -> 1 }
                                )
                            }

                            // A null connection opens the RTSP disconnect dialog; otherwise the
                            // handler restarts streaming with it and HD is allowed again.
                            if (reconnected == null) {
                                handler.sendEmptyMessage(VideoPlayBaseModel.RtspDisconnectDialog)
                            } else {
                                val msg = Message.obtain()
                                msg.what = VideoPlayBaseModel.ConnectRtspByP2P
                                msg.obj = reconnected
                                handler.sendMessage(msg)
                                ITX.usableHD = true
                            }
                        }

                        override fun onFailure(call: Call<String>, t: Throwable) {
                            t.printStackTrace()
                            handler.sendEmptyMessage(VideoPlayBaseModel.RtspDisconnectDialog)
                        }
                    })
                } else {
                    // Runs on the worker thread, so setConnectionForSequrinet blocks that thread,
                    // not the UI.
                    connCtrl = ConnectController.getInstance(this@VideoPlayBaseActivity)
                    // connection mode chosen by the vendor part of the contract number
                    val recConnMode: Int = when(vendor){
                        "58", "65", "115", "65A" -> 3
                        // Vendor "65A" gives 3, "12" gives 1, and no vendor gives 3.
                        null -> 3
                        else -> 1
                    }
                    if (connCtrl != null) {
                        val prev = this@VideoPlayBaseActivity.conn!!
                        setConnection = connCtrl!!.setConnectionForSequrinet(prev.getRowId(),
                            prev.getMac(),
                            prev.getDvrServerName(),
                            prev.getUserId(),
                            prev.getUserPw(),
                            prev.getAutoLogin(),
                            prev.getSequrinetCamIdx(),
                            prev.getInputMode(),
                            recConnMode,
                        )
                    }
                    if (setConnection == null) {
                        handler.sendEmptyMessage(VideoPlayBaseModel.RtspDisconnectDialog)
                    } else {
                        val msg = Message.obtain()
                        msg.what = VideoPlayBaseModel.ConnectRtspByP2P
                        // Only this branch copies the SSL setting from the old connection to the
                        // new one.
                        setConnection.setUseSSL(this@VideoPlayBaseActivity.conn!!.getUseSSL())
                        msg.obj = setConnection
                        handler.sendMessage(msg)
                        ITX.usableHD = true
                    }
                }
            }
        }
        t.start()
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    private fun startRTSPTask(serverType: RtspServerType, serverAndPort: String?, userID: String?, password: String?, macAddress: String?) {
        // Makes message 1 show the connection-type toast once for this new stream.
        isFirstFrame = true

        val task = rtspTask

        // Falls back to the shared audio manager when none is set, and initialises it only if it
        // is not initialised yet.
        val audio = this.audio ?: AudioStreamManager.getAudioStreamManager()
        if (!audio.isInitialized) {
            audio.init(this)
        }
        val fullURL = "rtsp://$serverAndPort"
        task.init(fullURL, userID, password, serverType, macAddress, decoder.inputQueue, audio.audioQueue, ITX.encodeMode)
        task.setTaskListener(this)
        mVideoView!!.drawer.syncManager.setSyncSource(RtspSyncSource(task))
        // A URI error from the connection info is only logged and the thread is still started.
        try {
            task.setConnInfo(fullURL, userID, password, macAddress, serverType)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }

        startRtspThread()
    }

    /**
     * Shows one toast per first frame: 2 is P2P and 3 is relay; any other value is only logged.
     */
    protected fun setLimitFunctionForP2P() {
        Log.d("VideoPlayBaseActivity", "eNT_Network_Connection " + ITX.eNT_Network_Connection)

        // 2: P2P connection, 3: relay connection
        when (ITX.eNT_Network_Connection) {
            2 -> Toast.makeText(this@VideoPlayBaseActivity,getString(R.string.infomsgp2p),Toast.LENGTH_SHORT
            ).show()
            3 -> Toast.makeText(this@VideoPlayBaseActivity,getString(R.string.infomsgrelay),Toast.LENGTH_SHORT
            ).show()
            else -> Log.e("VideoPlayBaseActivity", "pdc connection unknown type")
        }
    }

    /**
     * Back while zoomed restores the controls and the drawer's default screen and consumes the
     * key; otherwise the default handling runs.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (currentModeZoom) {
                    setVisibleControls(true)
                    mVideoView!!.drawer.setDefaultScreen()
                    true
                } else {
                    super.onKeyUp(keyCode, event)
                }
            }

            else -> super.onKeyUp(keyCode, event)
        }
    }

    /**
     * A long back press with the control panel shown toggles the FPS and resolution overlays
     * together; otherwise the default handling runs.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (this.showControlPanel) {
                    toggleInfoDraw = !toggleInfoDraw
                    mVideoView!!.drawer.setBFpsDraw(toggleInfoDraw)
                    mVideoView!!.drawer.setBResolutionDraw(toggleInfoDraw)
                    return true
                }
            }

            else -> return super.onKeyLongPress(keyCode, event)
        }
        return super.onKeyLongPress(keyCode, event)
    }

    /**
     * Listener call from the RTSP task. While the connection type is still 0 it reads the current
     * value from Pdc; once that differs, it stores it, hides the progress bar through message 1
     * and dismisses any progress dialog. After a non-zero value is stored, later frames skip this
     * check.
     */
    override fun onRtspTaskFrameReceived(what: RtspSort?, obj: Any?) {
        // 0: connection type not yet known; 3: PDC attempt scenario type key
        if (ITX.eNT_Network_Connection == 0) {
            if (Pdc.pdc_get_int(3) != ITX.eNT_Network_Connection) {
                ITX.eNT_Network_Connection = Pdc.pdc_get_int(3)

                if (progressbar!!.isShown) {
                    val msg = handler.obtainMessage()
                    msg.what = 1
                    msg.arg2 = 0
                    msg.obj = null
                    handler.sendMessage(msg)
                }

                if (progressDialog != null) {
                    progressDialog!!.safeDismiss()
                }
            }
        }
    }

    /**
     * No action is taken for task callbacks.
     */
    override fun onRtspTaskCallback(obj: Any?) {

    }

    /**
     * Any task exception is sent to the main looper as RtspDisconnectDialog, which either
     * reconnects or shows the dialog.
     */
    override fun onRtspTaskException(e: Exception?, obj: Any?){
        val msg = handler.obtainMessage()
        msg.what = VideoPlayBaseModel.RtspDisconnectDialog
        msg.arg2 = 0
        msg.obj = null
        handler.sendMessage(msg)
    }

    /**
     * A 403 reply puts the same blank placeholder frame as doPlay on the output queue. Any reply
     * then hides the progress bar when it is shown and no-signal checks are on; message 2 turns
     * those checks off while loading.
     */
    override fun onRtspTaskResponse(rtspResponse: Int, obj: Any?) {
        if (rtspResponse == 403) {
            val bitmapData = BitmapData(800, 480, 16)
            bitmapData.itxHeader = ITXCodecHeader()

            try {
                decoder.outputQueueBitmapData!!.put(bitmapData)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        if (progressbar!!.isShown && ITX.checkDisplayNosignal) {
            val msg = handler.obtainMessage()
            msg.what = 1
            msg.arg2 = 0
            msg.obj = null
            handler.sendMessage(msg)
        }
    }

    /**
     * Sends the connection's name, MAC, host, index and ports to the server with the token stored
     * in preferences, and at the same time writes them to the local Sequrinet table. The database
     * update runs straight after the request is queued, without waiting for the reply. A reply
     * with body code 401 logs in again and retries with the activity's current conn, not the
     * passed one.
     */
    internal fun editDVRinfo(con: Connection?) {
        val preferences = getSharedPreferences("PrefName", MODE_PRIVATE)
        // With no stored token the default "" is sent.
        val token = preferences.getString("X-AUTH-TOKEN", "")
        retrofitManager.retrofitIpex.create(PutUcgInfo::class.java).request(token!!,
            PutUcgInfoRequest(
                con!!.getDvrServerName(),
                con.getMac(), 1,
                con.getHost(),
                con.getSequrinetCamIdx(),
                con.getHttpPort(),
                con.getRtspPort(),
                null,
                null
            )).enqueue(object : Callback<UcgInfoResponse?> {
            override fun onResponse(call: Call<UcgInfoResponse?>, response: retrofit2.Response<UcgInfoResponse?>) {
                if (response.code() == 200) {
                    val body = response.body()
                    val code = body!!.code
                    // Only a 200 reply whose body carries code 401 triggers the login and retry;
                    // other codes and failures are ignored.
                    if (code == 401) {
                        val login = SequrinetLoginModule(this@VideoPlayBaseActivity, object : SequrinetLoginModule.AfterLogin {
                            override fun funcAfterLogin() {
                                editDVRinfo(conn)
                            }
                        })
                        login.sequrinetLogin()
                    }
                }
            }

            override fun onFailure(call: Call<UcgInfoResponse?>, t: Throwable) {
                t.printStackTrace()
            }
        })
        // The stored ID is decoded by ITX before it is saved with the device.
        val cirID = preferences.getString("SequriID", "")
        val origID = ITX.decryptBynaryToString(cirID!!)

        val context: Context = this
        val db = DBAdapter(context)
        db.open()
        db.updateSequrinetDevice(
            con.getDvrServerName(),
            con.getHost(),
            con.getHttpPort(),
            con.getRtspPort(),
            con.getUserId(),
            con.getUserPw(),
            con.getAutoLogin(),
            con.getMac(),
            origID,
            con.getSequrinetCamIdx(),
            con.getContractNo()
        )
        db.close()
    }

    /**
     * Called with ITX.current_view_cnt, the number of tiles in the layout.
     */
    protected abstract fun changeIconOn(currentViewChannel: Int)

    /**
     * Keeps ITX.isIframeOnly and the task in step; the PlayIFrameOnly handler reads the flag to
     * choose its next fallback.
     */
    fun changeIframeOnly(isEnable: Boolean) {
        ITX.isIframeOnly = isEnable
        rtspTask.setIFrameOnly(isEnable)
    }

    /**
     * Hook run when camera info arrives and during camera start-up.
     */
    protected open fun checkUiSupport() {
    }

    /**
     * Records the HD choice for setChannelMask and tells the decoder which first stream to expect;
     * it does not send anything to the task.
     */
    protected open fun play1stStream(isHd: Boolean) {
        this.isHD = isHd
        decoder.setFirstStream(isHd)
    }

    /**
     * When false, init posts the permission dialog and does not stream.
     */
    protected abstract fun checkUserAuthority(): Boolean

    /**
     * Called on each pinch-zoom event, on each accepted fling and when a double tap changes view.
     */
    protected abstract fun resetFisheyeControl()

    /**
     * Called by a pinch on a fisheye camera, or in encode mode 0 when not already dewarping,
     * instead of zooming.
     */
    protected abstract fun fisheyeDewarpingModeToggle()

    /**
     * Called on every resume before initControlItems and the gesture detector.
     */
    protected abstract fun setLayout()

    /**
     * Called with the new panel state on single tap, and with true after a double tap enters
     * single view.
     */
    protected abstract fun showHideControls(isShow: Boolean)

    /**
     * Called on every pinch-zoom event, not only the first.
     */
    protected abstract fun enterZoomMode()

    /**
     * Receives the raw body of every 200 live-status reply.
     */
    protected open fun liveStatusAlarmHandler(result: String?) {
    }

    /**
     * Receives the raw body of every system-manage reply.
     */
    protected open fun checkedAlarmSupportHandler(result: String?) {

    }

    companion object {

        /**
         * Fling thresholds in pixels and pixels per second, the units GestureDetector reports.
         */
        private const val SWIPE_MAX_OFF_PATH = 250
        private const val SWIPE_MIN_DISTANCE = 60
        private const val SWIPE_THRESHOLD_VELOCITY = 200

        /**
         * These strings match the keys used in httpInitJobs; the timezone job uses the key
         * "requestTimezone", which has no constant here.
         */
        const val tagRequestAuthData = "RequestAuthData"
        const val tagRequestInfoDataToCamera = "RequestInfoCameraData"
        const val tagRequestSessionToCamera = "RequestSessionToCamera"
        const val tagRequestLiveStatus = "RequestLiveStatus"

        /**
         * Shared by every instance and cleared in onCreate. While dewarping, all touches go to the
         * gesture detector.
         */
        var isFisheyeCamera = false
        var isFisheyeDewarpingMode = false
    }

    /**
     * 1f is the "not captured" sentinel; a real start distance replaces it on the first pinch
     * event.
     */
    private var zoomingStartLength: Float = 1.0F

    /**
     * Double tap on a split view opens the tapped tile in single view, then re-sends the masks and
     * plays again, carrying the playback position over. Cameras and drawers not in mode 0 ignore
     * it.
     */
    private var doubleTapListener = object : GestureDetector.OnDoubleTapListener {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // device type 4: camera
            if (ITX.deviceType == 4) {
                return false
            }

            // With no video view the size is 0, but the drawer line below still dereferences the
            // view with !!.
            val width = if (mVideoView != null) mVideoView!!.width else 0
            val height = if (mVideoView != null) mVideoView!!.height else 0
            val x = e.x
            // The tap's y is moved up by 25 px before the tile is chosen.
            val y = e.y - 25
            ITX.maxFrame = 15
            val videoDrawer = mVideoView!!.drawer
            // only in view mode (0)
            if (videoDrawer.mode != 0) {
                return false
            }
            // switch from the split layout to the tapped channel
            when (ITX.current_view_cnt) {
                4 -> {
                    // Tile column plus row times 2, added to the page's first channel. On an
                    // 800×600 view a tap at (600, 400) gives y 375, column 1 and row 1, so channel
                    // 1 becomes 4.
                    ITX.currentViewChannel += (x / width * 2).toInt() + (y / height * 2).toInt() * 2
                    ITX.current_view_cnt = 1
                    showHideControls(true)
                    // The mask is built after current_view_cnt becomes 1, so it selects the single
                    // new channel.
                    rtspTask.setChMask(setChannelMask())
                    changeIframeOnly(false)

                    play1stStream(SendRequestMsg.HD == "1")
                    // Forward playback starts at the last drawn frame with end 0; otherwise start
                    // is 0 and the end is that frame's time, both in the timestamp divided by
                    // 1000.
                    if (rtspTask.isForward) {
                        rtspTask.setPbStartTime(mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000)
                        rtspTask.setPbEndTime(0)
                    } else {
                        rtspTask.setPbStartTime(0)
                        rtspTask.setPbEndTime(mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000)
                    }
                    try {
                        rtspTask.play()
                    } catch (e: ITXRTSPTask.CannotTransitStateException) {
                        e.printStackTrace()
                    }

                }
                9 -> {
                    // Same as the 4-tile case with a 3×3 grid; the audio mask is also re-sent, but
                    // for the existing audio channel.
                    ITX.currentViewChannel += (x / width * 3).toInt() + (y / height * 3).toInt() * 3
                    ITX.current_view_cnt = 1
                    showHideControls(true)
                    rtspTask.setChMask(setChannelMask())
                    rtspTask.setAudioChMask(setAudioChannelMask())
                    changeIframeOnly(false)
                    play1stStream(SendRequestMsg.HD == "1")
                    if (rtspTask.isForward) {
                        rtspTask.setPbStartTime(mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000)
                        rtspTask.setPbEndTime(0)
                    } else {
                        rtspTask.setPbStartTime(0)
                        rtspTask.setPbEndTime(mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000)
                    }
                    try {
                        rtspTask.play()
                    } catch (e: ITXRTSPTask.CannotTransitStateException) {
                        e.printStackTrace()
                    }

                }
                16 -> {
                    // A 4×4 grid; unlike the 9-tile case, audio also moves to the tapped channel
                    // before its mask is sent.
                    ITX.currentViewChannel += (x / width * 4).toInt() + (y / height * 4).toInt() * 4
                    ITX.current_view_cnt = 1
                    showHideControls(true)
                    rtspTask.setChMask(setChannelMask())
                    ITX.current_audio_channel = ITX.currentViewChannel
                    rtspTask.setAudioChMask(setAudioChannelMask())
                    changeIframeOnly(false)
                    play1stStream(SendRequestMsg.HD == "1")
                    if (rtspTask.isForward) {
                        rtspTask.setPbStartTime(mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000)
                        rtspTask.setPbEndTime(0)
                    } else {
                        rtspTask.setPbStartTime(0)
                        rtspTask.setPbEndTime(mVideoView!!.drawer.syncManager.getLastFrameTimeStamp() / 1000)

                    }
                    try {
                        rtspTask.play()
                    } catch (e: ITXRTSPTask.CannotTransitStateException) {
                        e.printStackTrace()
                    }
                }
            }
            // Runs after any layout, including those not handled above, and the tap is then
            // reported as handled.
            changeIconOn(ITX.current_view_cnt)
            return true

        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * Runs on the main looper, so RTSP, timer and worker-thread code post here to touch views and
     * show dialogs. Every message is dropped while finishing or while no progress bar is set.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (isFinishing) {
                return
            }
            val progressbar = this@VideoPlayBaseActivity.progressbar ?: return
            when (msg.what) {
                // Fetches the user-manager page again.
                VideoPlayBaseModel.RequestUserCameraAuth -> requestUserManagerData()

                // reconnected through P2P: restart RTSP with the new connection
                VideoPlayBaseModel.ConnectRtspByP2P -> {
                    val connection = msg.obj as Connection
                    // Takes the connection type from Pdc, copies the new host and ports into conn,
                    // cancels the old relay limit and starts a new task with the new address but
                    // conn's MAC, then plays. reconnectToP2P already destroyed the previous task
                    // and thread.
                    ITX.eNT_Network_Connection = Pdc.pdc_get_int(3)
                    conn?.let {
                        it.setHost(connection.getHost())
                        it.setRtspPort(connection.getRtspPort())
                        it.setHttpPort(connection.getHttpPort())
                    }
                    destroyRelayTimer()
                    startRTSPTask(
                        RtspServerType.RtspDvr,
                        connection.getHost() + ":" + connection.getRtspPort(),
                        connection.getUserId(),
                        connection.getUserPw(),
                        conn!!.getMac()
                    )
                    doPlay()
                }

                // relay time limit reached
                -8 -> if (ITX.eNT_Network_Connection == 3) {
                    // Acted on only while still on a relay connection; the dialog text is set when
                    // -8 is first shown.
                    progressbar.visibility = View.GONE
                    checkAndShowDialog(-8)
                }

                // Shows a toast that no RTSP data is coming.
                VideoPlayBaseModel.RtspEndOfFrame -> Toast.makeText(
                    this@VideoPlayBaseActivity,
                    getString(R.string.rtsp_no_data),
                    Toast.LENGTH_LONG
                ).show()

                // RTSP connection lost
                VideoPlayBaseModel.RtspDisconnectDialog -> {
                    progressbar.visibility = View.GONE
                    ITX.Receiver_run = false
                    Log.e("VideoPlayBaseActivity", resources.getString(R.string.dialog_rtsp_conn_lost_title))
                    // On connection type 4 with a Sequrinet device it reconnects instead of
                    // showing the dialog. A failed reconnect posts this same message, so while the
                    // type stays 4 it tries again.
                    if (ITX.eNT_Network_Connection == 4) {
                        if (conn!!.isSequrinet) {
                            reconnectToP2P()
                            return
                        }
                    }
                    checkAndShowDialog(VideoPlayBaseModel.RtspDisconnectDialog)
                }

                // Stops the receive and view loops before opening the HTTP connection-lost dialog.
                VideoPlayBaseModel.DisconnectDialog -> {
                    progressbar.visibility = View.GONE
                    ITX.Receiver_run = false
                    ITX.View_run = false
                    checkAndShowDialog(VideoPlayBaseModel.DisconnectDialog)
                }

                // Shows the permission dialog, whose OK finishes the activity.
                VideoPlayBaseModel.PermissionDialog -> checkAndShowDialog(VideoPlayBaseModel.PermissionDialog)

                // First frames arrived: hides progress, re-enables no-signal checks and shows the
                // connection-type toast once per stream.
                1 -> {
                    progressbar.visibility = View.GONE
                    ITX.checkDisplayNosignal = true
                    if (isFirstFrame) {
                        isFirstFrame = false
                        setLimitFunctionForP2P()
                    }
                }

                // Loading: shows progress and turns off no-signal checks until message 1.
                2 -> {
                    progressbar.visibility = View.VISIBLE
                    ITX.checkDisplayNosignal = false
                    mVideoView!!.drawer.progressbarIsShown = true
                }

                3 -> {
                    if (progressbar.isShown) {
                        progressbar.visibility = View.GONE
                    }
                    // arg1 selects the action: 0 stops and shows the RTSP disconnect dialog unless
                    // one was already shown, 1 stops and pauses, and any other value shows a
                    // toast. msg.obj must be a String in every case.
                    when (msg.arg1) {
                        0 -> {
                            ITX.Receiver_run = false
                            ITX.PlaybackView_run = false
                            dialogTitle = msg.obj as String
                            if (!isShowDialog) {
                                checkAndShowDialog(VideoPlayBaseModel.RtspDisconnectDialog)
                            }
                        }

                        1 -> {
                            ITX.Receiver_run = false
                            ITX.PlaybackView_run = false
                            dialogTitle = msg.obj as String
                            doPause()
                            progressbar.visibility = View.GONE
                        }

                        else -> Toast.makeText(
                            this@VideoPlayBaseActivity,
                            msg.obj as String,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // sync the zoom slider with the drawer ratio
                VideoPlayBaseModel.ChangeZoomRatio -> if (mVideoView != null) {
                    // Maps the drawer's total ratio to a slider value from 0 to 30: (ratio-1)*10
                    // truncated, odd values raised to even. 2.35 gives 13 and then 14; 4.0 gives
                    // 30; 1.1 gives 1 and then 2; below 1 gives 0.
                    var zoom = ((mVideoView!!.drawer.totalRatio - 1) * 10).toInt()
                    if (zoom % 2 == 1) {
                        zoom++
                    }
                    val progress = if (zoom >= 29) {
                        30
                    } else if (zoom > 1) {
                        zoom
                    } else {
                        0
                    }
                    if (sliderBarZoomControl != null) {
                        sliderBarZoomControl!!.progress = progress
                    }
                }

                // Sent by the drawer when it returns to the default screen; the controls come
                // back.
                VideoPlayBaseModel.ChangeDefaultScreen -> setVisibleControls(true)

                // Resets the stored HD choice to non-HD so the next start uses the other stream,
                // then shows a network error and closes the screen.
                VideoPlayBaseModel.TryAgainAfterEnd -> {
                    val editor = getSharedPreferences("PrefName", MODE_PRIVATE).edit()
                    editor.putString("HD", "NOTHD")
                    editor.apply()
                    Log.e("VideoPlayBaseActivity", "VideoPlayBase.TryAgainAfterEnd")
                    Toast.makeText(baseContext, resources.getString(R.string.networkerror), Toast.LENGTH_LONG).show()
                    finish()
                }

                // bad frame: fall back to I-frames only, or back to the first stream
                VideoPlayBaseModel.PlayIFrameOnly -> {
                    // First message: turns on I-frame-only and plays. Next, while I-frame-only on
                    // stream index 1: switches to the non-HD first stream and plays. After that,
                    // with I-frame-only still set and a different stream index, messages are
                    // ignored.
                    if (rtspTask.streamIndex != 1 && ITX.isIframeOnly) {
                        return
                    }
                    if (ITX.isIframeOnly) {
                        play1stStream(false)
                    } else {
                        changeIframeOnly(true)
                    }
                    // Playback restarts with the new stream settings; an invalid state change is
                    // only logged.
                    try {
                        rtspTask.play()
                    } catch (e: ITXRTSPTask.CannotTransitStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

}
