package com.melsalix.nviewer.activities

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.PtzCommand
import com.melsalix.nviewer.activities.util.RequestPtzCommandManager
import com.melsalix.nviewer.activities.util.ToastMassageManager
import retrofit2.Callback

/**
 * Live view screen for a recorder connection; sets up the live, PTZ, preset and recording controls
 * on top of the shared video playback base.
 */
class LiveViewActivity : VideoPlayBaseActivity() {

    /**
     * Step value sent with pan, tilt, iris, focus and zoom commands; starts at 50.
     */
    private var positionStep: Int = 50
    /**
     * Gate for the one-push and home focus requests; cleared when a request is sent, so a second
     * press does nothing until it is true again.
     */
    private var ptzResponseFlag: Boolean = true
    private var adapterSpnPositionStepItem: ArrayAdapter<CharSequence>? = null

    /**
     * Passed to the decoder when live recording starts; it is bound to the looper of the thread
     * that builds the activity.
     */
    private val liveRecordingHandler: Handler = Handler()
    /**
     * Set on the first disconnect release so closeActivity and finish run only once.
     */
    private var mActivityFinish = false
    private lateinit var callbackBlank: Callback<String>

    private lateinit var requestPtzCommandManager: RequestPtzCommandManager

    private var ptzPresetSetFlag: Boolean = false

    private lateinit var presetSetFailMessage: ToastMassageManager
    private lateinit var noPermissionToastManager: ToastMassageManager

