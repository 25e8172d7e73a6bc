package com.melsalix.nviewer.activities

import android.os.Build
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowInsets
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout

import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.FeatureChecker
import com.melsalix.nviewer.activities.util.JoystickView
import com.melsalix.stream.SendRequestMsg

class LiveViewActivity : VideoPlayBaseActivity() {

    /**
     * This is set once the first status has shown the menus.
     */
    private var isDoneMenuHideByStatus = false
    private var liveResponse: String? = null
    /**
     * The default prefix 0 takes the unconditional alarm branch.
     */
    private var modelNum = "00000"
    private val alarmChannel = ArrayList<Button>()
    private lateinit var fwver: String


    companion object

    override fun showHideControls(isShow: Boolean) {
        if (ITX.deviceType == 4) {
            showHideControlsForCamera()
        } else {
            showHideControlsForRecorder(isShow)
        }
    }

    private fun showHideControlsForRecorder(isShow: Boolean) {
        val liveViewController = bind.liveViewController
        // When the audio channel list is open, a tap only closes it and leaves the other controls
        // as they are.
        if (liveViewController.audioChannelLayout.visibility == View.VISIBLE) {
            liveViewController.audioChannelLayout.visibility = View.GONE
        } else {
            val ptzCtrl = findViewById<RelativeLayout>(R.id.live_view_ptz_controller)    // PTZ
            if (isShow) {
                // The R.string.full resource value picks the full layout behavior for each
                // resource variant.
                if (getString(R.string.full) == "full") {
                    if (isPtzMode()) {
                        ptzCtrl.visibility = View.VISIBLE
                        setVisibilityLiveViewControl(View.GONE)
                    } else {
                        ptzCtrl.visibility = View.GONE
                        // The extra single-view buttons exist only when one channel is shown.
                        if (ITX.current_view_cnt == 1) {
                            liveViewController.liveViewPtzModeButton.visibility = View.VISIBLE
                            if (ITX.usableHD) {
                                liveViewController.btnHdOnOff.visibility = View.VISIBLE
                            }
                            liveViewController.btnZoomOn.visibility = View.VISIBLE
                            liveViewController.titleBtnCaptureLive.visibility =  View.VISIBLE
                            liveViewController.buttonStartLiveRecording.visibility = if(!ITX.isVendor(this, ITX.APPNAME_ENEO)) View.VISIBLE else View.GONE
                            setVisibleControls(true)
                            bind.itxsurfaceview.drawer.setDefaultScreen()
                        }
                        setVisibilityLiveViewControl(View.VISIBLE)
                    }
                } else {
                    setVisibilityLiveViewControl(View.VISIBLE)
                }
            } else {
                if (getString(R.string.full) == "full") {
                    ptzCtrl.visibility = View.GONE
                }
                // The menus stay up while the zoom controller is on screen.
                if (!liveViewController.zoomController.isShown) {
                    setVisibilityLiveViewControl(View.GONE)
                    liveViewController.buttonStartLiveRecording.visibility = View.GONE
                }

                if (ITX.current_view_cnt == 1) {
                    if (ITX.eNT_Network_Connection == 4) {
                        liveViewController.liveViewPtzModeButton.visibility =  View.VISIBLE
                    }
                    if (ITX.usableHD) {
                        liveViewController.btnHdOnOff.visibility = View.VISIBLE
                    }
                    liveViewController.btnZoomOn.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showHideControlsForCamera() {
        val liveViewController = bind.liveViewController
        val encodeModeZero = ITX.encodeMode == 0
        val liveViewMenuVisible = liveViewController.liveViewMenu.visibility == View.VISIBLE

        // In encodeMode 0 this is blocked while dewarping. In other modes it is blocked while
        // zoomed.
        if ((encodeModeZero && !isFisheyeDewarpingMode) || (!encodeModeZero && !inZoom)) {
            setGoneIf(liveViewMenuVisible, liveViewController.btnHdOnOff, liveViewController.liveViewMenu, liveViewController.btnZoomOn)
        }
    }

    override fun changeIconOn(ch: Int) {
        val ch1: ImageView = findViewById(R.id.live_view_1ch)
        val ch4: ImageView = findViewById(R.id.live_view_4ch)
        val ch9: ImageView = findViewById(R.id.live_view_9ch)
        val ch16: ImageView = findViewById(R.id.live_view_16ch)

        // All icons are reset first, so only the matching count is lit. Any other count leaves
        // them all off.
        ch1.setBackgroundResource(R.drawable.live_view_1ch_off)
        ch4.setBackgroundResource(R.drawable.live_view_4ch_off)
        ch9.setBackgroundResource(R.drawable.live_view_9ch_off)
        ch16.setBackgroundResource(R.drawable.live_view_16ch_off)

        when (ch) {
            1 -> {
                ch1.setBackgroundResource(R.drawable.live_view_1ch_on)
            }
            4 -> {
                ch4.setBackgroundResource(R.drawable.live_view_4ch_on)
            }
            9 -> {
                ch9.setBackgroundResource(R.drawable.live_view_9ch_on)
                ch9.invalidate()
            }
            16 -> {
                ch16.setBackgroundResource(R.drawable.live_view_16ch_on)
            }
        }
    }

    /**
     * The queues are emptied and the sync flags set before the decoder is interrupted, so no stale
     * frame gets drawn after the stream changes.
     */
    override fun clearQueueAfterStream() {
        decoder.inputQueue?.clear()
        decoder.outputQueueBitmapData?.clear()
        bind.itxsurfaceview.drawer.syncManager.also{ sync ->
            sync.outputQueueclearFlag = true
            sync.inputQueueclearFlag = true
            sync.isFirstFrame = true
        }
        decoder.interruptDecoder()
        audio?.clearAudioQueue()
    }

    private fun setVisibilityLiveViewControl(visible: Int) {
        with (bind.liveViewController) {
            liveViewMenu.visibility = visible
            channelController.visibility = visible
        }
        if (isFisheyeCamera && isFisheyeDewarpingMode) {
            with (bind.liveViewController) {
                buttonLiveFisheyeSetupPosition.visibility = visible
                buttonLiveFisheyeDewarpingToggle.visibility = visible
            }
        }
        // The system bars are hidden on every change of control visibility, on API 35 and above
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
            window.insetsController?.hide(WindowInsets.Type.navigationBars())
        }

        // The fisheye controls are reset after every visibility change.
        resetFisheyeControl()
    }

    override fun changePTZVisibility() {
        super.changePTZVisibility()
        val positionStepController = findViewById<LinearLayout>(R.id.ptz_position_step)
        val joystickController = findViewById<JoystickView>(R.id.joystickView)
        val ptzController = findViewById<TableLayout>(R.id.ptz_controller)
        val focusControllerCon = findViewById<TableLayout>(R.id.focus_controller_con)
        val focusController = findViewById<TableLayout>(R.id.focus_controller)
        val fineControl = bind.liveViewPtzController.fineControl

        // Continuous PTZ swaps the step buttons and the PTZ table for the joystick.
        if (FeatureChecker.isSupportContinuousPtz(softwareVersion)) {
            positionStepController.visibility = View.GONE // Position Step 숨김
            ptzController.visibility = View.GONE
            focusController.visibility = View.INVISIBLE
            joystickController.visibility = View.VISIBLE
            focusControllerCon.visibility = View.VISIBLE
            // This is true unless the model matches one of the two names and the vendor matches as
            // well.
            if( !(ITX.getInfoModel().contains("UTM7G") || ITX.getInfoModel().contains("ANF8G")) || !ITX.infoVendor.contentEquals("TAKENAKA")){
                bind.liveViewPtzController.fineControlBackground.setImageResource(R.drawable.ptz_fine_ctrl_off_no_title)
            }
        } else {
            if( !(ITX.getInfoModel().contains("UTM7G") || ITX.getInfoModel().contains("ANF8G")) || !ITX.infoVendor.contentEquals("TAKENAKA")){
                positionStepController.visibility = View.GONE
            }
            ptzController.visibility = View.VISIBLE
            focusController.visibility = View.VISIBLE
            joystickController.visibility = View.GONE
            focusControllerCon.visibility = View.INVISIBLE
            fineControl.visibility = View.INVISIBLE
        }
    }

    override fun play1stStream(hdOn: Boolean) {
        super.play1stStream(hdOn)

        val btnHD = findViewById<Button>(R.id.btn_hd_on_off)

        if (hdOn) {
            // HD is "1" when on and "2" when off. In encodeMode -1 the stream index follows it,
            // and in mode 0 the channel mask is rebuilt instead.
            SendRequestMsg.HD = "1"
            btnHD.setBackgroundResource(backgroundButtonActive)
            btnHD.setTextColor(colorButtonTextActive)
            if (ITX.encodeMode == -1) {
                rtspTask.streamIndex = 1
            } else if (ITX.encodeMode == 0) {
                rtspTask.chMask = setChannelMask()
            }
            // I-frame-only mode is forced with HD only when SDK_VERSION is 16 or lower.
            if (ITX.SDK_VERSION <= 16) {
                changeIframeOnly(true)
            }
        } else {
            SendRequestMsg.HD = "2"
            btnHD.setBackgroundResource(backgroundButton)
            btnHD.setTextColor(colorButtonText)
            if (ITX.encodeMode == -1) {
                rtspTask.streamIndex = 2
            } else if (ITX.encodeMode == 0) {
                rtspTask.chMask = setChannelMask()
            }
            // Multi-channel views keep their I-frame setting. Only single view turns it off.
            if (ITX.current_view_cnt != 1) {
                return
            }
            changeIframeOnly(false)
        }
    }

    override fun checkedAlarmSupportHandler(response: String) {
        val responseMap = StringResponseParser.parseStringBodyToMap(response)
        val swverKey = "swver"
        if (responseMap.containsKey(swverKey)) {
            val swverMap = responseMap[swverKey] ?: ""
            if(swverMap.isNotEmpty()) {
                // ITX.swver is only overwritten by a non-empty value.
                ITX.also{ it.swver = swverMap }
            }
            val swverArray = swverMap.split(".")
            // swver is dot-separated. The first field becomes modelNum and the third becomes
            // fwver, which the status handler later reads.
            modelNum = swverArray[0]
            fwver = swverArray[2]
        }
    }

    override fun liveStatusAlarmHandler(response: String) {
        with(StringResponseParser.parseStringBodyToMap(response)) {
            get("act_alarm_out_dvr")?.apply {
                ITX.infoActAlarmOutDVR = this
                // The array is rebuilt when the output count changes, so indexes up to
                // infoAlarmOutDVR stay in bounds.
                if (ITX.actAlarmOutDVR.size != ITX.infoAlarmOutDVR) {
                    ITX.actAlarmOutDVR = arrayOfNulls(ITX.infoAlarmOutDVR)
                }
                ITX.infoActAlarmOutDVR?.also { actOut ->
                    (0 until ITX.infoAlarmOutDVR).forEach { index ->
                        if (Integer.parseInt(actOut[index].toString()) >= index) {
                            // Each character of act_alarm_out_dvr holds the state of one output,
                            // by position.
                            ITX.actAlarmOutDVR[index] = actOut[index].toString()
                        }
                    }
                }
            }

            (0 until ITX.infoAlarmOutDVR).forEach {
                // Outputs without a button are skipped.
                if (it >= alarmChannel.size)
                    return@forEach
                alarmChannel[it].setTextColor(
                    when {
                        // Only "1" marks an active output. A null entry keeps the normal color.
                        ITX.actAlarmOutDVR[it]?.let { value -> Integer.parseInt(value) } == 1 -> colorButtonTextActive
                        else -> colorButtonText
                    }
                )
            }
            ITX.loginGroup = get("login_group")
            var alarmButtonText = getResources().getString(R.string.video_play_btn_alarm)
            val nvrAlarmButtonText = alarmButtonText + "\n(NVR)"
            val dvrAlarmButtonText = alarmButtonText + "\n(DVR)"
            val swVersion = fwver
            var isVisibleAlarmButton = 0
            var visibleAlarmButtonID = View.GONE
            var visibleMicButtonID = View.GONE

            if (swVersion.length == 1) {
                isVisibleAlarmButton = 1
                visibleAlarmButtonID = View.VISIBLE
                visibleMicButtonID = View.VISIBLE
            } else if (swVersion.length < 2 || getString(R.string.app_name) == "iDVR-PRO Viewer") {
                alarmButtonText = nvrAlarmButtonText
                isVisibleAlarmButton = 1
            } else {
                // modelNum must start with two digits or these calls throw. The default "00000"
                // gives prefix 0, which falls into the else branch.
                val modelPrefix = modelNum.substring(0, 2)
                val modelPrefixInt = Integer.parseInt(modelPrefix)
                // MANAGER, USER 권한에 따른 이벤트, 음성 설정
                when (ITX.loginGroup) {
                    "MANAGER" -> {
                        ITX.eventMan = Integer.parseInt(get("eventman")!!)
                        if (ITX.eventMan == 1) {
                            visibleAlarmButtonID = View.VISIBLE
                        }
                        if (ITX.micMan == 1) {
                            visibleMicButtonID = View.VISIBLE
                        }
                    }
                    "USER" -> {
                        ITX.eventUsr = Integer.parseInt(get("eventusr")!!)
                        if (ITX.eventUsr == 1) {
                            visibleAlarmButtonID = View.VISIBLE
                        }
                        if (ITX.micUsr == 1) {
                            visibleMicButtonID = View.VISIBLE
                        }
                    }
                    else -> {
                        visibleAlarmButtonID = View.VISIBLE
                        visibleMicButtonID = View.VISIBLE
                    }
                }

                if(ITX.getInfoModel().contains("IPX"))
                    alarmButtonText = nvrAlarmButtonText
                else alarmButtonText = dvrAlarmButtonText


                // Example: modelNum "22123" gives prefix 22, and fwver "1061" gives "61", which is
                // at least 60, so the alarm is shown. Every prefix not listed always shows it.
                // This branch needs fwver to have at least four digits.
                when (modelPrefixInt) {
                    20, 22 -> {
                        val version = swVersion.substring(2, 4) // nn
                        if (Integer.parseInt(version) >= 60)  isVisibleAlarmButton = 1
                    }
                    29, 31, 32 -> {
                        val version = swVersion.substring(2, 4) // nn
                        if (Integer.parseInt(version) >= 21) isVisibleAlarmButton = 1
                    }
                    else -> {
                        isVisibleAlarmButton = 1
                    }
                }
            }

            findViewById<Button>(R.id.alarm_button).text = alarmButtonText
            // A zero gate always hides the alarm button. Otherwise the role-based value decides.
            findViewById<Button>(R.id.alarm_button).visibility = if (isVisibleAlarmButton == 0) View.GONE else visibleAlarmButtonID
            findViewById<View>(R.id.mic_button).visibility = visibleMicButtonID

            checkUiSupport()

            // && binds tighter than ||, so encodeMode 0 alone selects fisheye mode. Otherwise it
            // needs a square, non-zero frame in single view on a live, non-covert channel.
            // currentViewChannel is 1-based.
            if(rtspTask.imageHeight!=0 && rtspTask.imageHeight == rtspTask.imageWidth
                && ITX.current_view_cnt == 1 && ITX.actVloss[ITX.currentViewChannel-1] == "0" && ITX.infoCovertCh[ITX.currentViewChannel-1] == 0 || (ITX.encodeMode == 0) ){
                //Fisheye Mode
                if(!isFisheyeCamera) {
                    isFisheyeCamera = true
                    resetFisheyeControl()
                    // Zoom is left when switching into fisheye mode, so the two modes never
                    // overlap.
                    if(inZoom)
                        exitZoomMode()
                }
            }else{
                if(isFisheyeCamera) {
                    isFisheyeCamera = false
                    resetFisheyeControl()
                }
            }

            // While dewarping, the menus are hidden when the status arrives with both of them
            // showing.
            if (isFisheyeDewarpingMode && ( findViewById<View>(R.id.channel_controller).visibility == View.VISIBLE &&
                                           findViewById<View>(R.id.live_view_menu).visibility==View.VISIBLE) ) {
                setVisibilityLiveViewControl(View.GONE)
            }

            liveResponse = response

            // The menus are shown on the first status only. Later statuses leave the user's choice
            // alone.
            if (!isDoneMenuHideByStatus) {
                setVisibilityLiveViewControl(View.VISIBLE) // Show Menus
                isDoneMenuHideByStatus = true
            }
        }
    }

    override fun onRtspTaskFirstFrameReceived(what: Int, obj: Any?) {
    }

    override fun onRtspTaskEOFreceived(msg: String) {
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Pinching out gives a negative value and pinching in a positive one: a scaleFactor of
            // 1.1 sends -10, and 0.9 sends 10.
            var scaleFactor = 1 - detector.scaleFactor

            nativeSetZoom( scaleFactor * 100f)

            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // Zero is sent when the fingers lift, so the zoom stops instead of keeping the last
            // rate.
            nativeSetZoom(0f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Audio recording stops only after the base teardown has run.
        stopAudioRecording()
    }

    private external fun initEncryption()

    private external fun nativeSetZoom(zoom: Float)

    private external fun seedDecrypt(data: ByteArray): ByteArray?

    private external fun seedEncrypt(data: ByteArray, nDataSize: Int): ByteArray?
}
