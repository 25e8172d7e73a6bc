package com.melsalix.nviewer.activities

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.AlertDialogManager
import com.melsalix.nviewer.activities.util.AudioBackChannel
import com.melsalix.nviewer.activities.util.PtzCommand
import com.melsalix.nviewer.activities.util.RequestPtzCommandManager
import com.melsalix.nviewer.view.PTZHelpDialog
import com.melsalix.stream.ITXRTSPTask
import com.melsalix.stream.SendRequestMsg

class LiveViewActivity : VideoPlayBaseActivity() {
    companion object

    private lateinit var fisheyeWarningDialogManager: AlertDialogManager
    private var isAudioRecording = false
    private var isFineControlOn = false
    private lateinit var requestPtzCommandManager: RequestPtzCommandManager
    private var screenHeight = 0
    private var screenWidth = 0
    private var systemTimeForPTZ: Long = 0
    private var audioBackChannel = AudioBackChannel()
    private var positionStep = 50
    private val alarmChannel = ArrayList<Button>()
    private lateinit var eventStartPoint: Pair<Float, Float>
    private var contPtzMode: PtzCommand? = null
    private var contPrevMode: PtzCommand? = null

    // Wires up the touch and click listeners of the live view controls: PTZ and zoom buttons,
    // fine control, audio, alarm and fisheye controls.
    private fun initTouchEvent() {
        // The activity is captured here so that code inside the listener objects below, such as
        // the seek bar object where this means the listener, can still reach it for dialogs and
        // toasts.
        val activity = this
        bind.liveViewPtzController.titleBtnHelpPtz.setOnClickListener {
            val dialog =
                PTZHelpDialog(activity)
            dialog.show()
        }

        bind.liveViewPtzController.fineControl.setOnClickListener {
            bind.liveViewPtzController.ptzController.visibility =
                when (isFineControlOn) {
                    true -> {
                        View.GONE
                    }
                    false -> {
                        View.VISIBLE
                    }
                }

            // The position step control is only kept for these models of this vendor
            if (!((ITX.getInfoModel()
                    .contains("UTM7G") || ITX.getInfoModel()
                    .contains("ANF8G")) && ITX.infoVendor
                    .contentEquals("TAKENAKA"))
            ) {
                bind.liveViewPtzController.ptzPositionStep.visibility = View.GONE
            }

            bind.liveViewPtzController.joystickView.visibility =
                when (isFineControlOn) {
                    true -> {
                        View.VISIBLE
                    }
                    false -> {
                        View.GONE
                    }
                }

            bind.liveViewPtzController.focusController.visibility =
                when (isFineControlOn) {
                    true -> {
                        View.INVISIBLE
                    }
                    false -> {
                        View.VISIBLE
                    }
                }

            bind.liveViewPtzController.focusControllerCon.visibility =
                when (isFineControlOn) {
                    true -> {
                        View.VISIBLE
                    }
                    false -> {
                        View.INVISIBLE
                    }
                }

            // get this a Pair<<TextColor>, <View resource>>
            val (fontColor, viewResource) =
                when (isFineControlOn) {
                    true -> {
                        Pair(Color.BLACK, R.drawable.ptz_fine_ctrl_off_no_title)
                    }
                    false -> Pair(
                        Color.parseColor("#FF63A1D7"),
                        R.drawable.ptz_fine_ctrl_on_no_title
                    )
                }

            bind.liveViewPtzController.fineControlBackground.setImageResource(viewResource)
            bind.liveViewPtzController.fineControlText.setTextColor(fontColor)

            // The flag flips only after the views are updated, so every when above reads the state
            // from before this click. The first click runs the false branches.
            isFineControlOn = !isFineControlOn
        }

        bind.liveViewPtzController.joystickView.setOnJoystickMoveListener(
            { angle, strength, direction ->
                contPrevMode = contPtzMode
                when (direction) {
                    1 -> contPtzMode = PtzCommand.CONTINUOUS_RIGHT
                    2 -> contPtzMode = PtzCommand.CONTINUOUS_RIGHT_UP
                    3 -> contPtzMode = PtzCommand.CONTINUOUS_UP
                    4 -> contPtzMode = PtzCommand.CONTINUOUS_LEFT_UP
                    5 -> contPtzMode = PtzCommand.CONTINUOUS_LEFT
                    6 -> contPtzMode = PtzCommand.CONTINUOUS_LEFT_DOWN
                    7 -> contPtzMode = PtzCommand.CONTINUOUS_DOWN
                    8 -> contPtzMode = PtzCommand.CONTINUOUS_RIGHT_DOWN
                    else -> {
                        contPtzMode = PtzCommand.STOP
                        // The PTZ manager and CAMERA_MODEL are indexed one below
                        // ITX.currentViewChannel, hence the repeated minus one.
                        requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    }
                } // decide by state

                // Any direction change, including to or from STOP, sends a stop and resets the
                // timer to zero. The next event in the same direction then passes the 250 ms check
                // at once and sends a request carrying the joystick strength. After that, requests
                // go out at most once per 250 ms, for example at 0, 250 and 500 ms of steady
                // holding.
                if (contPrevMode != contPtzMode) {
                    requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    systemTimeForPTZ = 0
                } else if (System.currentTimeMillis() - systemTimeForPTZ >= 250) {
                    requestPtzCommandManager.request(
                        ITX.currentViewChannel - 1,
                        contPtzMode,
                        strength
                    )
                    systemTimeForPTZ = System.currentTimeMillis()
                }
            }, 250
        )

        bind.liveViewController.warningMsgP2p.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                eventStartPoint = Pair(event.x, event.y)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                // eventStartPoint is lateinit, so a move is only valid after an ACTION_DOWN has
                // set it. After ACTION_UP it holds (0, 0).
                with(eventStartPoint) {
                    // The view is moved only if its whole new rectangle stays inside the screen.
                    // Otherwise the move is dropped, not clamped. The horizontal offset keeps the
                    // finger at the same x inside the view, and the bottom edge follows the
                    // finger. For example, rawX 300, touch x 40 and width 200 give left 260 and
                    // right 460, which must not exceed screenWidth.
                    if ((event.rawX - first).toInt() >= 0
                        && (event.rawY - v.height).toInt() >= 0
                        && (event.rawX + v.width - first).toInt() <= screenWidth
                        && (event.rawY + v.height - v.height).toInt() <= screenHeight
                    ) {
                        v.layout(
                            (event.rawX - first).toInt(),
                            (event.rawY - v.height).toInt(),
                            (event.rawX + v.width - first).toInt(),
                            (event.rawY + v.height - v.height).toInt()
                        )
                    }
                }
            }
            if (event.action == MotionEvent.ACTION_UP) {
                eventStartPoint = Pair(0.0f, 0.0f)
            }
            // performClick runs for every action here, not only on ACTION_UP, and its result
            // decides whether the event is consumed. The same holds for the other touch listeners
            // below.
            return@setOnTouchListener v.performClick()
        }

        bind.liveViewController.btnZoomOn.setOnClickListener {

            // An encodeMode of 0 is also handled through the fisheye path, even when
            // isFisheyeCamera is false.
            val isUsingFisheye = isFisheyeCamera || ITX.encodeMode == 0

            // For deviceType 4 with encodeMode above 0, this click only shows the warning and
            // leaves the zoom state unchanged.
            if ((ITX.deviceType == 4) &&
                (ITX.encodeMode > 0)
            ) {
                fisheyeWarningDialogManager.showAlertDialog()
            } else if (isUsingFisheye && inZoom) {
                exitZoomMode()
            } else if (isUsingFisheye) {
                fisheyeDewarpingModeToggle()
            } else {
                enterZoomMode()
            }
        }

        bind.liveViewController.btnZoomOff.setOnClickListener {
            if (isFisheyeCamera && isFisheyeDewarpingMode) {
                fisheyeDewarpingModeToggle()
            } else {
                exitZoomMode()
            }
        }

        bind.liveViewController.sliderBarZoomControl.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    // Each progress unit is a tenth of extra scale. For example, progress 0 gives
                    // 1.0 and progress 15 gives 2.5.
                    val scale = 1 + (progress.toDouble()) / 10
                    bind.itxsurfaceview.drawer.doScaleCanvas(scale)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // PTZ continuous zoom control
        bind.liveViewPtzController.zoomInCon.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                contPrevMode = contPtzMode
                contPtzMode = PtzCommand.CONTINUOUS_ZOOM_IN
                bind.liveViewPtzController.zoomInCon.setImageResource(R.drawable.ptz_zoom_in_t)
                bind.liveViewPtzController.zoomOutCon.setImageResource(R.drawable.ptz_zoom_out_nt)
            } else if (event.action == MotionEvent.ACTION_UP) {
                // The previous mode is left as it was, so the next press on any of these buttons
                // records STOP as the previous mode and goes through the stop-then-request
                // sequence again.
                contPtzMode = PtzCommand.STOP
                requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                bind.liveViewPtzController.zoomInCon.setImageResource(R.drawable.ptz_zoom_in_n)
                bind.liveViewPtzController.zoomOutCon.setImageResource(R.drawable.ptz_zoom_out_n)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // ACTION_DOWN only records the mode and sends nothing. The first move sends a
                // stop, zeroes the timer and syncs the previous mode. The second move sends the
                // first request, and later moves repeat it every 500 ms. A tap with no movement
                // only sends the stop on ACTION_UP.
                if (contPrevMode != contPtzMode) {
                    requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    systemTimeForPTZ = 0
                    contPrevMode = contPtzMode
                } else if (System.currentTimeMillis() - systemTimeForPTZ >= 500) {
                    requestPtzCommandManager.request(ITX.currentViewChannel - 1, contPtzMode)
                    systemTimeForPTZ = System.currentTimeMillis()
                }
            }
            return@setOnTouchListener v.performClick()
        }
        bind.liveViewPtzController.zoomOutCon.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                contPrevMode = contPtzMode
                contPtzMode = PtzCommand.CONTINUOUS_ZOOM_OUT
                bind.liveViewPtzController.zoomInCon.setImageResource(R.drawable.ptz_zoom_in_nt)
                bind.liveViewPtzController.zoomOutCon.setImageResource(R.drawable.ptz_zoom_out_t)
            } else if (event.action == MotionEvent.ACTION_UP) {
                contPtzMode = PtzCommand.STOP
                requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                bind.liveViewPtzController.zoomInCon.setImageResource(R.drawable.ptz_zoom_in_n)
                bind.liveViewPtzController.zoomOutCon.setImageResource(R.drawable.ptz_zoom_out_n)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (contPrevMode != contPtzMode) {
                    requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    systemTimeForPTZ = 0
                    contPrevMode = contPtzMode
                } else if (System.currentTimeMillis() - systemTimeForPTZ >= 500) {
                    requestPtzCommandManager.request(ITX.currentViewChannel - 1, contPtzMode)
                    systemTimeForPTZ = System.currentTimeMillis()
                }
            }
            return@setOnTouchListener v.performClick()
        }

        //iris control by PTZ iris
        bind.liveViewPtzController.irisOpenCon.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                contPrevMode = contPtzMode
                contPtzMode = PtzCommand.CONTINUOUS_IRIS_OPEN
                bind.liveViewPtzController.irisOpenCon.setImageResource(R.drawable.ptz_iris_open_t)
                bind.liveViewPtzController.irisCloseCon.setImageResource(R.drawable.ptz_iris_close_nt)
            } else if (event.action == MotionEvent.ACTION_UP) {
                contPtzMode = PtzCommand.STOP
                requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                bind.liveViewPtzController.irisOpenCon.setImageResource(R.drawable.ptz_iris_open_n)
                bind.liveViewPtzController.irisCloseCon.setImageResource(R.drawable.ptz_iris_close_n)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (contPrevMode != contPtzMode) {
                    requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    systemTimeForPTZ = 0
                    contPrevMode = contPtzMode
                } else if (System.currentTimeMillis() - systemTimeForPTZ >= 500) {
                    requestPtzCommandManager.request(ITX.currentViewChannel - 1, contPtzMode)
                    systemTimeForPTZ = System.currentTimeMillis()
                }
            }
            return@setOnTouchListener v.performClick()
        }
        bind.liveViewPtzController.irisCloseCon.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                contPrevMode = contPtzMode
                contPtzMode = PtzCommand.CONTINUOUS_IRIS_CLOSE
                bind.liveViewPtzController.irisOpenCon.setImageResource(R.drawable.ptz_iris_open_nt)
                bind.liveViewPtzController.irisCloseCon.setImageResource(R.drawable.ptz_iris_close_t)
            } else if (event.action == MotionEvent.ACTION_UP) {
                contPtzMode = PtzCommand.STOP
                requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                bind.liveViewPtzController.irisOpenCon.setImageResource(R.drawable.ptz_iris_open_n)
                bind.liveViewPtzController.irisCloseCon.setImageResource(R.drawable.ptz_iris_close_n)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (contPrevMode != contPtzMode) {
                    requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    systemTimeForPTZ = 0
                    contPrevMode = contPtzMode
                } else if (System.currentTimeMillis() - systemTimeForPTZ >= 500) {
                    requestPtzCommandManager.request(ITX.currentViewChannel - 1, contPtzMode)
                    systemTimeForPTZ = System.currentTimeMillis()
                }
            }
            return@setOnTouchListener v.performClick()
        }

        bind.liveViewPtzController.focusFarCon.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                contPrevMode = contPtzMode
                contPtzMode = PtzCommand.CONTINUOUS_FOCUS_FAR
                bind.liveViewPtzController.focusFarCon.setImageResource(R.drawable.ptz_focus_far_t)
                bind.liveViewPtzController.focusNearCon.setImageResource(R.drawable.ptz_focus_near_nt)
            } else if (event.action == MotionEvent.ACTION_UP) {
                contPtzMode = PtzCommand.STOP
                requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                bind.liveViewPtzController.focusFarCon.setImageResource(R.drawable.ptz_focus_far_n)
                bind.liveViewPtzController.focusNearCon.setImageResource(R.drawable.ptz_focus_near_n)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (contPrevMode != contPtzMode) {
                    requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    systemTimeForPTZ = 0
                    contPrevMode = contPtzMode
                } else if (System.currentTimeMillis() - systemTimeForPTZ >= 500) {
                    requestPtzCommandManager.request(ITX.currentViewChannel - 1, contPtzMode)
                    systemTimeForPTZ = System.currentTimeMillis()
                }
            }
            return@setOnTouchListener v.performClick()
        }
        bind.liveViewPtzController.focusNearCon.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                contPrevMode = contPtzMode
                contPtzMode = PtzCommand.CONTINUOUS_FOCUS_NEAR
                bind.liveViewPtzController.focusFarCon.setImageResource(R.drawable.ptz_focus_far_nt)
                bind.liveViewPtzController.focusNearCon.setImageResource(R.drawable.ptz_focus_near_t)
            } else if (event.action == MotionEvent.ACTION_UP) {
                contPtzMode = PtzCommand.STOP
                requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                bind.liveViewPtzController.focusFarCon.setImageResource(R.drawable.ptz_focus_far_n)
                bind.liveViewPtzController.focusNearCon.setImageResource(R.drawable.ptz_focus_near_n)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (contPrevMode != contPtzMode) {
                    requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    systemTimeForPTZ = 0
                    contPrevMode = contPtzMode
                } else if (System.currentTimeMillis() - systemTimeForPTZ >= 500) {
                    requestPtzCommandManager.request(ITX.currentViewChannel - 1, contPtzMode)
                    systemTimeForPTZ = System.currentTimeMillis()
                }
            }
            return@setOnTouchListener v.performClick()
        }

        bind.liveViewController.btnZoomIn.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                bind.liveViewController.sliderBarZoomControl.progress =
                    bind.liveViewController.sliderBarZoomControl.progress + 2
                // Setting progress from code reports fromUser as false, so the seek bar listener
                // does not rescale. The scale is applied here instead. Progress is read back after
                // SeekBar clamps it to its range, so a press at the limit does not push the scale
                // past it. Each press moves the scale by 0.2.
                bind.itxsurfaceview.drawer.doScaleCanvas(1 + bind.liveViewController.sliderBarZoomControl.progress.toDouble() / 10)
            }
            return@setOnTouchListener v.performClick()
        }

        bind.liveViewController.btnZoomOut.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                bind.liveViewController.sliderBarZoomControl.progress =
                    bind.liveViewController.sliderBarZoomControl.progress - 2
                bind.itxsurfaceview.drawer.doScaleCanvas(1 + bind.liveViewController.sliderBarZoomControl.progress.toDouble() / 10)
            }
            return@setOnTouchListener v.performClick()
        }

        bind.liveViewController.btnHdOnOff.setOnClickListener { view ->
            val button: Button = view as Button
            // Unlike the zoom button, the warning here does not stop the toggle below from
            // running.
            if ((ITX.deviceType == 4) &&
                (ITX.encodeMode > 0)
            ) {
                fisheyeWarningDialogManager.showAlertDialog()
            }

            if (SendRequestMsg.HD == "1") {
                SendRequestMsg.HD = "2"
                button.setTextColor(colorButtonText)
                button.setBackgroundResource(backgroundButton)
                play1stStream(false)
                changeIframeOnly(false)
            } else {
                // The model is matched as a substring of this list, not as an exact name. The
                // toast only warns, and HD is still switched on.
                if ((ITX.SDK_VERSION <= 16) &&
                    "INX-5007P, INB-5007PRH, IND-5007PRH, INDi-5007PR, Sunell 4M camera, INDi-3007PR, IND-3007PRH, INB-3007PRH, INB-3005PR, IND-3005PR, INDi-3005PR, NMZ-3000, IND-5005PR".contains(
                        ITX.CAMERA_MODEL[ITX.currentViewChannel - 1]
                    )
                ) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.warning_hd_not_support),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                SendRequestMsg.HD = "1"
                button.setTextColor(colorButtonTextActive)
                button.setBackgroundResource(backgroundButtonActive)
                play1stStream(true)
                changeIframeOnly(false)
            }

            // The button state and SendRequestMsg.HD have already changed at this point. A
            // CannotTransitStateException from play is only printed, so the stream state is not
            // rolled back.
            try {
                handler.sendMessage(
                    handler.obtainMessage().apply {
                        what = 2
                        arg2 = 0
                        obj = null
                    }
                )
                rtspTask.play()
            } catch (e: ITXRTSPTask.CannotTransitStateException) {
                e.printStackTrace()
            }
        }

        bind.liveViewPtzController.positionStepControlDown.setOnClickListener {
            // positionStep stays within 10 to 50 in steps of 10, starting at 50. Each button stops
            // at its limit instead of wrapping.
            if (positionStep > 10) {
                positionStep -= 10
                findViewById<TextView>(R.id.position_step_txt).apply {
                    text = String.format("%d", positionStep)
                    invalidate()
                }
            }
        }

        bind.liveViewPtzController.positionStepControlUp.setOnClickListener {
            if (positionStep < 50) {
                positionStep += 10
                findViewById<TextView>(R.id.position_step_txt).apply {
                    text = String.format("%d", positionStep)
                    invalidate()
                }
            }
        }

        bind.liveViewController.audioButton.setOnClickListener {
            bind.liveViewController.audioChannelLayout.let {
                it.visibility = if (it.visibility == View.GONE) View.VISIBLE else View.GONE
            }
        }

        // Channel buttons are looked up by resource name, audio_channel_0 up to audioInCount minus
        // 1.
        repeat(audioInCount) {
            findViewById<Button>(resources.getIdentifier("audio_channel_$it", "id", packageName))
                .setOnClickListener { view ->
                    repeat(audioInCount) {
                        val resId =
                            resources.getIdentifier("audio_channel_$it", "id", packageName)
                        findViewById<Button>(resId).setTextColor(colorButtonText)
                        // Index 0 is the off button. It never changes ITX.current_audio_channel or
                        // restarts the stream, and it only pauses audio further down.
                        if (it != 0 && view.id == resId) {
                            ITX.current_audio_channel = it
                            if (audio?.audioPlaying == false) {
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

                    val selectedButton = view as Button
                    selectedButton.setTextColor(colorButtonTextActive)
                    if (selectedButton.id == R.id.audio_channel_0) {
                        audio?.pauseAudio()
                    }

                    findViewById<Button>(R.id.audio_button).apply {
                        text = StringBuilder().apply {
                            append(resources.getString(R.string.video_play_btn_audio))
                            append("\n")
                            if (selectedButton.id == R.id.audio_channel_0) {
                                append(resources.getString(R.string.video_play_btn_off))
                            } else {
                                append(resources.getString(R.string.channel_short))
                                append(" ")
                                // This shows the last non-zero channel chosen, since only non-zero
                                // selections update current_audio_channel.
                                append(ITX.current_audio_channel)
                            }
                        }.toString()
                    }
                    bind.liveViewController.audioButton.invalidate()
                    bind.liveViewController.audioChannelLayout.visibility = View.GONE
                }
        }

        bind.liveViewController.alarmButton.setOnClickListener {
            bind.liveViewController.alarmChannelLayout.let {
                it.visibility = if (it.visibility == View.GONE) View.VISIBLE else View.GONE
            }
        }

        alarmChannel.forEachIndexed { index, alarmChannel ->
            alarmChannel.setOnClickListener {
                // The list index is passed through as the alarm channel number.
                onAlarmChannelClick(index, activity, it)
            }
        }

        bind.liveViewController.buttonLiveFisheyeDewarpingToggle.setOnClickListener {
            fisheyeDewarpingModeToggle()
        }

        bind.liveViewController.buttonLiveFisheyeSetupPosition.setOnClickListener {
            // Setup position works only when exactly one view is shown. Otherwise the click is
            // ignored.
            if (ITX.current_view_cnt != 1) return@setOnClickListener
            updateFisheyeButton()
        }

        resetFisheyeControl()

        val micButton = bind.liveViewController.micButton

        micButton.setOnClickListener { view ->
            val context = this
            // Without the permission, this click only requests it with code 1003 and does not
            // start recording. The flag and background stay unchanged until a later click.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1003
                )
            } else {
                // The flag takes the value returned by the branch, so the background, recorder
                // state and flag always change together.
                isAudioRecording =
                    if (isAudioRecording) {
                        view.setBackgroundResource(R.drawable.live_mic_off)
                        audioBackChannel.stopRecording()
                        false
                    } else {
                        view.setBackgroundResource(R.drawable.live_mic_on)
                        audioBackChannel.startRecording(context)
                        true
                    }
            }
        }
    }

}
