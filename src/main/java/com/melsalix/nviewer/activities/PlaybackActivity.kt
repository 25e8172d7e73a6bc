package com.melsalix.nviewer.activities

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dorvero.bigbrother.common.ITX
import com.melsalix.decoder.recording.RecordingHandleMessage
import com.melsalix.decoder.recording.RecordingStatus
import com.melsalix.decoder.recording.RecordingStatusManager
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.push_message.NotificationCenterActivity
import com.melsalix.nviewer.databinding.PlaybackOverlaySurfaceBinding
import com.melsalix.stream.ITXRTSPTask
import com.melsalix.stream.SendRequestMsg
import com.melsalix.utils.CovertConfigure
import com.melsalix.videoview.OnImageSaveListener

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * bind is assigned in onResume before super.onResume is called, so any override here that reads
 * bind must only run after that point or the lateinit access throws.
 */
class PlaybackActivity : VideoPlayBaseActivity() {
    /**
     * Taken from the "chId" extra and copied into ITX.currentViewChannel, which the code treats as
     * 1-based by indexing per-channel arrays with currentViewChannel - 1.
     */
    private var channelId = 0
    /**
     * Reset to 1 in onResume, set to 0 on pause, and otherwise read back from rtspTask.speed after
     * each transport call, where it is then copied into ITX.speed.
     */
    private var speed = 0
    /**
     * Screen size in pixels from the default display, used only to keep the dragged warning
     * message inside the screen.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Touch offset inside the warning view recorded at ACTION_DOWN, so the view keeps the same
     * point under the finger while it is dragged.
     */
    private var pointX = 0f
    private var pointY = 0f
    /**
     * Taken from the "selTime" extra; doPlay divides it by 1000 for the playback start, and it is
     * passed back in the "selTime" extra when leaving.
     */
    private var selectedTime: Long = 0
    /**
     * Bundle from the "instanceState" extra, passed through unchanged to the intent built on
     * leaving.
     */
    private var instanceState: Bundle? = null
    /**
     * One-shot flag set before a direction or speed change; clearQueueAfterStream consumes it by
     * marking the next frame as the first one in the sync manager and then resets it to false.
     */
    private var needIsFirstFrameTrue = false
    /**
     * Code of the screen that opened playback, compared with the PREV_STEP constants; it stays 0
     * when the extra is absent.
     */
    var back = 0
    /**
     * Together with fastForwardFlag, makes setFasterBackward and setFasterForward run once per
     * switch of fast direction: a fast forward press clears fastForwardFlag and sets this flag, so
     * the next fast backward press calls setFasterBackward again, and the reverse holds.
     */
    private var fastBackwardFlag = true
    private var fastForwardFlag = true
    /**
     * Posts an empty message with the given what code to the base class handler; the buttons here
     * only send code 2, and only while the progress bar is hidden.
     */
    private fun sendMessageToHandler(what: Int) {
        val handler = handler
        val msg = handler.obtainMessage()
        msg.what = what
        msg.arg2 = 0
        msg.obj = null
        handler.sendMessage(msg)
    }
    /**
     * Inflated anew on every onResume, so the listeners attached in onResume are set again on the
     * new views each time.
     */
    lateinit var bind:PlaybackOverlaySurfaceBinding
    /**
     * The window feature and flags are set before super.onCreate and before any content view
     * exists, since requestWindowFeature must run before setContentView, which here only happens
     * in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){// android 35
            // From API 35 the decor view pads its bottom by the navigation bar height and returns
            // the insets unconsumed, so children still receive them.
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars())
                v.setPadding(0, 0, 0, navigationBarInsets.bottom)
                insets
            }
            window.insetsController?.hide(WindowInsets.Type.statusBars())  // Hide status bar
            window.insetsController?.hide(WindowInsets.Type.navigationBars())  // Hide navigation bar
        } else {
            // Below API 35 full screen is requested with the legacy FLAG_FULLSCREEN instead of the
            // insets controller.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Leaves digital zoom and restores the normal controls and the drawer's default (unscaled)
     * screen.
     */
    private fun turnOffZoomMode() {
        inZoom = false
        setVisibleControls(true)
        bind.itxsurfaceview.drawer.setDefaultScreen()
    }