    /**
     * Wires every live view and PTZ control; called by the base activity, so each listener here
     * replaces any set earlier on the same view.
     */
    override fun initControlItems() {
        if (hdOrNot == "HD") {
            bind.liveViewController.btnHdOnOff.setBackgroundResource(getBackgroundButtonActive())
            bind.liveViewController.btnHdOnOff.setTextColor(colorButtonTextActive)
        }

        bind.liveViewController.liveViewPtzModeButton.setOnClickListener {
            // Ignored while the progress bar is showing, and also when progressbar is null.
            if (progressbar != null && !progressbar.isShown()) {
                // Only ADMIN is compared case-insensitively; MANAGER needs ptzMan 1, USER needs
                // ptzUsr 1, and ptzMan 2 together with ptzUsr 2 admits any group, including a null
                // one.
                if (
                    ITX.loginGroup?.uppercase() == "ADMIN"
                ||
                    (ITX.loginGroup == "MANAGER" && ITX.ptzMan == 1)
                ||
                    (ITX.loginGroup == "USER" && ITX.ptzUsr == 1)
                ||
                    (ITX.ptzMan == 2 && ITX.ptzUsr == 2)
                ) {
                    setPtzMode(true)
                    // The live controls are hidden before the PTZ panel is shown, so only one
                    // panel is visible at a time.
                    setVisibilityLiveViewControl(View.GONE)
                    bind.liveViewPtzController.root.apply {
                        visibility = View.VISIBLE
                        isSelected = true
                    }
                } else  {
                    noPermissionToastManager.show()
                }
            }
        }

        /**
         * Toggle button item to set the 4, 9, 16 channel configuration
         */
        bind.liveViewController.liveView4ch.visibility = hideIfDvrChannelIsLowerThan(4)
        bind.liveViewController.liveView9ch.visibility = hideIfDvrChannelIsLowerThan(8)
        bind.liveViewController.liveView16ch.visibility = hideIfDvrChannelIsLowerThan(16)

        /**
         * Preset menu controller
         */
         bind.liveViewPtzController.presetList.setOnClickListener {
            // Style and visibility come from the old ptz_list value, and the flag is flipped last.
            // When true, the list is open, so this press closes it and restores the normal button
            // look.
            val btnBackground = if (ITX.ptz_list) R.drawable.btn_background else R.drawable.btn_background_active
            bind.liveViewPtzController.presetList.setBackgroundResource(btnBackground)
            val btnColor = if (ITX.ptz_list) R.color.video_surface_button_text else R.color.video_surface_button_text_active
            bind.liveViewPtzController.presetList.setTextColor(bind.liveViewPtzController.presetList.resources.getColor(btnColor))
            val visible = if (ITX.ptz_list) View.GONE else View.VISIBLE
            setVisibility<View>(R.id.preset_scrollview, visible)
            ITX.ptz_list = !ITX.ptz_list
        }
         bind.liveViewPtzController.presetSet.setOnClickListener {
             // Number 0 is the unnumbered "preset" entry, so only 1 to 255 are sent; 0 shows the
             // failure toast.
             if (ITX.current_ptz_preset_num > 0) {
                 // currentViewChannel is 1-based and the request takes a 0-based channel, so
                 // channel 1 is sent as 0.
                 requestPtzCommandManager.request(
                     channel = ITX.currentViewChannel-1,
                     command = PtzCommand.SET_PRESET,
                     param1 = ITX.current_ptz_preset_num.toString(),
                     param2 = "0",
                     successCallback = ::presetSetSuccess,
                     errorCallback = ::presetSetFailure
                 )
                 // Set as soon as the request is issued, before either callback runs.
                 ptzPresetSetFlag = true
             } else {
                 presetSetFailMessage.show()
             }
         }
        bind.liveViewPtzController.presetGo.setOnClickListener {
            // Same rule as Set: preset 0 is never sent.
            if(ITX.current_ptz_preset_num > 0) {
                requestPtzCommandManager.request(
                    channel = ITX.currentViewChannel-1,
                    command = PtzCommand.GOTO_PRESET,
                    param1 = ITX.current_ptz_preset_num.toString()
                )
            }else{
                presetSetFailMessage.show()
            }
        }

        // 0 > Alarm
        // 1 > Mic(Audio)
        val playItem = arrayOf<View>(
            bind.liveViewController.alarmButton,
            bind.liveViewController.micButton,
        )

        // Alarm and mic buttons are always hidden on this screen.
        for(item in playItem.indices) {
            playItem[item].visibility = View.GONE
        }

        // 0 > disconnect
        bind.liveViewController.liveViewDisconnect.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    bind.liveViewController.txtDisconnect.setTextColor(Color.rgb(57, 181,255))
                    bind.liveViewController.imgDisconnect.setImageResource(R.drawable.live_view_disconnect_on)
                }
                MotionEvent.ACTION_UP -> {
                    // A second release after the first has started closing returns false at once
                    // and skips performClick.
                    if (mActivityFinish) {
                        return@setOnTouchListener false
                    }
                    // Set before teardown so that a repeat release during closeActivity takes the
                    // early return.
                    mActivityFinish = true
                    stopAudioRecording()
                    bind.liveViewController.txtDisconnect.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgDisconnect.setImageResource(R.drawable.live_view_disconnect_off)
                    closeActivity()
                    finish()
                }
                MotionEvent.ACTION_CANCEL -> {
                    bind.liveViewController.txtDisconnect.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgDisconnect.setImageResource(R.drawable.live_view_disconnect_off)
                }
            }
            // The result of performClick becomes the touch listener's result.
            v.performClick()
        }

        // 1 > log view
        bind.liveViewController.liveViewLogView.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    bind.liveViewController.txtLogView.setTextColor(Color.rgb(57, 181, 255))
                    bind.liveViewController.imgLogView.setImageResource(R.drawable.live_view_logview_on)
                }
                MotionEvent.ACTION_UP -> {
                    // 로그 뷰
                    if (nfAuthChecker.hasAuthority(3)) {
                        // Needs authority 3. The stream is paused and torn down before the log
                        // search opens, so it does not keep running in the background.
                        setChkPause(1)
                        stopAudioRecording()
                        doTearDown()
                        val intent = Intent()
                        intent.setClass(baseContext, SearchByLogActivity::class.java)
                        intent.putExtra("conn", conn)
                        // Search uses request code 5001 as well, so a result for that code may
                        // come from either screen.
                        startActivityForResult(intent, 5001)
                    } else {
                        noPermissionToastManager.show()
                    }
                    bind.liveViewController.txtLogView.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgLogView.setImageResource(R.drawable.live_view_logview_off)
                }
                MotionEvent.ACTION_CANCEL -> {
                    bind.liveViewController.txtLogView.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgLogView.setImageResource(R.drawable.live_view_logview_off)
                }
            }
            v.performClick()
        }

        // 3 > search
        bind.liveViewController.liveViewSearch.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    bind.liveViewController.txtSearch.setTextColor(Color.rgb(57, 181,255))
                    bind.liveViewController.imgSearch.setImageResource(R.drawable.live_view_search_on)
                }
                MotionEvent.ACTION_UP -> {
                    // 검색 버튼
                    if (nfAuthChecker.hasAuthority(3)) {
                        stopAudioRecording()
                        setChkPause(1)
                        doTearDown()
                        val intent = Intent()
                        intent.setClass(baseContext, SearchByTimelineActivity::class.java)
                        intent.putExtra("conn", conn)
                        // conn!! throws if the connection is null; the Sequrinet flag is passed
                        // separately from the connection extra.
                        intent.putExtra("IsSequrinet", conn!!.isSequrinet)
                        startActivityForResult(intent, 5001)
                    } else {
                        noPermissionToastManager.show()
                    }
                    bind.liveViewController.txtSearch.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgSearch.setImageResource(R.drawable.live_view_search_off)
                }
                MotionEvent.ACTION_CANCEL -> {
                    bind.liveViewController.txtSearch.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgSearch.setImageResource(R.drawable.live_view_search_off)
                }
            }
            v.performClick()
        }

        // 4 AI Event
        bind.liveViewController.liveViewAiEvent.setOnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                doTearDown()
                val intent = Intent(this@LiveViewActivity, SearchByAiEventActivity::class.java)
                intent.putExtra("conn", conn)
                intent.putExtra("timezone", ITX.timeZoneManager)
                startActivity(intent)
            }
            // Highlighted only while pressed
            findViewById<TextView>(R.id.live_view_control_textview_ai_event).setTextColor(
                if (event.action == MotionEvent.ACTION_DOWN) Color.rgb(57, 181, 255) else Color.rgb(255, 255, 255)
            )
            findViewById<ImageView>(R.id.live_view_control_imageview_ai_event).setImageResource(
                if (event.action == MotionEvent.ACTION_DOWN) R.drawable.live_view_search_on else R.drawable.live_view_search_off
            )
            v.performClick()
            // Always reports the touch as consumed, whatever performClick returns.
            true
        }

        // 5 > setup
        bind.liveViewController.liveViewSetup.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    bind.liveViewController.txtSetup.setTextColor(Color.rgb(57, 181,255))
                    bind.liveViewController.imgSetup.setImageResource(R.drawable.live_view_setup_on)
                }
                MotionEvent.ACTION_UP -> {
                    // A host containing "%wlan", as in a link-local address with a scope, or "p2p"
                    // cannot open setup; the user gets a toast instead.
                    if (conn!!.host.contains("%wlan") || conn!!.host.contains("p2p")) {
                        val message = applicationContext.resources.getString(R.string.video_play_msg_local_link_not_support_setup)
                        Toast.makeText(this@LiveViewActivity, message, Toast.LENGTH_SHORT).show()
                    } else {
                        // 설정 버튼
                        if (nfAuthChecker.hasAuthority(4)) {
                            stopAudioRecording()
                            setChkPause(1)
                            doTearDown()
                            val intent_setup = Intent()
                            intent_setup.setClass(baseContext, DVRSetupActivity::class.java)
                            intent_setup.putExtra("conn", conn)
                            startActivity(intent_setup)
                        } else {
                            noPermissionToastManager.show()
                        }
                    }
                    // The button look is reset on every release, whichever branch ran.
                    bind.liveViewController.txtSetup.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgSetup.setImageResource(R.drawable.live_view_setup_off)
                }
                MotionEvent.ACTION_CANCEL -> {
                    bind.liveViewController.txtSetup.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgSetup.setImageResource(R.drawable.live_view_setup_off)
                }
            }
            v.performClick()
            true
        }

        // Each preset button's view id is its preset number, 0 to 255, so v.id is taken as the
        // selection. Choosing one also closes the list and clears ptz_list.
        val onClickListener = View.OnClickListener { v: View ->
            ITX.current_ptz_preset_num = v.id
            ITX.ptz_list = false
            setVisibility<View>(R.id.preset_scrollview, View.GONE)
            val btn = findViewById<Button>(R.id.preset_list)
            btn.setBackgroundResource(R.drawable.live_view_quality_non_off)
            // For example, id 12 gives the preset label, a space, then 12; id 0 gives the label
            // alone.
            val presetListText = if (ITX.current_ptz_preset_num == 0) getString(R.string.ptz_control_preset) else StringBuilder()
                .append(getString(R.string.ptz_control_preset)).append(" ")
                .append(ITX.current_ptz_preset_num).toString()
            btn.text = presetListText
        }
        val layout1 = findViewById<LinearLayout>(R.id.preset_num_layout)
        // 256 slots: index 0 for the unnumbered entry and 1 to 255 for numbered presets.
        val btnPreset = arrayOfNulls<Button>(256)
        // dp to px with the system density, truncated: at density 2.0, dp5 is 10 px and dp60 is
        // 120 px.
        val dp5 = (5 * Resources.getSystem().displayMetrics.density).toInt()
        val dp60 = (60 * Resources.getSystem().displayMetrics.density).toInt()
        // Entry 0 is labelled "preset"; choosing it sets the current number to 0, so Set and Go
        // only show the failure toast.
        run {
            val button = Button(this)
            button.id = 0
            button.gravity = Gravity.CENTER
            button.setBackgroundColor(Color.parseColor("#00ffffff"))
            button.layoutParams = ViewGroup.LayoutParams(dp60, ViewGroup.LayoutParams.WRAP_CONTENT)
            button.setPadding(0, dp5, 0, dp5)
            button.text = "preset"
            button.setTextColor(Color.parseColor("#000000"))
            button.textSize = 12f
            button.setOnClickListener(onClickListener)
            btnPreset[0] = button
            layout1.addView(button)
        }
        // Buttons 1 to 255 carry their number as both id and text.
        for (i in 1..255) {
            val button = Button(this)
            button.id = i
            button.gravity = Gravity.CENTER
            button.setBackgroundColor(Color.parseColor("#00ffffff"))
            button.layoutParams = ViewGroup.LayoutParams(dp60, ViewGroup.LayoutParams.WRAP_CONTENT)
            button.setPadding(0, dp5, 0, dp5)
            button.text = i.toString()
            button.setTextColor(Color.parseColor("#000000"))
            button.textSize = 12f
            button.setOnClickListener(onClickListener)
            btnPreset[i] = button
            layout1.addView(button)
        }
        bind.liveViewPtzController.titleBtnBack.setOnClickListener {
        }


        bind.liveViewController.buttonStartLiveRecording.setOnClickListener {
            // Recording is refused when the current channel reports video loss ("1") or its covert
            // flag is 1; both arrays are indexed from 0.
            if (ITX.actVloss[ITX.currentViewChannel-1] == "1" || ITX.infoCovertCh[ITX.currentViewChannel-1] == 1) {
                Toast.makeText(baseContext, resources.getString(R.string.video_play_message_recording_fail_no_video), Toast.LENGTH_LONG)
                    .show()
                return@setOnClickListener
            }
            // A press while already recording is ignored.
            if (decoder.isRecording) {
                return@setOnClickListener
            }
            // Live controls are hidden and the stop button shown before recording is attempted.
            bind.liveViewController.zoomController.visibility = View.GONE
            bind.liveViewController.liveViewMenu.visibility = View.GONE
            bind.liveViewController.liveViewMenu.visibility = View.GONE
            bind.liveViewController.channelController.visibility = View.GONE
            bind.liveViewController.buttonStopLiveRecording.visibility = View.VISIBLE

            // getExternalFilesDir returns null when shared storage is unavailable; recording is
            // then not attempted.
            val dcim = getExternalFilesDir(Environment.DIRECTORY_DCIM)
            if (dcim != null) {
                // A false result is reported as lack of storage, and the start button and controls
                // are restored.
                if (!decoder.startRecordingWithHandler(liveRecordingHandler, dcim)) {
                    bind.liveViewController.buttonStartLiveRecording.setBackgroundResource(R.drawable.live_view_btn01_off)
                    bind.liveViewController.buttonStartLiveRecording.setTextColor(colorButtonText)
                    setVisibleControls(true)
                    Toast.makeText(baseContext, resources.getString(R.string.video_play_message_recording_fail_lack_of_storage), Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(baseContext, resources.getString(R.string.video_play_message_recording_started), Toast.LENGTH_LONG).show()
                    // The fisheye view is reset only after recording has started.
                    resetFisheyeControl()
                }
            }
        }
        bind.liveViewController.buttonStopLiveRecording.setOnClickListener {
            // The stop button hides itself after recording stops.
            stopRecording()
            it.visibility = View.GONE
        }

        // init move button
        val controllerUp = findViewById<ImageView>(R.id.controller_up)
        val controllerLeft = findViewById<ImageView>(R.id.controller_left)
        val controllerCenter = findViewById<ImageView>(R.id.controller_center)
        val controllerRight = findViewById<ImageView>(R.id.controller_right)
        val controllerDown = findViewById<ImageView>(R.id.controller_down)
        // Direction pad: press sends a move and release or cancel sends PTZ_STOP. The pressed
        // arrow gets the click image and the others the nt image until release.
        findViewById<View>(R.id.controller_up).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_n_click)
                    controllerLeft.setImageResource(R.drawable.ptz_left_nt)
                    controllerCenter.setImageResource(R.drawable.ptz_center_nt)
                    controllerRight.setImageResource(R.drawable.ptz_right_nt)
                    controllerDown.setImageResource(R.drawable.ptz_down_nt)
                    // Moving needs authority 5; the stop on release is sent without that check.
                    if (nfAuthChecker.hasAuthority(5)) {
                        // A command goes out only while requestPtzCommandManager.requested is
                        // false.
                        if (!requestPtzCommandManager.requested) {
                            // The step is sent as text, for example "50".
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.TILT_UP, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_n)
                    controllerLeft.setImageResource(R.drawable.ptz_left_n)
                    controllerCenter.setImageResource(R.drawable.ptz_center_n)
                    controllerRight.setImageResource(R.drawable.ptz_right_n)
                    controllerDown.setImageResource(R.drawable.ptz_down_n)
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                    }
                }
            }
            v.performClick()
            true
        }
        findViewById<View>(R.id.controller_left).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_nt)
                    controllerLeft.setImageResource(R.drawable.ptz_left_n_click)
                    controllerCenter.setImageResource(R.drawable.ptz_center_nt)
                    controllerRight.setImageResource(R.drawable.ptz_right_nt)
                    controllerDown.setImageResource(R.drawable.ptz_down_nt)
                    if (nfAuthChecker.hasAuthority(5)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PAN_LEFT, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_n)
                    controllerLeft.setImageResource(R.drawable.ptz_left_n)
                    controllerCenter.setImageResource(R.drawable.ptz_center_n)
                    controllerRight.setImageResource(R.drawable.ptz_right_n)
                    controllerDown.setImageResource(R.drawable.ptz_down_n)
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                    }
                }
            }
            v.performClick()
            true
        }
        findViewById<View>(R.id.controller_right).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_nt)
                    controllerLeft.setImageResource(R.drawable.ptz_left_nt)
                    controllerCenter.setImageResource(R.drawable.ptz_center_nt)
                    controllerRight.setImageResource(R.drawable.ptz_right_n_click)
                    controllerDown.setImageResource(R.drawable.ptz_down_nt)
                    if (nfAuthChecker.hasAuthority(5)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PAN_RIGHT, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_n)
                    controllerLeft.setImageResource(R.drawable.ptz_left_n)
                    controllerCenter.setImageResource(R.drawable.ptz_center_n)
                    controllerRight.setImageResource(R.drawable.ptz_right_n)
                    controllerDown.setImageResource(R.drawable.ptz_down_n)
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                    }
                }
            }
            v.performClick()
            true
        }
        findViewById<View>(R.id.controller_down).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_nt)
                    controllerLeft.setImageResource(R.drawable.ptz_left_nt)
                    controllerCenter.setImageResource(R.drawable.ptz_center_nt)
                    controllerRight.setImageResource(R.drawable.ptz_right_nt)
                    controllerDown.setImageResource(R.drawable.ptz_down_n_click)
                    if (nfAuthChecker.hasAuthority(5)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.TILT_DOWN, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_n)
                    controllerLeft.setImageResource(R.drawable.ptz_left_n)
                    controllerCenter.setImageResource(R.drawable.ptz_center_n)
                    controllerRight.setImageResource(R.drawable.ptz_right_n)
                    controllerDown.setImageResource(R.drawable.ptz_down_n)
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                    }
                }
            }
            v.performClick()
            true
        }
        // Zoom sends one command on release; no stop follows.
        findViewById<View>(R.id.zoom_in).setOnTouchListener { v, event ->
            val zoomIn = findViewById<ImageView>(R.id.zoom_in)
            val zoomOut = findViewById<ImageView>(R.id.zoom_out)
            when (event.action) {
                // Press only changes the images; nothing is sent until release.
                MotionEvent.ACTION_DOWN -> {
                    zoomIn.setImageResource(R.drawable.ptz_zoom_in_t)
                    zoomOut.setImageResource(R.drawable.ptz_zoom_out_nt)
                }
                MotionEvent.ACTION_UP -> {
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.ZOOM_TELE, positionStep)
                    }
                    zoomIn.setImageResource(R.drawable.ptz_zoom_in_n)
                    zoomOut.setImageResource(R.drawable.ptz_zoom_out_n)
                }
                MotionEvent.ACTION_CANCEL -> {
                    zoomIn.setImageResource(R.drawable.ptz_zoom_in_n)
                    zoomOut.setImageResource(R.drawable.ptz_zoom_out_n)
                }
            }
            v.performClick()
            true
        }
        findViewById<View>(R.id.zoom_out).setOnTouchListener { v, event ->
            val zoomIn = findViewById<ImageView>(R.id.zoom_in)
            val zoomOut = findViewById<ImageView>(R.id.zoom_out)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    zoomIn.setImageResource(R.drawable.ptz_zoom_in_nt)
                    zoomOut.setImageResource(R.drawable.ptz_zoom_out_t)
                }
                MotionEvent.ACTION_UP -> {
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.ZOOM_WIDE, positionStep)
                    }
                    zoomIn.setImageResource(R.drawable.ptz_zoom_in_n)
                    zoomOut.setImageResource(R.drawable.ptz_zoom_out_n)
                }
                MotionEvent.ACTION_CANCEL -> {
                    zoomIn.setImageResource(R.drawable.ptz_zoom_in_n)
                    zoomOut.setImageResource(R.drawable.ptz_zoom_out_n)
                }
            }
            v.performClick()
            true
        }
        val irisOpen = findViewById<ImageView>(R.id.iris_open)
        val irisClose = findViewById<ImageView>(R.id.iris_close)
        // Iris works like the direction pad: open or close on press, PTZ_STOP on release or
        // cancel.
        findViewById<View>(R.id.iris_open).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    irisOpen.setImageResource(R.drawable.ptz_open_t)
                    irisClose.setImageResource(R.drawable.ptz_close_n)
                    if (nfAuthChecker.hasAuthority(5)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.IRIS_OPEN, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    irisOpen.setImageResource(R.drawable.ptz_open_n)
                    irisClose.setImageResource(R.drawable.ptz_close_n)
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                    }
                }
            }
            view.performClick()
            true
        }
        findViewById<View>(R.id.iris_close).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    irisOpen.setImageResource(R.drawable.ptz_open_n)
                    irisClose.setImageResource(R.drawable.ptz_close_t)
                    if (nfAuthChecker.hasAuthority(5)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.IRIS_CLOSE, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    irisOpen.setImageResource(R.drawable.ptz_open_n)
                    irisClose.setImageResource(R.drawable.ptz_close_n)
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                    }
                }
            }
            view.performClick()
            true
        }
        val focusFar = findViewById<ImageView>(R.id.focus_far)
        val focusNear = findViewById<ImageView>(R.id.focus_near)
        // Focus far and near follow the same press to move, release to stop pattern.
        findViewById<View>(R.id.focus_far).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    focusFar.setImageResource(R.drawable.ptz_far_t)
                    focusNear.setImageResource(R.drawable.ptz_near_n)
                    if (nfAuthChecker.hasAuthority(5)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.FOCUS_FAR, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    focusFar.setImageResource(R.drawable.ptz_far_n)
                    focusNear.setImageResource(R.drawable.ptz_near_n)
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                    }
                }
            }
            view.performClick()
            true
        }
        findViewById<View>(R.id.focus_near).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    focusFar.setImageResource(R.drawable.ptz_far_n)
                    focusNear.setImageResource(R.drawable.ptz_near_t)
                    if (nfAuthChecker.hasAuthority(5)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.FOCUS_NEAR, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    focusFar.setImageResource(R.drawable.ptz_far_n)
                    focusNear.setImageResource(R.drawable.ptz_near_n)
                    if (!requestPtzCommandManager.requested) {
                        requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                    }
                }
            }
            view.performClick()
            true
        }
        // One-push autofocus goes straight through RetrofitManager, not the PTZ command manager;
        // conn!! throws if the connection is null.
        findViewById<ImageView>(R.id.focus_auto).setOnClickListener {
            if (ptzResponseFlag) {
                ptzResponseFlag = false
                RetrofitManager().enqueuePtzFocus(
                    fullURL = conn!!.fullURL,
                    username = conn!!.userId,
                    password = conn!!.userPw,
                    channelID = ITX.currentViewChannel-1,
                    cnd = "image_focus_one_push",
                    onResponse = callbackBlank
                )
            }
        }
        // Focus home uses the same gate and callback as one-push focus.
        findViewById<ImageView>(R.id.focus_default).setOnClickListener {
            if (ptzResponseFlag) {
                ptzResponseFlag = false
                RetrofitManager().enqueuePtzFocus(
                    fullURL = conn!!.fullURL,
                    username = conn!!.userId,
                    password = conn!!.userPw,
                    channelID = ITX.currentViewChannel-1,
                    cnd = "image_focus_home",
                    onResponse = callbackBlank
                )
            }
        }
        // Step choices come from the ptz_position_step_item array; the adapter is kept in a field
        // for later use.
        adapterSpnPositionStepItem = ArrayAdapter.createFromResource(
            this,
            R.array.ptz_position_step_item,
            R.layout.ptz_positionstep_spinner_textlayout
        )
        adapterSpnPositionStepItem!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