    /**
     * Resets buffering and speed to normal (1), then reads the launch extras before inflating the
     * layout, so later listeners see the channel and back code; a "message" extra of -1 only shows
     * a toast.
     */
    override fun onResume() {
        ITX.doBuffering = true
        speed = 1
        ITX.speed = 1
        val w = getSystemService(WINDOW_SERVICE) as WindowManager
        val d = w.defaultDisplay
        screenWidth = d.width
        screenHeight = d.height
        val bundle = intent.extras
        if (bundle != null) {
            instanceState = bundle.getBundle("instanceState")
            selectedTime = bundle.getLong("selTime")
            channelId = bundle.getInt("chId")
            back = bundle.getInt("back")
            val msg = bundle.getInt("message")
            if (msg == -1) {
                Toast.makeText(this, "DST Applied", Toast.LENGTH_SHORT).show()
            }
        }
        // The binding must exist before super.onResume, since setLayout and the other overrides
        // here read bind.
        bind = PlaybackOverlaySurfaceBinding.inflate(layoutInflater)
        setContentView(bind.root)
        super.onResume()
        if (ITX.isVendor(this, ITX.APPNAME_ENEO)) {
            bind.titleBtnRecordingPlayback.visibility = LinearLayout.GONE
        }
        ITX.currentViewChannel = channelId
        // play_mode 2 is the value the HD toggle checks before re-anchoring the playback time.
        ITX.play_mode = 2
        // On a fisheye camera the zoom button leaves zoom and flips dewarping instead; otherwise
        // it enters zoom with the slider reset to 0, which stands for scale 1.0.
        bind.btnZoomOn.setOnClickListener {
            if (isFisheyeCamera) {
                turnOffZoomMode()
                fisheyeDewarpingModeToggle()
            } else {
                inZoom = true
                sliderBarZoomControl?.progress = 0
                setVisibleControls(false)
            }
        }
        bind.btnZoomOff.setOnClickListener {
            if (isFisheyeCamera) {
                turnOffZoomMode()
                fisheyeDewarpingModeToggle()
            } else {
                inZoom = false
                setVisibleControls(true)
                bind.itxsurfaceview.drawer.setDefaultScreen()
            }
        }
        bind.sliderBarZoomControl.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        // Scale is 1 + progress / 10, so progress 0 gives 1.0 and progress 5 gives
                        // 1.5; only user drags rescale here, because the buttons below apply the
                        // scale themselves.
                        bind.itxsurfaceview.drawer.doScaleCanvas(1 + progress / 10.00)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        bind.btnZoomIn.setOnClickListener {
            // Setting progress in code reports fromUser as false, so the listener skips it and the
            // scale is applied here; from progress 4 the slider goes to 6 and the scale to 1.6,
            // and SeekBar clamps progress to its range.
            bind.sliderBarZoomControl.progress = (bind.sliderBarZoomControl.progress + 2)
            bind.itxsurfaceview.drawer.doScaleCanvas(1 + (bind.sliderBarZoomControl.progress / 10.00))
        }
        bind.btnZoomOut.setOnClickListener {
            // Below 0 the SeekBar clamps progress to 0, so repeated zoom out stops at scale 1.0.
            bind.sliderBarZoomControl.progress = (bind.sliderBarZoomControl.progress - 2)
            bind.itxsurfaceview.drawer.doScaleCanvas(1 + (bind.sliderBarZoomControl.progress / 10.00))
        }
        // Lets the user drag the P2P warning message around; returning false leaves the event for
        // other handlers.
        bind.warningMsgP2pPlayback.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                pointX = event.x
                pointY = event.y
            }
            // The move is applied only when all four new edges fit inside the screen; the view's
            // top goes one view height above the finger, e.g. rawX 300 with pointX 50 and width
            // 200 places the view from 250 to 450.
            if (event.action == MotionEvent.ACTION_MOVE
                && (event.rawX - pointX).toInt() >= 0 && (event.rawY - v.height).toInt() >= 0 && (event.rawX + v.width - pointX).toInt() <= screenWidth && (event.rawY + v.height - v.height).toInt() <= screenHeight
            ) {
                v.layout(
                    (event.rawX - pointX).toInt(), (event.rawY - v.height).toInt(),
                    (event.rawX + v.width - pointX).toInt(), (event.rawY + v.height - v.height).toInt()
                )
            }
            v.performClick()
            false
        }
        // Acts on ACTION_UP only; HD "1" means the high stream is playing, so a press switches to
        // the other stream and turns I-frame-only mode off, otherwise it switches to HD.
        bind.btnHdOnOffPlayback.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (SendRequestMsg.HD == "1") {
                    play1stStream(false)
                    changeIframeOnly(false)
                } else {
                    // On SDK_VERSION 16 or lower, listed camera models refuse HD; contains is a
                    // substring test over this single comma-separated text, indexed by the 1-based
                    // current channel.
                    if (ITX.SDK_VERSION <= 16 && "INX-5007P, INB-5007PRH, IND-5007PRH, INDi-5007PR, Sunell 4M camera, INDi-3007PR, IND-3007PRH, INB-3007PRH, INB-3005PR, IND-3005PR, INDi-3005PR, NMZ-3000, IND-5005PR".contains(
                            ITX.CAMERA_MODEL!![ITX.currentViewChannel - 1]
                        )
                    ) {
                        Toast.makeText(this, getString(R.string.warning_hd_not_support), Toast.LENGTH_SHORT).show()
                        return@setOnTouchListener true
                    }
                    play1stStream(true)
                }
                // The stream is re-anchored at the last shown frame before play: forward playback
                // gets it as the start time, reverse playback as the end time, so the stream
                // change does not jump in time.
                try {
                    if (ITX.play_mode == 2) {
                        if (rtspTask.isForward) {
                            rtspTask.setPbStartTime((bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000))
                        } else {
                            rtspTask.setPbEndTime((bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000))
                        }
                    }
                    rtspTask.play()
                } catch (e: ITXRTSPTask.CannotTransitStateException) {
                    e.printStackTrace()
                }
            }
            v.performClick()
            true
        }
        // Spinner position equals the audio channel number: position 0 is the "off" text, then 1
        // up to audioInCount - 1, so with audioInCount 4 the list is off, 1, 2, 3.
        val channels = ArrayList<String>()
        channels.add(resources.getString(R.string.video_play_btn_off))
        for (i in 1..<audioInCount) {
            channels.add(i.toString())
        }

        val adapter = ArrayAdapter(this, R.layout.spinnerlayout, channels)
        bind.audiochSelectSpinnerPb.adapter = adapter
        bind.audiochSelectSpinnerPb
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Position 0 pauses audio only; any other position starts audio if it is stopped,
            // sends the new channel mask and calls play so the task picks up the change.
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                ITX.current_audio_channel = arg2
                if (arg2 == 0) {
                    if (null != audio) {
                        audio!!.pauseAudio()
                    }
                } else {
                    if (null != audio && !audio!!.audioPlaying) audio?.playAudio()
                    rtspTask.setAudioChMask(setAudioChannelMask())
                    Log.d("PlaybackActivity", "Audio ch change " + ITX.current_audio_channel)
                    try {
                        rtspTask.play()
                    } catch (e: ITXRTSPTask.CannotTransitStateException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        // The popup buttons are looked up by the resource names audio_channel_0 onwards; a name
        // with no matching view yields null and the safe call skips it.
        for (i in 0..<audioInCount) {
            val buttonID = i
            val resID =
                resources.getIdentifier("audio_channel_$buttonID", "id", packageName)
            val btn0 = findViewById<Button>(resID)
            btn0?.setOnClickListener(audioItemClickListener)
        }
        // Starts the audio button at the audio label followed by the off label, matching spinner
        // position 0.
        bind.audioButton.setText((resources.getString(R.string.video_play_btn_audio) + resources.getString(R.string.video_play_btn_off)).trimIndent())
        bind.audioButton.setOnClickListener {
            val buttonLayout: View = bind.audioChannelLayout
            buttonLayout.setVisibility(
                if (buttonLayout.visibility == View.GONE) View.VISIBLE else View.GONE
            )
        }
        // The I-frame-only button is offered only in layouts other than 1 and 4 channels.
        if (ITX.current_view_cnt == 1 || ITX.current_view_cnt == 4) {
            bind.titleBtnLowerPerformance.setVisibility(Button.GONE)
        } else {
            bind.titleBtnLowerPerformance.setVisibility(Button.VISIBLE)
        }
        // Each press flips the decoder's I-frame-only mode and shows the new state through the
        // button background and text colour.
        bind.titleBtnLowerPerformance.setOnClickListener {
            decoder.iFrameOnlyMode = !decoder.iFrameOnlyMode
            val lowerBtn = bind.titleBtnLowerPerformance

            if (decoder.iFrameOnlyMode) {
                lowerBtn.setBackgroundResource(R.drawable.live_view_btn01_on)
                lowerBtn.setTextColor(colorButtonTextActive)
            } else {
                lowerBtn.setBackgroundResource(R.drawable.live_view_btn02_off)
                lowerBtn.setTextColor(colorButtonText)
            }
        }
        // Coming from a push or an AI search, the live-view button is hidden.
        if (PREV_STEP_PUSH_ACTIVITY == back || PREV_STEP_AI_DETECT_ACTIVITY == back) {
            bind.titleBtnLiveview.setVisibility(Button.GONE)
        }
        // Without an active connected network the screen leaves at once: it pauses, runs the back
        // logic for the current back code and then opens the connection list with CLEAR_TOP.
        val connManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo
        if (null == networkInfo || !networkInfo.isConnected) {
            Toast.makeText(
                this@PlaybackActivity,
                getString(R.string.network_connect_fail),
                Toast.LENGTH_SHORT
            ).show()
            this.chkPause = 1
            onPause()
            onBackPressed()
            val intent = Intent()
            intent.setClass(baseContext, ConnectionListActivity::class.java)
            intent.putExtra("conn", conn)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // Highlights the current layout icon, then hides the HD button if HD is unusable.
        changeIconOn(ITX.current_view_cnt)
        hideHDControl()
    }

    /**
     * Delegates to the base class check with the argument 3.
     */
    override fun checkUserAuthority(): Boolean {
        return super.checkUserAuthority(3)
    }

    /**
     * chkPause is set before anything else so the base pause logic sees this exit; the target then
     * depends on back, and only the push, notification center and default branches call
     * startActivity.
     */
    override fun onBackPressed() {
        chkPause = 1
        super.onBackPressed()
        val intent = Intent()
        // Playback opened from the timeline or AI search returns to the timeline search, from the
        // log search to the log search, from a push to the connection list, and from the
        // notification center to the notification center.
        when (back) {
            PREV_STEP_TIMELINE_ACTIVITY, PREV_STEP_AI_DETECT_ACTIVITY -> {
                intent.setClass(baseContext, SearchByTimelineActivity::class.java)
                intent.putExtra("selTime", selectedTime)
                intent.putExtra("conn", conn)
                intent.putExtra("instanceState", instanceState)
                // The timeline and AI search cases return RESULT_OK and finish, so whichever
                // screen started this one for a result can restore its own state.
                setResult(RESULT_OK)
                onPause()
                finish()
            }

            PREV_STEP_LOG_VIEW_ACTIVITY -> {
                intent.setClass(baseContext, SearchByLogActivity::class.java)
                finish()
            }

            PREV_STEP_PUSH_ACTIVITY -> {
                intent.setClass(baseContext, ConnectionListActivity::class.java)
                intent.putExtra("conn", conn)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                finish()
            }

            PREV_STEP_NOTIFICATION_CENTER_ACTIVITY -> {
                intent.setClass(baseContext, NotificationCenterActivity::class.java)
                intent.putExtra("conn", conn)
                startActivity(intent)
                finish()
            }

            else -> {
                // Any unknown back code, including 0, carries the time, connection and saved state
                // in an intent with CLEAR_TOP.
                intent.putExtra("selTime", selectedTime)
                intent.putExtra("conn", conn)
                intent.putExtra("instanceState", instanceState)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * When HD is not usable, the choice "NOTHD" is stored under "HD" in the "PrefName" preferences
     * and the HD button is removed from the layout.
     */
    override fun hideHDControl() {
        if (!ITX.usableHD) {
            val settings = getSharedPreferences("PrefName", 0)
            val editor = settings.edit()
            editor.putString("HD", "NOTHD")
            editor.apply()
            bind.btnHdOnOffPlayback.visibility = Button.GONE
        }
    }

    /**
     * An open audio popup takes priority: the call only closes it and changes nothing else,
     * whatever isShow is.
     */
    override fun showHideControls(isShow: Boolean) {
        if (bind.audioChannelLayout.visibility == View.VISIBLE) {
            bind.audioChannelLayout.visibility = View.GONE
        } else if (isShow) {
            // Controls are shown only while the zoom controller is hidden, so zoom mode keeps its
            // own layout; the single-channel buttons appear only when the view count is 1.
            if (!(findViewById<View>(R.id.zoom_controller) as RelativeLayout).isShown) {
                bind.playbackCtrlBox.visibility = View.VISIBLE
                bind.playbackStatusInfo.visibility = View.VISIBLE
                bind.titleBar.visibility = View.VISIBLE
                bind.audioButton.visibility = View.VISIBLE
                bind.layoutPlaybackControl.visibility = View.VISIBLE
                bind.layoutPlaybackFeatures.visibility = View.VISIBLE
                bind.channelController.visibility = View.VISIBLE
                if (ITX.current_view_cnt == 1) {
                    if (ITX.usableHD) bind.btnHdOnOffPlayback.visibility = View.VISIBLE
                    bind.btnZoomOn.visibility = View.VISIBLE
                    if (!ITX.isVendor(this, ITX.APPNAME_ENEO)) {
                        bind.titleBtnRecordingPlayback.visibility = LinearLayout.VISIBLE
                    } else {
                        bind.titleBtnRecordingPlayback.visibility = LinearLayout.GONE
                    }
                    bind.titleBtnCapturePlayback.visibility = LinearLayout.VISIBLE
                }
            }
        } else {
            // Hiding leaves playbackCtrlBox and the status info in place, and in single-channel
            // view the HD, zoom, record and capture buttons are made visible even on this hide
            // path.
            if (!(findViewById<View>(R.id.zoom_controller) as RelativeLayout).isShown) {
                bind.titleBar.visibility = View.GONE
                bind.audioButton.visibility = View.GONE
                bind.layoutPlaybackControl.visibility = View.GONE
                bind.layoutPlaybackFeatures.visibility = View.GONE
                bind.channelController.visibility = View.GONE
            }
            if (ITX.current_view_cnt == 1) {
                if (ITX.usableHD) bind.btnHdOnOffPlayback.visibility = View.VISIBLE
                bind.btnZoomOn.visibility = View.VISIBLE
                if (!ITX.isVendor(this, ITX.APPNAME_ENEO)) {
                    bind.titleBtnRecordingPlayback.visibility = LinearLayout.VISIBLE
                } else {
                    bind.titleBtnRecordingPlayback.visibility = LinearLayout.GONE
                }
                bind.titleBtnCapturePlayback.visibility = LinearLayout.VISIBLE
            }
        }
    }

    /**
     * Used as a toggle: each call flips showControlPanel and, in single-channel view with a
     * progress bar that is not shown, shows or hides the playback controller; returning false
     * keeps the options menu from appearing.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        showControlPanel = !showControlPanel
        if (progressbar != null && !progressbar!!.isShown) {
            if (ITX.current_view_cnt == 1) { // only single channel view
                if (showControlPanel) {
                    bind.playbackController.visibility = View.VISIBLE
                } else {
                    bind.playbackController.visibility = View.GONE
                }
            }
        }
        return false
    }

    /**
     * Hands this screen's views and a pinch detector to the base class and turns on frame sync in
     * the drawer, which the lastFrameTimeStamp reads throughout depend on.
     */
    override fun setLayout() {
        mVideoView = bind.itxsurfaceview
        mGLSurfaceView = bind.itxsurfaceviewOpenGl
        mScaleDetector = ScaleGestureDetector(this, ScaleListener())
        progressbar = bind.progressbar
        sliderBarZoomControl = bind.sliderBarZoomControl
        bind.itxsurfaceview.drawer.isUseSync = true
    }

    /**
     * Fisheye buttons are visible only for a fisheye camera that is not recording; recording hides
     * them.
     */
    override  fun resetFisheyeControl() {
        val draw = isFisheyeCamera && !this.decoder.isRecording
        this.bind.buttonPlaybackFisheyeDewarpingToggle.visibility = if (draw) Button.VISIBLE else Button.GONE
        this.bind.buttonPlaybackFisheyeSetupPosition.visibility = if (draw) Button.VISIBLE else Button.GONE
    }

    /**
     * Hiding switches to the zoom layout only while the current channel is playing in
     * single-channel view; otherwise a false argument does nothing.
     */
    override fun setVisibleControls(flag: Boolean) {
        if (!flag) {
            if (bind.itxsurfaceview.drawer.isVideoPlaying(ITX.currentViewChannel - 1)
                && ITX.current_view_cnt == 1
            ) {
                super.setVisibleControls(false)
                bind.playbackController.visibility = View.VISIBLE
                bind.zoomController.visibility = View.VISIBLE
                bind.channelController.visibility = View.GONE
                bind.playbackCtrlBox.visibility = View.GONE
                bind.layoutPlaybackControl.visibility = View.GONE
                bind.audioChannelLayout.visibility = View.GONE
                bind.audioButton.visibility = View.GONE
                bind.titleBtnRecordingPlayback.visibility = LinearLayout.GONE
                bind.btnHdOnOffPlayback.visibility = Button.GONE
            }
        } else {
            // Restoring brings back the common controls but leaves the record and HD buttons as
            // they were set elsewhere.
            super.setVisibleControls(true)
            bind.playbackController.visibility = View.VISIBLE
            bind.zoomController.visibility = View.GONE
            bind.channelController.visibility = View.VISIBLE
            bind.playbackCtrlBox.visibility = View.VISIBLE
            bind.layoutPlaybackControl.visibility = View.VISIBLE
            bind.audioButton.visibility = View.VISIBLE
        }
    }

    /**
     * The response text is not read; a channel counts as fisheye when its image is square and
     * non-zero, e.g. 1920 by 1920, in single-channel view with no video loss ("0") and a covert
     * flag of 0.
     */
    override fun liveStatusAlarmHandler(response: String?) {
        if (rtspTask.imageHeight != 0 && rtspTask.imageHeight == rtspTask.imageWidth && ITX.current_view_cnt == 1 && ITX.actVloss[ITX.currentViewChannel - 1] == "0") {
            if (ITX.infoCovertCh[ITX.currentViewChannel - 1] == 0) {
                // isFisheyeCamera and the buttons are touched only when the detected state
                // changes, so repeated alarms with the same image size do nothing.
                if (!isFisheyeCamera) {
                    isFisheyeCamera = true
                    resetFisheyeControl()
                }
            } else if (isFisheyeCamera) {
                isFisheyeCamera = false
                resetFisheyeControl()
            }
        } else if (isFisheyeCamera) {
            isFisheyeCamera = false
            resetFisheyeControl()
        }
    }
    /**
     * All four icons are reset to off first, so a count other than 1, 4, 9 or 16 leaves none
     * highlighted.
     */
    override fun changeIconOn(ch: Int) {
        bind.playbackView1ch.setBackgroundResource(R.drawable.live_view_1ch_off)
        bind.playbackView4ch.setBackgroundResource(R.drawable.live_view_4ch_off)
        bind.playbackView9ch.setBackgroundResource(R.drawable.live_view_9ch_off)
        bind.playbackView16ch.setBackgroundResource(R.drawable.live_view_16ch_off)
        when (ch) {
            1 -> bind.playbackView1ch.setBackgroundResource(R.drawable.live_view_1ch_on)
            4 -> bind.playbackView4ch.setBackgroundResource(R.drawable.live_view_4ch_on)
            9 -> bind.playbackView9ch.setBackgroundResource(R.drawable.live_view_9ch_on)
            16 -> bind.playbackView16ch.setBackgroundResource(R.drawable.live_view_16ch_on)
        }
    }

    /**
     * Wires the title bar, layout, transport, capture, recording and fisheye buttons; it reads
     * bind, so it must run after onResume has inflated it.
     */
    override fun initControlItems() {
        bind.titleBtnBack.setOnClickListener {
            chkPause = 1
            onPause()
            // Assigning intent replaces the activity's own intent, so a later onResume would read
            // this intent's extras instead of the launch extras.
            intent = Intent()
            when (back) {
                PREV_STEP_TIMELINE_ACTIVITY, PREV_STEP_AI_DETECT_ACTIVITY -> {
                    intent.setClass(baseContext, SearchByTimelineActivity::class.java)
                    intent.putExtra("selTime", selectedTime)
                    intent.putExtra("conn", conn)
                    intent.putExtra("instanceState", instanceState)
                    setResult(RESULT_OK)
                    onPause()
                    finish()
                }

                PREV_STEP_LOG_VIEW_ACTIVITY -> {
                    intent.setClass(baseContext, SearchByLogActivity::class.java)
                    onPause()
                    finish()
                }

                PREV_STEP_PUSH_ACTIVITY -> {
                    intent.setClass(baseContext, ConnectionListActivity::class.java)
                    intent.putExtra("conn", conn)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent)
                    finish()
                }

                PREV_STEP_NOTIFICATION_CENTER_ACTIVITY -> {
                    intent.setClass(baseContext, NotificationCenterActivity::class.java)
                    intent.putExtra("conn", conn)
                    startActivity(intent)
                    finish()
                }

                else -> {
                    intent.putExtra("selTime", selectedTime)
                    intent.putExtra("conn", conn)
                    intent.putExtra("instanceState", instanceState)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
        }
        // Live view is opened with CLEAR_TOP after marking the pause; this screen is not finished
        // here.
        bind.titleBtnLiveview.setOnClickListener {
            chkPause = 1
            onPause()
            intent = Intent()
            intent.setClass(baseContext, LiveViewActivity::class.java)
            intent.putExtra("conn", conn)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // Switches to single-channel view on the first channel of the current group, with full
        // frames and the stream chosen by the HD setting.
        val btnNochNum0 = bind.playbackView1ch
        btnNochNum0.setOnClickListener {
            if (!bind.progressbar.isShown) sendMessageToHandler(2)
            decoder.iFrameOnlyMode = false
            bind.titleBtnLowerPerformance.visibility = Button.GONE
            bind.playbackCtrlBox.visibility = View.VISIBLE
            bind.playbackStatusInfo.visibility = View.VISIBLE
            if (ITX.usableHD) bind.btnHdOnOffPlayback.visibility = Button.VISIBLE
            bind.btnZoomOn.visibility = Button.VISIBLE
            bind.titleBtnCapturePlayback.visibility = LinearLayout.VISIBLE
            if (!ITX.isVendor(this@PlaybackActivity, ITX.APPNAME_ENEO)) {
                bind.titleBtnRecordingPlayback.visibility = LinearLayout.VISIBLE
            } else {
                bind.titleBtnRecordingPlayback.visibility = LinearLayout.GONE
            }
            // Rounds down to the first channel of the current group: channel 12 in 9-view gives 11
            // / 9 * 9 + 1 = 10, and channel 7 in 4-view gives 6 / 4 * 4 + 1 = 5.
            if (ITX.current_view_cnt == 9) {
                ITX.currentViewChannel = (ITX.currentViewChannel - 1) / 9 * 9 + 1
            } else {
                ITX.currentViewChannel = (ITX.currentViewChannel - 1) / 4 * 4 + 1
            }
            ITX.current_view_cnt = 1
            decoder.currentViewCount = ITX.current_view_cnt
            ITX.maxFrame = 15
            changeIconOn(ITX.current_view_cnt)
            if (SendRequestMsg.HD == "1") {
                play1stStream(true)
            } else {
                play1stStream(false)
                changeIframeOnly(false)
            }
            // The channel mask is sent before the time anchor; the unused end is zeroed so the
            // task gets only the boundary that matches the current direction.
            rtspTask.setChMask(setChannelMask())
            if (rtspTask.isForward) {
                rtspTask.setPbStartTime(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
                rtspTask.setPbEndTime(0L)
            } else {
                rtspTask.setPbStartTime(0L)
                rtspTask.setPbEndTime(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
            }
            try {
                rtspTask.play()
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }
        }

        // Switches to the 4-channel layout, hiding the single-channel buttons and choosing
        // I-frame-only mode from the connection type.
        val btnNochNum1 = bind.playbackView4ch
        btnNochNum1.setOnClickListener {
            if (!bind.progressbar.isShown) sendMessageToHandler(2)
            decoder.iFrameOnlyMode = false
            bind.titleBtnLowerPerformance.visibility = Button.GONE
            bind.btnHdOnOffPlayback.visibility = Button.GONE
            bind.btnZoomOn.visibility = Button.GONE
            bind.titleBtnCapturePlayback.visibility = LinearLayout.GONE
            bind.titleBtnRecordingPlayback.visibility = LinearLayout.GONE
            if (ITX.current_view_cnt == 9) {
                ITX.currentViewChannel = (ITX.currentViewChannel - 1) / 9 * 9 + 1
            } else {
                ITX.currentViewChannel = (ITX.currentViewChannel - 1) / 4 * 4 + 1
            }
            ITX.current_view_cnt = 4
            decoder.currentViewCount = ITX.current_view_cnt
            ITX.maxFrame = 15
            changeIconOn(ITX.current_view_cnt)
            rtspTask.setChMask(setChannelMask())

            var swver: String? = ""
            if (ITX.swver != null) {
                swver = ITX.swver!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[3]
            }
            // Connection types 4 and 2 get full frames, type 3 gets I-frame-only unless swver is
            // "58" or "58A", and any other type keeps the current mode.
            if (ITX.eNT_Network_Connection == 4) changeIframeOnly(false)
            else if (ITX.eNT_Network_Connection == 2) changeIframeOnly(false)
            else if (ITX.eNT_Network_Connection == 3) {
                if (swver == "58" || swver == "58A") {
                    changeIframeOnly(false)
                } else changeIframeOnly(true)
            }
            play1stStream(false)
            if (rtspTask.isForward) {
                rtspTask.setPbStartTime(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
                rtspTask.setPbEndTime(0L)
            } else {
                rtspTask.setPbStartTime(0L)
                rtspTask.setPbEndTime(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
            }
            try {
                rtspTask.play()
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }

            if (isFisheyeCamera) {
                bind.buttonPlaybackFisheyeDewarpingToggle.visibility = Button.GONE
                bind.buttonPlaybackFisheyeSetupPosition.visibility = Button.GONE
            }
        }
        // The 4-channel button is offered only for devices with at least 4 channels; 9-channel
        // needs at least 8 and 16-channel at least 16.
        if (ITX.infoDVRChannel < 4) btnNochNum1.visibility = Button.GONE

        val btnNochNum2 = bind.playbackView9ch
        // The 9-channel layout always starts at channel 1, with maxFrame 0 and I-frame-only mode
        // on the low stream.
        btnNochNum2.setOnClickListener {
            if (!bind.progressbar.isShown) sendMessageToHandler(2)
            decoder.iFrameOnlyMode = false
            bind.titleBtnLowerPerformance.visibility = Button.VISIBLE
            bind.btnHdOnOffPlayback.visibility = Button.GONE
            bind.btnZoomOn.visibility = Button.GONE
            ITX.current_view_cnt = 9
            decoder.currentViewCount = ITX.current_view_cnt
            ITX.currentViewChannel = 1
            ITX.maxFrame = 0
            changeIconOn(ITX.current_view_cnt)
            rtspTask.setChMask(setChannelMask())
            play1stStream(false)
            changeIframeOnly(true)
            if (rtspTask.isForward) {
                rtspTask.setPbStartTime(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
                rtspTask.setPbEndTime(0L)
            } else {
                rtspTask.setPbStartTime(0L)
                rtspTask.setPbEndTime(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
            }
            try {
                rtspTask.play()
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }

            if (isFisheyeCamera) {
                bind.buttonPlaybackFisheyeDewarpingToggle.visibility = Button.GONE
                bind.buttonPlaybackFisheyeSetupPosition.visibility = Button.GONE
            }
            bind.titleBtnCapturePlayback.visibility = LinearLayout.GONE
            bind.titleBtnRecordingPlayback.visibility = LinearLayout.GONE
        }
        if (ITX.infoDVRChannel < 8) btnNochNum2.visibility = Button.GONE

        val btnNochNum3 = bind.playbackView16ch
        // The 16-channel layout is the same as 9-channel except that maxFrame is set to 15.
        btnNochNum3.setOnClickListener {
            if (!bind.progressbar.isShown) sendMessageToHandler(2)
            decoder.iFrameOnlyMode = false
            bind.titleBtnLowerPerformance.visibility = Button.VISIBLE
            bind.btnHdOnOffPlayback.visibility = Button.GONE
            bind.btnZoomOn.visibility = Button.GONE
            ITX.current_view_cnt = 16
            decoder.currentViewCount = ITX.current_view_cnt
            ITX.currentViewChannel = 1
            ITX.maxFrame = 15
            changeIconOn(ITX.current_view_cnt)
            rtspTask.setChMask(setChannelMask())
            play1stStream(false)
            changeIframeOnly(true)
            if (rtspTask.isForward) {
                rtspTask.setPbStartTime(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
                rtspTask.setPbEndTime(0L)
            } else {
                rtspTask.setPbStartTime(0L)
                rtspTask.setPbEndTime(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
            }
            try {
                rtspTask.play()
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }
            if (isFisheyeCamera) {
                bind.buttonPlaybackFisheyeDewarpingToggle.visibility = Button.GONE
                bind.buttonPlaybackFisheyeSetupPosition.visibility = Button.GONE
            }
            bind.titleBtnCapturePlayback.visibility = LinearLayout.GONE
            bind.titleBtnRecordingPlayback.visibility = LinearLayout.GONE
        }
        if (ITX.infoDVRChannel < 16) btnNochNum3.visibility = Button.GONE

        // The first fast backward press after a fast forward press (or the first press at all)
        // calls setFasterBackward; the speed step itself only runs when the task is already in
        // reverse.
        bind.playbackFasterBackward.setOnClickListener {
            if (fastBackwardFlag) {
                rtspTask.setFasterBackward(0, 1)
                fastBackwardFlag = false
                fastForwardFlag = true
            }
            if (!rtspTask.isForward) {
                if (!bind.progressbar.isShown) sendMessageToHandler(2)
                speed = rtspTask.speed
                needIsFirstFrameTrue = true
                try {
                    // rev restarts reverse playback at the last shown frame; the queues are then
                    // cleared so no frames from the old speed remain, and the decoder is told to
                    // skip frames.
                    rtspTask.rev(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
                    clearQueueAfterStream()
                    decoder.setSkipFrame()
                } catch (e: ITXRTSPTask.CannotTransitStateException) {
                    e.printStackTrace()
                }
                // Speed is read back from the task after rev, since the task decides the new rate.
                speed = rtspTask.speed
                ITX.speed = speed
            }
            setInfoStatus()
        }

        // Starts normal-speed reverse playback ending at the last shown frame; compared with play
        // forward, the time moves to the second argument and the third argument is 0 instead of 1.
        bind.playbackPlayBackward.setOnClickListener {
            if (!bind.progressbar.isShown) sendMessageToHandler(2)
            speed = rtspTask.speed
            try {
                Log.d("PlaybackActivity", "timestamp " + bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp)
                rtspTask.playback(
                    0,
                    (bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000).toInt(),
                    0,
                    1
                )
                needIsFirstFrameTrue = true
                // Only the decoder queues are cleared here, so the first-frame flag set above
                // waits for the next clearQueueAfterStream.
                val inputQueue = decoder.inputQueue
                inputQueue?.clear()
                val outputQueueBitmapData = decoder.outputQueueBitmapData
                outputQueueBitmapData?.clear()
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }
            speed = rtspTask.speed
            ITX.speed = speed
            setInfoStatus()
        }

        // Pause forces speed 0 locally and in ITX whether or not rtspTask.pause succeeds, and
        // shows the pause icon without a rate badge.
        bind.playbackPause.setOnClickListener {
            speed = 0
            ITX.speed = speed
            try {
                rtspTask.pause()
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }
            bind.playbackStatus.setBackgroundResource(R.drawable.playback_speed_pause)
            bind.speedRate.visibility = View.INVISIBLE
        }

        // Forces forward direction and speed 1, then restarts forward playback from the last shown
        // frame, after setting the same time through setPbParameter.
        bind.playbackPlayForward.setOnClickListener {
            if (!bind.progressbar.isShown) sendMessageToHandler(2)
            if (!ITX.direction) {
                ITX.direction = true
            }
            ITX.speed = 1
            speed = rtspTask.speed
            try {
                rtspTask.setPbParameter(
                    (bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000).toInt(),
                    true,
                    0
                )
                rtspTask.playback(
                    (bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000).toInt(),
                    0,
                    1,
                    1
                )
                val inputQueue = decoder.inputQueue
                inputQueue?.clear()

                val outputQueueBitmapData = decoder.outputQueueBitmapData
                outputQueueBitmapData?.clear()
                needIsFirstFrameTrue = true
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }
            setInfoStatus()
        }


        // Mirror of fast backward: setFasterForward runs once per switch, and the speed step and
        // status update only happen while the task plays forward.
        bind.playbackFasterForward.setOnClickListener {
            if (fastForwardFlag) {
                rtspTask.setFasterForward(1, 1)
                fastForwardFlag = false
                fastBackwardFlag = true
            }

            if (rtspTask.isForward) {
                if (!bind.progressbar.isShown) sendMessageToHandler(2)
                speed = rtspTask.speed
                needIsFirstFrameTrue = true
                try {
                    rtspTask.ff(bind.itxsurfaceview.drawer.syncManager.lastFrameTimeStamp / 1000)
                    clearQueueAfterStream()
                    decoder.setSkipFrame()
                } catch (e: ITXRTSPTask.CannotTransitStateException) {
                    e.printStackTrace()
                }
                speed = rtspTask.speed
                ITX.speed = speed
                setInfoStatus()
            }
        }

        // Android 13 (API 33) and later ask for READ_MEDIA_IMAGES, earlier versions for
        // WRITE_EXTERNAL_STORAGE; without it the press only requests the permission with code 1002
        // and takes no snapshot.
        val btnCapture = bind.titleBtnCapturePlayback
        btnCapture.setOnClickListener {
            var permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (Build.VERSION.SDK_INT >= 33) {
                permission = Manifest.permission.READ_MEDIA_IMAGES
            }
            if (ContextCompat.checkSelfPermission(
                    this@PlaybackActivity,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this@PlaybackActivity, arrayOf(permission), 1002)
            } else {
                // Covert channels are skipped without any message; only a false return from
                // imageSave reports failure here.
                if (!CovertConfigure.getCovert(ITX.currentViewChannel - 1)
                    && !bind.itxsurfaceview.drawer.imageSave(
                        ITX.currentViewChannel - 1,
                        baseContext,
                        imageSaveListener
                    )
                ) {
                    imageSaveListener.onImageSaveProc(false, null)
                }
            }
        }

        val btnVideoRecording = bind.titleBtnRecordingPlayback
        // Covert channels ignore the press, a channel flagged 1 in infoCovertCh shows the no-video
        // message, and otherwise the press starts or stops recording.
        btnVideoRecording.setOnClickListener {
            if (!CovertConfigure.getCovert(ITX.currentViewChannel - 1)) {
                if (ITX.infoCovertCh[ITX.currentViewChannel - 1] == 1) {
                    Toast.makeText(
                        baseContext,
                        resources.getString(R.string.video_play_message_recording_fail_no_video),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    if (!decoder.isRecording) {
                        // Controls are hidden before starting, and the fisheye buttons are hidden
                        // because resetFisheyeControl also keeps them hidden while recording.
                        setVisibleControls(false)
                        val zoomController = findViewById<View>(R.id.zoom_controller) as RelativeLayout
                        zoomController.setVisibility(View.GONE)
                        if (!ITX.isVendor(this@PlaybackActivity, ITX.APPNAME_ENEO)) {
                            bind.titleBtnRecordingPlayback.setVisibility(LinearLayout.VISIBLE)
                        } else {
                            bind.titleBtnRecordingPlayback.setVisibility(LinearLayout.GONE)
                        }
                        bind.buttonPlaybackFisheyeSetupPosition.visibility = Button.GONE
                        bind.buttonPlaybackFisheyeDewarpingToggle.visibility = Button.GONE
                        // Recording goes to the app's own Movies directory and reports status to
                        // playbackRecordingHandler; a false return restores the controls and shows
                        // the storage message.
                        if (!decoder.startRecordingWithHandler(
                                playbackRecordingHandler,
                                getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
                            )
                        ) {
                            val btn = findViewById<View>(R.id.title_btn_recording_playback)
                            btn.setBackgroundResource(R.drawable.live_view_btn01_off)
                            setVisibleControls(true)
                            (btn as Button).setTextColor(colorButtonText)
                            Toast.makeText(
                                baseContext,
                                resources.getString(R.string.video_play_message_recording_fail_lack_of_storage),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                baseContext,
                                resources.getString(R.string.video_play_message_recording_started),
                                Toast.LENGTH_LONG
                            ).show()
                            it.setBackgroundResource(R.drawable.live_view_btn01_on)
                            (it as Button).setTextColor(colorButtonTextActive)
                        }
                    } else {
                        stopRecording()
                    }
                }
            }
        }

        // fisheye dewarping UI event handlers
        // both buttons start hidden; the toggle button triggers fisheyeDewarpingModeToggle()
        this.bind.buttonPlaybackFisheyeDewarpingToggle.setOnClickListener {
            fisheyeDewarpingModeToggle()
        }
        this.bind.buttonPlaybackFisheyeSetupPosition.setOnClickListener {
            // orientation: 0 = wall, 1 = ceiling, 2 = ground
            if (bind.itxsurfaceviewOpenGl.GetCameraOrientation() == 0) {
                bind.itxsurfaceviewOpenGl.SetCameraOrientation(1)
                bind.buttonPlaybackFisheyeSetupPosition.text = this.resources.getString(R.string.fisheye_ceiling)
            } else if (bind.itxsurfaceviewOpenGl.GetCameraOrientation() == 1) {
                bind.itxsurfaceviewOpenGl.SetCameraOrientation(2)
                bind.buttonPlaybackFisheyeSetupPosition.text = this.resources.getString(R.string.fisheye_ground)
            } else {
                bind.itxsurfaceviewOpenGl.SetCameraOrientation(0)
                bind.buttonPlaybackFisheyeSetupPosition.text = this.resources.getString(R.string.fisheye_wall)
            }
        }
        this.bind.buttonPlaybackFisheyeDewarpingToggle.visibility = Button.GONE
        this.bind.buttonPlaybackFisheyeSetupPosition.visibility = Button.GONE
    } // initControlItems

    // audio channel select by popup buttons
    private var audioItemClickListener: View.OnClickListener = View.OnClickListener {
        // Every popup button is reset to the inactive colour first; button 0 is skipped for
        // selection, and a matching button selects its channel, starts audio if stopped and
        // restarts the task with the new mask.
        val id = it.id
        val audioInCount = audioInCount
        for (i in 0..<audioInCount) {
            val resIDChk = resources.getIdentifier("audio_channel_$i", "id", packageName)
            // The cast to Button is not null-checked, so each audio_channel_i below audioInCount
            // must exist in the layout.
            val btnChk = findViewById<View>(resIDChk) as Button
            btnChk.setTextColor(colorButtonText)
            if (i == 0) continue
            if (id == resIDChk) {
                ITX.current_audio_channel = i
                if (null != audio && !audio!!.audioPlaying){
                    audio?.playAudio()
                }
                rtspTask.setAudioChMask(setAudioChannelMask())
                try {
                    rtspTask.play()
                } catch (e: ITXRTSPTask.CannotTransitStateException) {
                    e.printStackTrace()
                }
            }
        }

        // for changed button
        (it as Button).setTextColor(colorButtonTextActive)
        // The clicked button alone gets the active colour; button 0 means off and pauses audio,
        // others label the audio button with the channel number.
        if (id == R.id.audio_channel_0) {
            audio?.pauseAudio()
            bind.audioButton.text = resources.getString(R.string.video_play_btn_audio) + resources.getString(R.string.video_play_btn_off)
            bind.audioButton.invalidate()
        } else {
            bind.audioButton.text = resources.getString(R.string.video_play_btn_audio) + resources.getString(R.string.channel_short) + ITX.current_audio_channel
            bind.audioButton.invalidate()
        }

        bind.audioChannelLayout.visibility = View.GONE
    }
    /**
     * Bound to the main looper, so recording status is handled on the UI thread where views and
     * toasts can be used.
     */
    private val playbackRecordingHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // recording status message
                if (msg.what != RecordingStatusManager.MESSAGE) {
                    return
                }
                val reason: RecordingHandleMessage = msg.obj as RecordingHandleMessage
                val code = reason.reason
                // Video loss is ignored completely: no toast and no reset of the record button.
                if (code == RecordingStatus.ERR_VIDEO_LOSS) return
                var codeMsg: String
                when (code) {
                    RecordingStatus.ERR_EMPTY_FRAME -> codeMsg =
                        resources.getString(R.string.video_play_message_recording_fail_no_video)

                    RecordingStatus.ERR_TIME_EXPIRED -> codeMsg =
                        resources.getString(R.string.video_play_message_recording_finish_timeover)

                    RecordingStatus.ERR_STORAGE_LIMIT_REACHED, RecordingStatus.ERR_NOT_ENOUGH_SPACE -> codeMsg =
                        resources.getString(R.string.video_play_message_recording_fail_lack_of_storage)

                    RecordingStatus.ERR_NORMAL -> codeMsg =
                        resources.getString(R.string.video_play_message_recording_complete)

                    RecordingStatus.ERR_RESTART -> codeMsg =
                        resources.getString(R.string.video_play_message_recording_change_resolution)

                    // Debug messages show arg1 in the toast; codes not listed fall back to the
                    // completion text.
                    RecordingStatus.DEBUG -> codeMsg = "[Recording Debug: " + msg.arg1 + "]"

                    else -> codeMsg = resources.getString(R.string.video_play_message_recording_complete)
                }
                Toast.makeText(this@PlaybackActivity, codeMsg, Toast.LENGTH_LONG).show()

                // A resolution restart keeps the record button active; every other code returns it
                // to the idle look and restores the controls.
                when (reason.reason) {
                    RecordingStatus.ERR_RESTART -> { }
                    else -> {
                        val btn = findViewById<View>(R.id.title_btn_recording_playback)
                        btn.setBackgroundResource(R.drawable.live_view_btn01_off)
                        setVisibleControls(true)

                        (btn as Button).setTextColor(colorButtonText)
                    }
                }

                // recording finished, copy the clip into MediaStore
                if (reason.reason == RecordingStatus.DONE) {
                    // Below Android Q nothing is copied and the clip stays where the recorder
                    // wrote it; a null target path ends handling.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val fn = reason.targetPass ?: return
                        val file = File(fn)
                        if (file.exists() && file.isFile) {
                            val resolver = contentResolver
                            val contentValues = ContentValues()
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/smartview")
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                            // IS_PENDING 1 keeps the new entry hidden from other apps until the
                            // copy is finished and the flag is cleared.
                            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
                            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                            if (uri != null) {
                                var copied = false
                                var pdf: ParcelFileDescriptor? = null
                                var fos: FileOutputStream? = null
                                var fis: FileInputStream? = null
                                var bis: BufferedInputStream? = null
                                try {
                                    pdf = resolver.openFileDescriptor(uri, "w", null)
                                    fos = FileOutputStream(pdf!!.fileDescriptor)
                                    fis = FileInputStream(file)
                                    bis = BufferedInputStream(fis, 8192)
                                    val buf = ByteArray(8192)
                                    // For a local file, available gives the bytes left, so the
                                    // loop copies in 8192-byte chunks until the end is reached.
                                    while (bis.available() > 0) {
                                        val read = bis.read(buf)
                                        if (read > 0) {
                                            fos.write(buf, 0, read)
                                        }
                                    }
                                    copied = true
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                } finally {
                                    // Streams are closed in reverse order of opening; one
                                    // IOException in this block skips the closes after it and is
                                    // only logged.
                                    try {
                                        bis?.close()
                                        fis?.close()
                                        fos?.close()
                                        pdf?.close()
                                    } catch (e: IOException) {
                                        Log.e("Playback", "Can't save video clip")
                                    }
                                }
                                // The recorder's file is deleted only after the copy completes;
                                // otherwise the pending entry is removed and the file is kept.
                                if (copied) {
                                    file.delete() // temporary file

                                    contentValues.clear()
                                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                                    resolver.update(uri, contentValues, null, null)
                                } else {
                                    resolver.delete(uri, null, null)
                                }
                            }
                        }
                    }
                }
            }
        }

    /**
     * Base setup runs first; connection types other than 4 get the P2P limits, then playback
     * starts forward at selectedTime / 1000, e.g. 90000 gives 90, narrowed to Int.
     */
    override fun doPlay(){
        super.doPlay()
        if(ITX.eNT_Network_Connection != 4){
            setLimitFunctionForP2P()
        }

        try {
            Log.d("PlaybackActivity", "playback time $selectedTime")
            rtspTask.setChMask(setChannelMask())
            rtspTask.playback((selectedTime / 1000).toInt(), 0, 1, 1)
        } catch (e: ITXRTSPTask.CannotTransitStateException) {
            e.printStackTrace()
        }
        setInfoStatus()
    }

    /**
     * Picks the direction icon from rtspTask.isForward and the plain or faster icon from
     * ITX.speed; only speed 1 hides the rate badge.
     */
    private fun setInfoStatus() {
        if (rtspTask.isForward) {
            bind.playbackStatus.setBackgroundResource(
                if (ITX.speed == 1
                ) R.drawable.playback_speed_play_forward
                else R.drawable.playback_speed_faster_forward
            )
        } else {
            bind.playbackStatus.setBackgroundResource(
                if (ITX.speed == 1
                ) R.drawable.playback_speed_play_backward
                else R.drawable.playback_speed_faster_backward
            )
        }

        bind.speedRate.visibility = if (ITX.speed == 1) View.INVISIBLE else View.VISIBLE
        // Speeds 2 to 64 map to their badges; any other value, such as 3 or 0, shows the x2 badge.
        when (ITX.speed) {
            2 -> bind.speedRate.setBackgroundResource(R.drawable.playback_speed_x2)
            4 -> bind.speedRate.setBackgroundResource(R.drawable.playback_speed_x4)
            8 -> bind.speedRate.setBackgroundResource(R.drawable.playback_speed_x8)
            16 -> bind.speedRate.setBackgroundResource(R.drawable.playback_speed_x16)
            32 -> bind.speedRate.setBackgroundResource(R.drawable.playback_speed_x32)
            64 -> bind.speedRate.setBackgroundResource(R.drawable.playback_speed_x64)
            else -> bind.speedRate.setBackgroundResource(R.drawable.playback_speed_x2)
        }
    }

    /**
     * Drops queued video and audio, tells the sync manager both queues were cleared and, when
     * flagged, that the next frame is the first; the timer and decoder are interrupted last, once
     * the queues are already empty.
     */
    override fun clearQueueAfterStream() {
        val inputQueue = decoder.inputQueue
        inputQueue?.clear()

        val outputQueueBitmapData = decoder.outputQueueBitmapData
        outputQueueBitmapData?.clear()
        bind.itxsurfaceview.drawer.syncManager.setOutputQueueclearFlag(true)
        bind.itxsurfaceview.drawer.syncManager.setInputQueueclearFlag(true)
        audio?.clearAudioQueue()
        if (needIsFirstFrameTrue) {
            bind.itxsurfaceview.drawer.syncManager.setIsFirstFrame(true)
            needIsFirstFrameTrue = false
        }
        bind.itxsurfaceview.drawer.getTimer().interrupt()
        decoder.interruptDecoder()
    }

    /**
     * HD uses stream index 1 and stores "1"; otherwise stream index 2 and "2" with I-frame-only
     * off; on SDK_VERSION 16 or lower HD turns I-frame-only on.
     */
    override fun play1stStream(hdOn: Boolean) {
        super.play1stStream(hdOn)
        if (hdOn) {
            SendRequestMsg.HD = "1"
            bind.btnHdOnOffPlayback.setBackgroundResource(backgroundButtonActive)
            bind.btnHdOnOffPlayback.setTextColor(colorButtonTextActive)
            rtspTask.streamIndex = 1
            if (ITX.SDK_VERSION <= 16) {
                changeIframeOnly(true)
            }
        } else {
            bind.btnHdOnOffPlayback.setBackgroundResource(backgroundButton)
            bind.btnHdOnOffPlayback.setTextColor(colorButtonText)
            SendRequestMsg.HD = "2"
            rtspTask.streamIndex = 2
            changeIframeOnly(false)
        }
    }

    /**
     * Zoom here is driven by the zoom buttons and slider, so the base hook is left empty.
     */
    override fun enterZoomMode() {} // do nothing

    /**
     * First-frame and end-of-stream events from the task are not acted on in this screen.
     */
    override fun onRtspTaskFirstFrameReceived(what: Int, obj: Any?) {

    }

    override fun onRtspTaskEOFreceived(msg: String?) {
    }
    /**
     * Feeds pinch gestures to the native zoom as (1 - scaleFactor) * 100: spreading to 1.05 gives
     * -5, pinching to 0.9 gives 10, and the end of a gesture sends 0.
     */
    inner class  ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            nativeSetZoomPlayback((1.0f - detector.scaleFactor) * 100.0f)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            nativeSetZoomPlayback(0f)
        }
    }

    /**
     * The dialog cannot be cancelled; OK stops the ITX receive and view loops, sets result code
     * 5011 and finishes.
     */
    override fun displayRtspDisconnectDialog(context: Context, title: String, message: String): Dialog {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setIcon(R.drawable.alert_dialog_icon)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(getString(R.string.ok)) { _, _ ->
            ITX.Receiver_run = false
            ITX.View_run = false
            setResult(5011)
            finish()
        }
        alertDialog.setCancelable(false)
        return alertDialog.create()
    }

    /**
     * Any orientation other than 0 or 1 is treated as ground and written back as 2, so the surface
     * and both button texts always agree.
     */
    private fun updateFisheyeButton(){
        val newTitle: String
        val newAzimuth: Int
        // update title of Fisheye Setup Position button (0 = wall, 1 = ceiling, otherwise ground)
        when (this.bind.itxsurfaceviewOpenGl.GetCameraOrientation()){
            0 -> { newTitle = getString(R.string.fisheye_wall); newAzimuth = 0 }
            1 -> { newTitle = getString(R.string.fisheye_ceiling); newAzimuth = 1 }
            else -> { newTitle = getString(R.string.fisheye_ground); newAzimuth = 2 }
        }

        // update title of Fisheye Dewarping Mode toggle button
        val toggleTitle = if (isFisheyeDewarpingMode) {
            getString(R.string.fisheye_on)
        } else {
            getString(R.string.fisheye_off)
        }

        this.bind.itxsurfaceviewOpenGl.SetCameraOrientation(newAzimuth)
        this.bind.buttonPlaybackFisheyeSetupPosition.text = newTitle
        this.bind.buttonPlaybackFisheyeDewarpingToggle.text = toggleTitle
    }

    /**
     * Button texts are refreshed before the mode flips, so the toggle text shows the mode being
     * left; each mode gives one surface full width and collapses the other to width 0.
     */
    override fun fisheyeDewarpingModeToggle() {
        updateFisheyeButton()

        // update visibility of different rendering surface
        if (isFisheyeDewarpingMode) {
            // view to be normal rendering style
            bind.itxsurfaceviewOpenGl.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            bind.itxsurfaceviewOpenGl.visibility = View.GONE
            bind.itxsurfaceviewOpenGl.SetDraw(false)
            bind.itxsurfaceview.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            bind.itxsurfaceview.drawer.setDraw(true)
            isFisheyeDewarpingMode = false
            showHideControls(true) // re-enable display of controller icons
        } else {
            // view to be dewarping rendering style
            bind.itxsurfaceview.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            bind.itxsurfaceview.drawer.setDraw(false)
            bind.itxsurfaceviewOpenGl.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            bind.itxsurfaceviewOpenGl.visibility = View.VISIBLE
            bind.itxsurfaceviewOpenGl.SetDraw(true)
            showHideControls(false) // disable display of controller icons
            isFisheyeDewarpingMode = true
        }
    }

    /**
     * Implemented natively; calling it needs the native library that provides it to be loaded in
     * the process.
     */
    private external fun nativeSetZoomPlayback(factorish: Float): Unit

    /**
     * Message code 10000 shows its obj as a toast on the main thread, so onImageSaveProc can post
     * from any thread.
     */
    val imageSaveHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 10000) Toast.makeText(
                this@PlaybackActivity,
                msg.obj.toString(),
                Toast.LENGTH_SHORT
            ).show()
            super.handleMessage(msg)
        }
    }

    private var imageSaveListener: OnImageSaveListener = object : OnImageSaveListener {
        var msgSave: String? = null
        // Success fills the snapshot-complete text with obj; failure uses the fixed failure text;
        // either is sent with code 10000.
        override fun onImageSaveProc(flag: Boolean, obj: Any?) {
            if (flag) {
                msgSave =
                    String.format(resources.getString(R.string.video_play_message_snapshot_complete), obj)
            } else {
                msgSave = resources.getString(R.string.video_play_message_snapshot_fail)
            }
            imageSaveHandler.sendMessage(imageSaveHandler.obtainMessage(10000, 0, 0, msgSave))
        }
    }

    companion object{
        /**
         * The back codes used by onBackPressed and the back button.
         */
        private const val PREV_STEP_TIMELINE_ACTIVITY = 1
        /**
         * Values arrive in the "back" extra; any other value, including 0 when the extra is
         * absent, takes the default branch of both back handlers.
         */
        private const val PREV_STEP_LOG_VIEW_ACTIVITY = 2
        private const val PREV_STEP_PUSH_ACTIVITY = 3
        private const val PREV_STEP_AI_DETECT_ACTIVITY = 4
        private const val PREV_STEP_NOTIFICATION_CENTER_ACTIVITY = 5
    }
}
