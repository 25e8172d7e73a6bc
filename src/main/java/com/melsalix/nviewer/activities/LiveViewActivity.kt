/*
 * Shows live video from a connected recorder or camera and wires every control on the live screen:
 * 1/4/9/16 split switching, PTZ step and continuous moves, presets, digital zoom, fisheye
 * dewarping, snapshots, local recording, audio channels, the microphone back channel and alarm
 * outputs. View and playback state is shared through static ITX fields, so the split buttons
 * rewrite ITX.currentViewChannel and ITX.current_view_cnt, rebuild the rtspTask channel mask and
 * then replay the stream. PTZ actions go through requestPtzCommandManager, always for the 0-based
 * channel ITX.currentViewChannel - 1. onResume inflates a fresh binding, attaches listeners and
 * starts a daemon Timer that runs LiveStatusPollTask every 5000 ms; onPause cancels that timer.
 * Status text from the device reaches liveStatusAlarmHandler, which recolours alarm buttons,
 * applies login-group rights and switches fisheye handling on or off.
 */
package com.melsalix.nviewer.activities

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorvero.bigbrother.common.ITX
import com.melsalix.decoder.recording.RecordingHandleMessage
import com.melsalix.decoder.recording.RecordingStatus
import com.melsalix.decoder.recording.RecordingStatusManager
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.AlertDialogManager
import com.melsalix.nviewer.activities.util.AudioBackChannel
import com.melsalix.nviewer.activities.util.DiskLruImageCache
import com.melsalix.nviewer.activities.util.FeatureChecker
import com.melsalix.nviewer.activities.util.JoystickView
import com.melsalix.nviewer.activities.util.PtzCommand
import com.melsalix.nviewer.activities.util.RequestPtzCommandManager
import com.melsalix.nviewer.activities.util.ToastMassageManager
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.databinding.LiveViewOverlaySurfaceBinding
import com.melsalix.nviewer.view.PTZHelpDialog
import com.melsalix.stream.ITXRTSPTask
import com.melsalix.stream.SendRequestMsg
import com.melsalix.utils.CovertConfigure
import com.melsalix.videoview.OnImageSaveListener
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Timer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveViewActivity : VideoPlayBaseActivity() {
    companion object {
        /**
         * Request code used by the mic button when it asks for RECORD_AUDIO.
         * onRequestPermissionsResult has no branch for it, so granting the permission does not
         * start the back channel; the user has to tap the mic again.
         */
        const val RECORD_AUDIO = 1003
        const val PLAYBACK_FOR_RESULT = 3009
        /**
         * Request code passed when the log search screen is opened for a result. onActivityResult
         * never looks at the request code and reacts only to result code 5011.
         */
        const val SEARCH_BY_LOG_ACTIVITY = 5001
        const val SEARCH_BY_TIMELINE_ACTIVITY = 5001

        /**
         * Has the same value as the literal 5011 that onActivityResult compares with resultCode. A
         * child screen that returns this code makes the live view finish.
         */
        const val RTSP_DISCONNECT_BY_RELAY = 5011

        /**
         * Both this and CAPTURE_PERMISSON_CODE equal 1002. The capture listeners pass
         * CAPTURE_PERMISSON_CODE, and onRequestPermissionsResult only checks for that value, so a
         * result under either name goes down the snapshot path.
         */
        const val WRITE_EXTERNAL_STORAGE = 1002
        const val CAPTURE_PERMISSON_CODE = 1002

        /**
         * Turns the recorder's channel count into a visibility value. With ITX.infoDVRChannel = 8,
         * a limit of 8 gives VISIBLE and a limit of 16 gives GONE.
         */
        private fun hideIfDvrChannelIsLowerThan(channelLimit: Int): Int {
            return if (ITX.infoDVRChannel < channelLimit) View.GONE else View.VISIBLE
        }

        /**
         * Touch handler for the step-move up arrow. On press it highlights up and the centre and
         * dims the other arrows. On release it sends one UP command with positionStep and restores
         * the normal images. On cancel it only restores the images. It returns true for every
         * action, so the view keeps receiving the rest of the gesture.
         */
        private fun handleUpTouch(
            up: ImageView,
            left: ImageView,
            center: ImageView,
            right: ImageView,
            down: ImageView,
            act: LiveViewActivity,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    up.setImageResource(R.drawable.ptz_controller_up_t)
                    left.setImageResource(R.drawable.ptz_controller_left_nt)
                    center.setImageResource(R.drawable.ptz_controller_center_t)
                    right.setImageResource(R.drawable.ptz_controller_right_nt)
                    down.setImageResource(R.drawable.ptz_controller_down_nt)
                }

                MotionEvent.ACTION_UP -> {
                    // A release that arrives while requestPtzCommandManager.requested is true
                    // sends nothing, but the images are still reset below, so the button looks
                    // released either way.
                    if (!act.requestPtzCommandManager.requested) {
                        // ITX.currentViewChannel is 1-based and the PTZ request takes a 0-based
                        // index, so on-screen channel 1 is sent as 0.
                        act.requestPtzCommandManager.request(
                            ITX.currentViewChannel - 1,
                            PtzCommand.UP,
                            act.positionStep
                        )
                    }
                    up.setImageResource(R.drawable.ptz_controller_up_n)
                    left.setImageResource(R.drawable.ptz_controller_left_n)
                    center.setImageResource(R.drawable.ptz_controller_center_n)
                    right.setImageResource(R.drawable.ptz_controller_right_n)
                    down.setImageResource(R.drawable.ptz_controller_down_n)
                }

                MotionEvent.ACTION_CANCEL -> {
                    up.setImageResource(R.drawable.ptz_controller_up_n)
                    left.setImageResource(R.drawable.ptz_controller_left_n)
                    center.setImageResource(R.drawable.ptz_controller_center_n)
                    right.setImageResource(R.drawable.ptz_controller_right_n)
                    down.setImageResource(R.drawable.ptz_controller_down_n)
                }
            }
            // performClick runs for every action, not only on release, so a click listener on v
            // would fire on press, release and cancel alike.
            v.performClick()
            return true
        }

        /**
         * Same press/release/cancel cycle as handleUpTouch, but the left arrow is highlighted and
         * PtzCommand.LEFT is sent on release.
         */
        private fun handleLeftTouch(
            up: ImageView,
            left: ImageView,
            center: ImageView,
            right: ImageView,
            down: ImageView,
            act: LiveViewActivity,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    up.setImageResource(R.drawable.ptz_controller_up_nt)
                    left.setImageResource(R.drawable.ptz_controller_left_t)
                    center.setImageResource(R.drawable.ptz_controller_center_t)
                    right.setImageResource(R.drawable.ptz_controller_right_nt)
                    down.setImageResource(R.drawable.ptz_controller_down_nt)
                }

                MotionEvent.ACTION_UP -> {
                    if (!act.requestPtzCommandManager.requested) {
                        act.requestPtzCommandManager.request(
                            ITX.currentViewChannel - 1,
                            PtzCommand.LEFT,
                            act.positionStep
                        )
                    }
                    up.setImageResource(R.drawable.ptz_controller_up_n)
                    left.setImageResource(R.drawable.ptz_controller_left_n)
                    center.setImageResource(R.drawable.ptz_controller_center_n)
                    right.setImageResource(R.drawable.ptz_controller_right_n)
                    down.setImageResource(R.drawable.ptz_controller_down_n)
                }

                MotionEvent.ACTION_CANCEL -> {
                    up.setImageResource(R.drawable.ptz_controller_up_n)
                    left.setImageResource(R.drawable.ptz_controller_left_n)
                    center.setImageResource(R.drawable.ptz_controller_center_n)
                    right.setImageResource(R.drawable.ptz_controller_right_n)
                    down.setImageResource(R.drawable.ptz_controller_down_n)
                }
            }
            v.performClick()
            return true
        }

        /**
         * Same cycle as handleUpTouch, with the right arrow highlighted and PtzCommand.RIGHT sent
         * on release.
         */
        private fun handleRightTouch(
            up: ImageView,
            left: ImageView,
            center: ImageView,
            right: ImageView,
            down: ImageView,
            act: LiveViewActivity,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    up.setImageResource(R.drawable.ptz_controller_up_nt)
                    left.setImageResource(R.drawable.ptz_controller_left_nt)
                    center.setImageResource(R.drawable.ptz_controller_center_t)
                    right.setImageResource(R.drawable.ptz_controller_right_t)
                    down.setImageResource(R.drawable.ptz_controller_down_nt)
                }

                MotionEvent.ACTION_UP -> {
                    if (!act.requestPtzCommandManager.requested) {
                        act.requestPtzCommandManager.request(
                            ITX.currentViewChannel - 1,
                            PtzCommand.RIGHT,
                            act.positionStep
                        )
                    }
                    up.setImageResource(R.drawable.ptz_controller_up_n)
                    left.setImageResource(R.drawable.ptz_controller_left_n)
                    center.setImageResource(R.drawable.ptz_controller_center_n)
                    right.setImageResource(R.drawable.ptz_controller_right_n)
                    down.setImageResource(R.drawable.ptz_controller_down_n)
                }

                MotionEvent.ACTION_CANCEL -> {
                    up.setImageResource(R.drawable.ptz_controller_up_n)
                    left.setImageResource(R.drawable.ptz_controller_left_n)
                    center.setImageResource(R.drawable.ptz_controller_center_n)
                    right.setImageResource(R.drawable.ptz_controller_right_n)
                    down.setImageResource(R.drawable.ptz_controller_down_n)
                }
            }
            v.performClick()
            return true
        }

        /**
         * Same cycle as handleUpTouch, with the down arrow highlighted and PtzCommand.DOWN sent on
         * release.
         */
        private fun handleDownTouch(
            up: ImageView,
            left: ImageView,
            center: ImageView,
            right: ImageView,
            down: ImageView,
            act: LiveViewActivity,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    up.setImageResource(R.drawable.ptz_controller_up_nt)
                    left.setImageResource(R.drawable.ptz_controller_left_nt)
                    center.setImageResource(R.drawable.ptz_controller_center_t)
                    right.setImageResource(R.drawable.ptz_controller_right_nt)
                    down.setImageResource(R.drawable.ptz_controller_down_t)
                }

                MotionEvent.ACTION_UP -> {
                    if (!act.requestPtzCommandManager.requested) {
                        act.requestPtzCommandManager.request(
                            ITX.currentViewChannel - 1,
                            PtzCommand.DOWN,
                            act.positionStep
                        )
                    }
                    up.setImageResource(R.drawable.ptz_controller_up_n)
                    left.setImageResource(R.drawable.ptz_controller_left_n)
                    center.setImageResource(R.drawable.ptz_controller_center_n)
                    right.setImageResource(R.drawable.ptz_controller_right_n)
                    down.setImageResource(R.drawable.ptz_controller_down_n)
                }

                MotionEvent.ACTION_CANCEL -> {
                    up.setImageResource(R.drawable.ptz_controller_up_n)
                    left.setImageResource(R.drawable.ptz_controller_left_n)
                    center.setImageResource(R.drawable.ptz_controller_center_n)
                    right.setImageResource(R.drawable.ptz_controller_right_n)
                    down.setImageResource(R.drawable.ptz_controller_down_n)
                }
            }
            v.performClick()
            return true
        }

        /**
         * Two-button form of the arrow handlers. On press, iris open is highlighted and iris close
         * is dimmed. On release, IRIS_OPEN is sent with positionStep unless a request is pending,
         * and both images go back to normal.
         */
        private fun handleIrisOpenTouch(
            irisOpen: ImageView,
            irisClose: ImageView,
            act: LiveViewActivity,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    irisOpen.setImageResource(R.drawable.ptz_iris_open_t)
                    irisClose.setImageResource(R.drawable.ptz_iris_close_nt)
                }

                MotionEvent.ACTION_UP -> {
                    if (!act.requestPtzCommandManager.requested) {
                        act.requestPtzCommandManager.request(
                            ITX.currentViewChannel - 1,
                            PtzCommand.IRIS_OPEN,
                            act.positionStep
                        )
                    }
                    irisOpen.setImageResource(R.drawable.ptz_iris_open_n)
                    irisClose.setImageResource(R.drawable.ptz_iris_close_n)
                }

                MotionEvent.ACTION_CANCEL -> {
                    irisOpen.setImageResource(R.drawable.ptz_iris_open_n)
                    irisClose.setImageResource(R.drawable.ptz_iris_close_n)
                }
            }
            v.performClick()
            return true
        }

        /**
         * Mirror of handleIrisOpenTouch: iris close is highlighted on press and IRIS_CLOSE is sent
         * on release.
         */
        private fun handleIrisCloseTouch(
            irisOpen: ImageView,
            irisClose: ImageView,
            act: LiveViewActivity,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    irisOpen.setImageResource(R.drawable.ptz_iris_open_nt)
                    irisClose.setImageResource(R.drawable.ptz_iris_close_t)
                }

                MotionEvent.ACTION_UP -> {
                    if (!act.requestPtzCommandManager.requested) {
                        act.requestPtzCommandManager.request(
                            ITX.currentViewChannel - 1,
                            PtzCommand.IRIS_CLOSE,
                            act.positionStep
                        )
                    }
                    irisOpen.setImageResource(R.drawable.ptz_iris_open_n)
                    irisClose.setImageResource(R.drawable.ptz_iris_close_n)
                }

                MotionEvent.ACTION_CANCEL -> {
                    irisOpen.setImageResource(R.drawable.ptz_iris_open_n)
                    irisClose.setImageResource(R.drawable.ptz_iris_close_n)
                }
            }
            v.performClick()
            return true
        }


        /**
         * Same two-button cycle for the focus pair, sending FOCUS_FAR on release.
         */
        private fun handleFocusFarTouch(
            focusFar: ImageView,
            focusNear: ImageView,
            act: LiveViewActivity,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    focusFar.setImageResource(R.drawable.ptz_focus_far_t)
                    focusNear.setImageResource(R.drawable.ptz_focus_near_nt)
                }

                MotionEvent.ACTION_UP -> {
                    if (!act.requestPtzCommandManager.requested) {
                        act.requestPtzCommandManager.request(
                            ITX.currentViewChannel - 1,
                            PtzCommand.FOCUS_FAR,
                            act.positionStep
                        )
                    }
                    focusFar.setImageResource(R.drawable.ptz_focus_far_n)
                    focusNear.setImageResource(R.drawable.ptz_focus_near_n)
                }

                MotionEvent.ACTION_CANCEL -> {
                    focusFar.setImageResource(R.drawable.ptz_focus_far_n)
                    focusNear.setImageResource(R.drawable.ptz_focus_near_n)
                }
            }
            v.performClick()
            return true
        }

        /**
         * Same two-button cycle for the focus pair, sending FOCUS_NEAR on release.
         */
        private fun handleFocusNearTouch(
            focusFar: ImageView,
            focusNear: ImageView,
            act: LiveViewActivity,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    focusFar.setImageResource(R.drawable.ptz_focus_far_nt)
                    focusNear.setImageResource(R.drawable.ptz_focus_near_t)
                }

                MotionEvent.ACTION_UP -> {
                    if (!act.requestPtzCommandManager.requested) {
                        act.requestPtzCommandManager.request(
                            ITX.currentViewChannel - 1,
                            PtzCommand.FOCUS_NEAR,
                            act.positionStep
                        )
                    }
                    focusFar.setImageResource(R.drawable.ptz_focus_far_n)
                    focusNear.setImageResource(R.drawable.ptz_focus_near_n)
                }

                MotionEvent.ACTION_CANCEL -> {
                    focusFar.setImageResource(R.drawable.ptz_focus_far_n)
                    focusNear.setImageResource(R.drawable.ptz_focus_near_n)
                }
            }
            v.performClick()
            return true
        }

    }

    /**
     * Assigned in onResume on every resume, so the whole view tree and every listener are rebuilt
     * each time. Any method that reads bind before the first onResume would hit an uninitialised
     * lateinit.
     */
    lateinit var bind : LiveViewOverlaySurfaceBinding

    /**
     * Set once the first status reply has forced the menus visible, so later replies in
     * liveStatusAlarmHandler do not show them again.
     */
    private var isDoneMenuHideByStatus = false
    /**
     * Shown when preset set or go is tapped while ITX.current_ptz_preset_num is 0, which means no
     * preset has been chosen.
     */
    private lateinit var presetSetFailMessage: ToastMassageManager

    /**
     * Touch-down position inside the P2P warning banner, used while the banner is dragged. It is
     * lateinit, so a MOVE event needs an earlier DOWN event to have set it.
     */
    private lateinit var eventStartPoint: Pair<Float, Float>
    private var adapterSpnPositionStepItem: ArrayAdapter<CharSequence>? = null

    /**
     * False at start. Each tap of the fine control button lays out the PTZ panel for the current
     * value and then flips it. Tapping while it is false shows the step pad and hides the
     * joystick, leaving it true.
     */
    private var isFineControlOn = false

    /**
     * Built in onCreate from conn and retrofitManager. Every PTZ, preset and continuous-move
     * request of this screen goes through this one instance, so its requested flag is shared by
     * all buttons.
     */
    private lateinit var requestPtzCommandManager: RequestPtzCommandManager
    /**
     * Set after a SET_PRESET request is sent and cleared by either completion callback.
     */
    private var ptzPresetSetFlag = false
    private lateinit var noPermissionToastManager: ToastMassageManager
    /**
     * Its message is formatted once in onCreate with the encode mode current at that time. A later
     * change of ITX.encodeMode does not update the text.
     */
    private lateinit var fisheyeWarningDialogManager: AlertDialogManager
    private var audioBackChannel = AudioBackChannel()

    /**
     * Tracks whether the mic back channel was started here, so stopAudioRecording only calls
     * stopRecording on a running channel.
     */
    private var isAudioRecording = false

    /**
     * Step size sent with step-move PTZ commands. The step buttons keep it between 10 and 50 in
     * steps of 10: 50 goes to 40, 30, 20, 10 and no lower.
     */
    private var positionStep: Int = 50
    /**
     * Replaced by the first dot-separated field of swver in checkedAlarmSupportHandler. Its first
     * two characters choose the version rule for the alarm button in liveStatusAlarmHandler.
     */
    private var modelNum = "00000"

    /**
     * Raw display size read in onResume. It bounds where the P2P warning banner may be dragged.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var titleBarHeight = 0

    /**
     * Last status body handled by liveStatusAlarmHandler. onAlarmChannelClick replays it so the
     * alarm buttons are refreshed before the toggle reply arrives.
     */
    private var liveResponse: String? = null
    /**
     * Time of the last continuous PTZ request. A value of 0 makes the next same-mode event send at
     * once, because the gap from 0 to the current epoch time is far above the 250 or 500 ms
     * throttle.
     */
    private var systemTimeForPTZ: Long = 0

    /**
     * One button per recorder alarm output, in output order. The list index is therefore the
     * output index passed to onAlarmChannelClick.
     */
    private val alarmChannel: ArrayList<Button> = ArrayList()
    /**
     * Third dot-separated field of swver. Its length and its characters 2–3 decide alarm and mic
     * visibility in liveStatusAlarmHandler.
     */
    private var fwver =""

    /**
     * Current continuous PTZ command and the one before it. When they differ, the next event sends
     * a stop; when they match, the command is repeated under the throttle.
     */
    private var contPtzMode = PtzCommand.STOP
    private var contPrevMode = PtzCommand.STOP

    /**
     * Gate for the focus auto and focus default buttons. It is cleared when a focus request goes
     * out and set again by callbackBlank on response or failure, so only one focus request is
     * outstanding at a time.
     */
    var ptzResponseFlag: Boolean = true
    var alarmResponseFlag: Boolean = true
    /**
     * Set on the first disconnect release, so a repeated touch or click does not run closeActivity
     * and finish again.
     */
    var mActivityFinish: Boolean = false

    private var _liveStatusTimer: Timer? = null
    /**
     * Creates the timer on first access. Timer(true) runs on a daemon thread. After
     * destroyLiveStatusTimer, the next access builds a new Timer, because a cancelled
     * java.util.Timer refuses new tasks.
     */
    private val liveStatusTimer: Timer get() {
        if (_liveStatusTimer == null) {
            _liveStatusTimer = Timer(true)
        }
        return _liveStatusTimer!!
    }
    /**
     * Cancels and forgets the timer. A second call finds null and does nothing.
     */
    private fun destroyLiveStatusTimer() {
        if (_liveStatusTimer != null) {
            _liveStatusTimer?.cancel()
            _liveStatusTimer = null
        }
    }
    /**
     * Returns a new task on each call, because a java.util.TimerTask can be scheduled only once
     * and onResume schedules again after every pause.
     */
    private fun getLiveStatusTimerTask(): LiveStatusPollTask {
        return LiveStatusPollTask(this)
    }

    /**
     * Applies the same state to every view: GONE for all when condition is true, VISIBLE for all
     * when it is false.
     */
    private fun <T : View> setGoneIf(condition: Boolean, vararg views: T) {
        for (view in views) {
            view.visibility = if (condition) View.GONE else View.VISIBLE
        }
    }
    private fun <T : View> setVisibility(id: Int, status: Int) {
        (findViewById<T>(id)).visibility = status
    }
    /**
     * Looks up each id separately with findViewById. Every id must exist in the current layout,
     * because the single-id overload dereferences the result.
     */
    private fun <T : View> setVisibility(ids: Array<Int>, status: Int) {
        for (id in ids) {
            setVisibility<T>(id, status)
        }
    }
    /**
     * Stops the back channel only if it was started. If stopRecording throws
     * IllegalStateException, the message is logged and isAudioRecording stays true.
     */
    private fun stopAudioRecording() {
        if (isAudioRecording) {
            try {
                audioBackChannel.stopRecording()
                isAudioRecording = false
            } catch (e: IllegalStateException) {
                Log.w("[WARNING]", e.message ?: "Please call audioBackChannel.startRecording()")
            }
        }
    }
    /**
     * Names ITX.encodeMode for the fisheye warning text. Values 0 to 4 map to a layout name;
     * anything else, such as the -1 seen in play1stStream, gives "Not Fisheye".
     */
    private fun getFisheyeEncodingModeMessage(encodingMode: Int): String {
        return when (encodingMode) {
            0 -> "FISHEYE"
            1 -> "PANORAMA"
            2 -> "4PTZ"
            3 -> "FISHEYE+3PTZ"
            4 -> "FISHEYE+PANORAMA+3PTZ"
            else -> "Not Fisheye"
        }
    }
    private fun updateFisheyeButton() {
        // Advance to the next mounting orientation
        val (mountingState, mountingPosition) = when(bind.itxsurfaceviewOpenGl.GetCameraOrientation()) {
            // Orientation 0 becomes 1 (ceiling), 1 becomes 2 (ground), and 2 or any other value
            // becomes 0 (wall). The pair carries the new state and the label for it.
            0 -> Pair(1, resources.getString(R.string.fisheye_ceiling))
            1 -> Pair(2, resources.getString(R.string.fisheye_ground))
            else -> Pair(0, resources.getString(R.string.fisheye_wall))
        }
        // Reads isFisheyeDewarpingMode as it is at the time of the call.
        // fisheyeDewarpingModeToggle calls this before it flips that flag.
        val fisheyeDewarpingMode = if (isFisheyeDewarpingMode) getString(R.string.fisheye_on) else getString(R.string.fisheye_off)
        bind.itxsurfaceviewOpenGl.SetCameraOrientation(mountingState)
        bind.liveViewController.apply {
            buttonLiveFisheyeSetupPosition.text = mountingPosition
            buttonLiveFisheyeDewarpingToggle.text = fisheyeDewarpingMode
        }
    }
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts the
     * message. That is why it can show toasts and change buttons.
     */
    private val liveRecordingHandler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only messages with what RecordingStatusManager.MESSAGE are handled; all others are
            // ignored.
            if (msg.what == RecordingStatusManager.MESSAGE) {
                // For this what value, msg.obj must be a RecordingHandleMessage; otherwise the
                // cast throws.
                val recordingHandleMessage = msg.obj as RecordingHandleMessage
                val stopReason = recordingHandleMessage.reason
                // DEBUG reasons show arg1 in a raw text. Every other reason maps to a string
                // resource: both storage errors share one text, and unlisted reasons fall back to
                // the completion text.
                var message = if (stopReason == RecordingStatus.DEBUG) {
                    "[Recording Debug: ${msg.arg1}]"
                } else {
                    getString(
                        when (stopReason) {
                            RecordingStatus.ERR_EMPTY_FRAME -> R.string.video_play_message_recording_fail_no_video
                            RecordingStatus.ERR_VIDEO_LOSS -> R.string.video_play_message_recording_fail_video_loss
                            RecordingStatus.ERR_NOT_ENOUGH_SPACE -> R.string.video_play_message_recording_fail_lack_of_storage
                            RecordingStatus.ERR_STORAGE_LIMIT_REACHED -> R.string.video_play_message_recording_fail_lack_of_storage
                            RecordingStatus.ERR_RESTART -> R.string.video_play_message_recording_change_resolution
                            RecordingStatus.ERR_TIME_EXPIRED -> R.string.video_play_message_recording_finish_timeover
                            RecordingStatus.ERR_NORMAL -> R.string.video_play_message_recording_complete
                            else -> R.string.video_play_message_recording_complete
                        }
                    )
                }
                Toast.makeText(this@LiveViewActivity, message, Toast.LENGTH_LONG).show()

                // Only video loss stops the decoder's recording from here. Other reasons get no
                // stop call from this handler.
                if (recordingHandleMessage.reason == RecordingStatus.ERR_VIDEO_LOSS) {
                    decoder.stopRecording()
                }
                // ERR_RESTART keeps the recording controls as they are. Every other reason, DEBUG
                // included, hides the stop button, resets the start button's look and restores the
                // normal controls.
                if (recordingHandleMessage.reason != RecordingStatus.ERR_RESTART) {
                    bind.liveViewController.apply {
                        buttonStopLiveRecording.visibility = View.GONE

                        buttonStartLiveRecording.setBackgroundResource(R.drawable.live_view_btn01_off)
                        buttonStartLiveRecording.setTextColor(colorButtonText)
                    }
                    setVisibleControls(true)
                }
                // Only a DONE reason on API 29 or later copies the finished file into the shared
                // video collection. On older versions the file stays in the app's DCIM directory,
                // where the start button put it.
                if (recordingHandleMessage.reason == RecordingStatus.DONE && Build.VERSION.SDK_INT >= 29) {
                    // Each early return here leaves the recorded file untouched in the app
                    // directory.
                    val path = recordingHandleMessage.targetPass ?: return
                    val file = File(path)

                    if (!(file.exists() and file.isFile)) return

                    val values = ContentValues()
                    // The entry lands under DCIM/smartview of shared storage, and IS_PENDING = 1
                    // keeps it hidden from other apps until the copy completes.
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/smartview")
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    values.put(MediaStore.Video.Media.IS_PENDING, 1)

                    // If the insert or the descriptor open returns null, nothing is copied and the
                    // private file stays.
                    val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return
                    val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "w", null) ?: return

                    // The use blocks close the descriptor and both streams even when a read or
                    // write throws. An IOException deletes the half-written MediaStore entry, and
                    // the source file survives because its delete only runs after a complete copy.
                    try { parcelFileDescriptor.use { pfd ->
                        FileOutputStream(pfd.fileDescriptor).use {
                            BufferedInputStream(FileInputStream(file), 1024 * 8).use { inputStream ->
                                val array = ByteArray(1024 * 8)
                                // Copies in 8192-byte chunks until available() reports nothing
                                // left. A read that returns 0 or -1 writes nothing.
                                while (inputStream.available() > 0) {
                                    val count = inputStream.read(array)
                                    if (count > 0) {
                                        it.write(array, 0, count)
                                    }
                                }
                            }
                            // The private file is deleted only after the full copy. Clearing
                            // IS_PENDING afterwards publishes the entry.
                            file.delete()
                            values.clear()
                            values.put(MediaStore.Video.Media.IS_PENDING, 0)
                            contentResolver.update(uri, values, null, null)
                        }
                    } } catch (e: IOException) { contentResolver.delete(uri, null, null) }
                }
            }
        }
    }
    /**
     * Shows the text of a snapshot result as a short toast on the main looper. It only acts on
     * what = 10000, the code imageSaveListener sends.
     */
    val imageSaveHandler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            if(msg.what == 10000){
                Toast.makeText(this@LiveViewActivity,msg.obj.toString(), Toast.LENGTH_SHORT).show()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Called back by the drawer's imageSave, and by this activity with false when imageSave
     * refuses to start. It never shows UI itself; the text is posted to imageSaveHandler, so the
     * toast is shown on the main looper whatever thread calls back.
     */
    private var imageSaveListener = object : OnImageSaveListener{
        var msgSave:String? = null
        override fun onImageSaveProc(isSuccess: Boolean, savePath: Any?) {
            msgSave = when(isSuccess) {
                true ->{
                    // The success text has a format placeholder that String.format fills with
                    // savePath. A failure uses a fixed text and ignores savePath.
                    var msg = resources.getString(R.string.video_play_message_snapshot_complete)
                    String.format(msg, savePath)
                }
                else->{
                    resources.getString(R.string.video_play_message_snapshot_fail)
                }

            }
            imageSaveHandler.let {
                val message = imageSaveHandler.obtainMessage().apply {
                    this.what = 10000
                    this.arg2 = 0
                    this.obj = msgSave
                }
                it.sendMessage(message)
            }
        }
    }

    /**
     * Ignores the body. Its only job is to reopen the ptzResponseFlag gate on either outcome, so a
     * failed focus request does not lock the focus buttons.
     */
    private var callbackBlank = object : Callback<String> {
        override fun onResponse(call: Call<String>,response: Response<String>) {
            ptzResponseFlag = true
        }

        override fun onFailure(call: Call<String>,t: Throwable) {
            ptzResponseFlag = true
        }
    }
    /**
     * Sends a relay toggle for alarm output triggerIdx using the connection's URL and credentials.
     * The result arrives later, on callback.
     */
    private fun requestAlarmToggle(conn: Connection,callback: Callback<String>,triggerIdx: Int) {
        retrofitManager.setRelayToggle(conn.fullURL,conn.userId,conn.userPw).request(triggerIdx).enqueue(callback)
    }
    /**
     * Completion callbacks of the SET_PRESET request sent by the preset set button; either way
     * the request is no longer pending.
     */
    private fun presetSetSuccess() {
        ptzPresetSetFlag = false
    }
    private fun presetSetFailure() {
        ptzPresetSetFlag = false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any setContentView. onResume sets the content
        // later, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Keep Displays on on LiveViewActivity Created
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // On API 35 and up, the decor view is padded at the bottom by the navigation-bar inset so
        // controls are not drawn under it, and both bars are hidden through the insets controller.
        // Older versions use the deprecated FLAG_FULLSCREEN instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val bottomSafeAreaHeight =
                    insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                v.setPadding(0, 0, 0, bottomSafeAreaHeight)
                // Returning the insets unconsumed passes them on to child views.
                insets
            }

            window.insetsController?.hide(WindowInsets.Type.statusBars())
            window.insetsController?.hide(WindowInsets.Type.navigationBars())

        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Set to 0 only when the model contains UTM7G or ANF8G and ITX.infoVendor equals the
        // checked vendor string; every other device gives 1.
        val currentDeviceSize = when((ITX.infoModel.contains("UTM7G")||ITX.infoModel.contains("ANF8G"))
                    &&(ITX.infoVendor.contentEquals("TAKENAKA"))){
            true -> 0
            else -> 1
        }

        // Resets the step to its maximum before super.onCreate, so every new live view starts at
        // 50.
        positionStep = 50
        super.onCreate(savedInstanceState)

        // conn!! throws if the base class has not set conn by the time super.onCreate returns, so
        // these managers depend on that order.
        requestPtzCommandManager = RequestPtzCommandManager(conn!!, retrofitManager)
        noPermissionToastManager = ToastMassageManager(baseContext, this.getString(R.string.no_permission))
        presetSetFailMessage = ToastMassageManager(baseContext, this.getString(R.string.ptz_control_preset_message_set_fail_less_then_one))
        // The warning text inserts the name from getFisheyeEncodingModeMessage, e.g. encode mode 2
        // gives "4PTZ".
        fisheyeWarningDialogManager = AlertDialogManager(
            this,
            String.format(
                this.getString(R.string.fisheye_current_not_support_this_feature),
                getFisheyeEncodingModeMessage(ITX.encodeMode)
            )
        )
    }

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		// Only the capture request is handled. The result for RECORD_AUDIO falls through with no
		// action.
		if (requestCode == CAPTURE_PERMISSON_CODE) {
			// An empty grantResults, as after a cancelled dialog, counts as denied and shows the
			// denial toast.
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// When CovertConfigure reports the current channel as covert, no image is saved
				// and a no-data toast is shown instead.
				if (CovertConfigure.getCovert(ITX.currentViewChannel - 1).not()) {
						// A false return means the save never started, so the listener is called
						// directly with a failure to show the failure toast.
						if(bind.itxsurfaceview.drawer.imageSave(ITX.currentViewChannel - 1, baseContext, imageSaveListener).not()){
							imageSaveListener.onImageSaveProc(false, null)
						}
				}else{
					Toast.makeText(baseContext,getString(R.string.rtsp_no_data),Toast.LENGTH_LONG).show()
				}
			} else {
				Toast.makeText(
					this,
					getString(R.string.capture_permission_denied_msg),
					Toast.LENGTH_SHORT
				).show()
			}
		}
	}

	/**
	 * Finds the button whose id name is nvr_alarm_out_<idx> and tags it with idx under
	 * R.id.TAG_KEY_INDEX. The layout must define that id, or the setTag call dereferences a
	 * missing view.
	 */
	private fun setTagToAlarmOutButton(idx: Int): Button {
		val btn = findViewById<Button>(resources.getIdentifier("nvr_alarm_out_$idx", "id", packageName))
		btn.setTag(R.id.TAG_KEY_INDEX, idx)
		return btn
	}

	override fun onResume() {
		// A fresh binding replaces the whole view tree on every resume. All listeners below and in
		// initTouchEvent are therefore attached again to the new views.
		bind = LiveViewOverlaySurfaceBinding.inflate(layoutInflater)
		setContentView(bind.root)

		// The back image leaves PTZ mode only while the progress bar exists and is not showing, so
		// it is ignored during loading.
		bind.liveViewPtzController.titleBtnBackImage.setOnClickListener {
			if (progressbar != null && !progressbar!!.isShown) {
				// PTZ control release
				isPtzMode = false
				setVisibilityLiveViewControl(View.VISIBLE)
				bind.liveViewPtzController.root.visibility = View.GONE
			}
		}

		// Switching to single view keeps the first channel of the current page. With 4 views on
		// channel 7: i = 6 and 6 / 4 * 4 + 1 = 5. With 9 views on channel 12: 11 / 9 * 9 + 1 = 10.
		bind.liveViewController.liveView1ch.setOnClickListener { view ->
			if (getString(R.string.full) == "full") {
				bind.liveViewController.liveViewPtzModeButton.visibility = View.VISIBLE
			}
			if (ITX.usableHD) {
				bind.liveViewController.btnHdOnOff.visibility = View.VISIBLE
			}
			bind.liveViewController.btnZoomOn.visibility = View.VISIBLE
			bind.liveViewController.titleBtnCaptureLive.visibility = View.VISIBLE
			// The recording button is hidden when app_name equals ITX.APPNAME_ENEO, and shown
			// otherwise.
			bind.liveViewController.buttonStartLiveRecording.visibility =
				if (resources.getString(R.string.app_name) == ITX.APPNAME_ENEO) View.GONE else View.VISIBLE

			val i = (ITX.currentViewChannel - 1)
			ITX.currentViewChannel =
				if (ITX.current_view_cnt == 9) i / 9 * 9 + 1 else i / 4 * 4 + 1
			ITX.current_view_cnt = 1
			decoder.currentViewCount = ITX.current_view_cnt
			changeIconOn(ITX.current_view_cnt)

			/*
			 * Framerate 조정
			 */

			if (ITX.current_view_cnt == 1)
				// current_view_cnt was set to 1 just above, so single view always gets maxFrame
				// 15.
				ITX.maxFrame = 15

			rtspTask.setChMask(setChannelMask())
			// With HD "1" the first stream restarts in HD. Otherwise it restarts in SD, and
			// I-frame-only mode, which multi-view may have turned on, is switched off.
			if (SendRequestMsg.HD == "1") {
				play1stStream(true)
			} else {
				play1stStream(false)
				changeIframeOnly(false)

			}
			// A CannotTransitStateException from play is only printed. The split stays switched
			// even if playback did not restart.
			try {
				rtspTask.play()
			} catch (e: ITXRTSPTask.CannotTransitStateException) {
				e.printStackTrace()
			}
		}

		// Leaving single view hides every single-view control. In 4-split, the page start is the
		// nearest lower multiple of 4 plus 1: from 9-split on channel 14, 13 / 9 * 9 + 1 = 10;
		// from single view on channel 7, 6 / 4 * 4 + 1 = 5.
		bind.liveViewController.liveView4ch.setOnClickListener { view ->
			if (getString(R.string.full) == "full") {
				bind.liveViewController.liveViewPtzModeButton.visibility = View.INVISIBLE
			}
			bind.liveViewController.btnHdOnOff.visibility = View.GONE
			bind.liveViewController.btnZoomOn.visibility = View.GONE
			bind.liveViewController.titleBtnCaptureLive.visibility = View.GONE
			bind.liveViewController.buttonStartLiveRecording.visibility = View.GONE

			// Fisheye controls are reset and any local recording is stopped before leaving single
			// view, since their buttons are hidden in multi-view.
			resetFisheyeControl()
			stopRecording()

			if (ITX.current_view_cnt == 9) {
				//1~9cam에서 9CH view mode에서 4CH view mode로 변경
				ITX.currentViewChannel =
					(ITX.currentViewChannel - 1) / 9 * 9 + 1
			} else {
				ITX.currentViewChannel =
					(ITX.currentViewChannel - 1) / 4 * 4 + 1
			}
			ITX.current_view_cnt = 4
			decoder.currentViewCount = ITX.current_view_cnt
			changeIconOn(ITX.current_view_cnt)

			/*
			 * Framerate 조정
			 */
			ITX.maxFrame = 3
			rtspTask.setChMask(setChannelMask())

			// Takes the fourth dot-separated field of ITX.swver. A null swver leaves subVersion
			// null; a swver with fewer than four fields makes get(3) throw.
			val version = ITX.swver
			val splitVersion = version?.split(".")
			val subVersion = splitVersion?.get(3)
			// Connection types 4 and 2 keep full frames. Type 3 uses I-frames only unless the
			// fourth version field is 58 or 58A. Any other type leaves the I-frame setting as it
			// was.
			when (ITX.eNT_Network_Connection) {
				4, 2 -> {
					changeIframeOnly(false)
				}

				3 -> {
					if (subVersion == "58" || subVersion == "58A") {
						changeIframeOnly(false)
					} else {
						changeIframeOnly(true)
					}
				}
			}
			play1stStream(false)
			try {
				rtspTask.play()
			} catch (e: ITXRTSPTask.CannotTransitStateException) {
				e.printStackTrace()
			}
		}

		// 9-split always restarts at channel 1, with maxFrame 0 and I-frames only, whatever page
		// was shown before.
		bind.liveViewController.liveView9ch.setOnClickListener { view ->
			bind.liveViewController.liveViewPtzModeButton.visibility = View.INVISIBLE
			bind.liveViewController.btnHdOnOff.visibility = View.GONE
			bind.liveViewController.btnZoomOn.visibility = View.GONE
			bind.liveViewController.titleBtnCaptureLive.visibility = View.GONE
			bind.liveViewController.buttonStartLiveRecording.visibility = View.GONE

			resetFisheyeControl()
			stopRecording()
			ITX.current_view_cnt = 9
			decoder.currentViewCount = ITX.current_view_cnt
			changeIconOn(ITX.current_view_cnt)
			ITX.currentViewChannel = 1

			ITX.maxFrame = 0
			rtspTask.setChMask(setChannelMask())
			changeIframeOnly(true)
			play1stStream(false)
			try {
				rtspTask.play()
			} catch (e: ITXRTSPTask.CannotTransitStateException) {
				e.printStackTrace()
			}
		}

		// 16-split follows the 9-split path: channel 1, maxFrame 0 and I-frames only.
		bind.liveViewController.liveView16ch.setOnClickListener { view ->
			bind.liveViewController.liveViewPtzModeButton.visibility = View.INVISIBLE
			bind.liveViewController.btnHdOnOff.visibility = View.GONE
			bind.liveViewController.btnZoomOn.visibility = View.GONE
			bind.liveViewController.titleBtnCaptureLive.visibility = View.GONE
			bind.liveViewController.buttonStartLiveRecording.visibility = View.GONE

			resetFisheyeControl()
			stopRecording()
			ITX.current_view_cnt = 16
			decoder.currentViewCount = ITX.current_view_cnt
			changeIconOn(ITX.current_view_cnt)
			ITX.currentViewChannel = 1

			ITX.maxFrame = 0
			rtspTask.setChMask(setChannelMask())
			changeIframeOnly(true)
			play1stStream(false)
			try {
				rtspTask.play()
			} catch (e: ITXRTSPTask.CannotTransitStateException) {
				e.printStackTrace()
			}
		}

		// Requires authority 4. The mic is stopped, chkPause is set to 1 and the stream is torn
		// down before DVRSetupActivity starts, with the connection passed as a Parcelable extra.
		bind.liveViewController.liveViewSetup.setOnClickListener { view ->
			if (nfAuthChecker.hasAuthority(4)) {
				stopAudioRecording()
				chkPause = 1
				doTearDown()
				val intent = Intent()
				intent.setClass(baseContext, DVRSetupActivity::class.java)
				intent.putExtra("conn", conn as Parcelable?)
				startActivity(intent)
			} else {
				noPermissionToastManager.show()
			}
		}

		// onPause runs here directly before finish, so the thumbnail save and the timer cancel
		// happen before the activity closes.
		bind.liveViewController.liveViewDisconnect.setOnClickListener { view ->
			if (mActivityFinish) return@setOnClickListener
			stopAudioRecording()
			onPause()
			finish()
		}

		bind.liveViewPtzController.titleBtnBack.setOnClickListener { view ->
			// PTZ control release
			isPtzMode = false
			setVisibilityLiveViewControl(View.VISIBLE)
			(findViewById<View>(R.id.live_view_ptz_controller) as RelativeLayout).visibility =
				View.GONE
		}

		// From API 33, capture checks READ_MEDIA_IMAGES; below 33 it checks
		// WRITE_EXTERNAL_STORAGE. Both branches then save the same way, and a missing permission
		// only triggers a request, whose result continues in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 33) {
			listOf<View>(
				bind.liveViewController.titleBtnCaptureLive,
				bind.liveViewPtzController.titleBtnCapture
			).forEach { view ->
				view.setOnTouchListener { _, event ->
					if (event.action != MotionEvent.ACTION_UP) return@setOnTouchListener true
					// Only ACTION_UP reaches this point. Other actions were consumed with true, so
					// the gesture keeps coming to this listener.
					if (ContextCompat.checkSelfPermission(
							this@LiveViewActivity,
							Manifest.permission.READ_MEDIA_IMAGES
						) != PackageManager.PERMISSION_GRANTED
					) {
						ActivityCompat.requestPermissions(
							this@LiveViewActivity,
							arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
							CAPTURE_PERMISSON_CODE
						)
					} else {
						if (CovertConfigure.getCovert(ITX.currentViewChannel - 1).not()) {
							if(bind.itxsurfaceview.drawer.imageSave(ITX.currentViewChannel - 1, baseContext, imageSaveListener).not()){
								imageSaveListener.onImageSaveProc(false, null)
							}
						}else{
							Toast.makeText(baseContext,getString(R.string.rtsp_no_data),Toast.LENGTH_LONG).show()
						}
					}

					// On release, the touch listener's result is performClick's return value.
					view.performClick()
				}
			}
		} else {
			listOf<View>(
				bind.liveViewController.titleBtnCaptureLive,
				bind.liveViewPtzController.titleBtnCapture
			).forEach { view ->
				view.setOnTouchListener { _, event ->
					if (event.action != MotionEvent.ACTION_UP) return@setOnTouchListener true
					if (ContextCompat.checkSelfPermission(
							this@LiveViewActivity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
						) != PackageManager.PERMISSION_GRANTED
					) {
						ActivityCompat.requestPermissions(
							this@LiveViewActivity,
							arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
							CAPTURE_PERMISSON_CODE
						)
					} else {
						if (CovertConfigure.getCovert(ITX.currentViewChannel - 1).not()) {
							if(bind.itxsurfaceview.drawer.imageSave(ITX.currentViewChannel - 1, baseContext, imageSaveListener).not()){
								imageSaveListener.onImageSaveProc(false, null)
							}
						}else{
							Toast.makeText(baseContext,getString(R.string.rtsp_no_data),Toast.LENGTH_LONG).show()
						}
					}

					view.performClick()
				}
			}
		}

		// super.onResume runs only after the new binding and the listeners above are in place.
		super.onResume()

		// Keeps whatever visibility the recording button has, except for the APPNAME_ENEO vendor,
		// which always hides it.
		bind.liveViewController.buttonStartLiveRecording.visibility =
			if (ITX.isVendor(this, ITX.APPNAME_ENEO)) View.GONE else bind.liveViewController.buttonStartLiveRecording.visibility
		ITX.play_mode = 1
		ITX.doBuffering = false

		titleBarHeight = getStatusBarHeight()


		// Width and height here are the raw display size. They are used only as drag bounds for
		// the P2P warning banner.
		val wm = getSystemService(WINDOW_SERVICE) as WindowManager
		val display = wm.defaultDisplay
		screenWidth = display.width
		screenHeight = display.height

		//Max 16ch
		val channelMask = ArrayList<String?>()
		// Builds 17 entries: the "off" label followed by "1" to "16".
		channelMask.add(resources.getString(R.string.video_play_btn_off))
		for (j in 1..16) channelMask.add("" + j)

		val audioBtn: Button =
			bind.liveViewController.audioButton
		audioBtn.text =
			resources.getString(R.string.video_play_btn_audio) + "\n" + resources.getString(R.string.video_play_btn_off)

		// The list is cleared because the buttons from the last resume belong to the old binding.
		alarmChannel.clear()
		// Outputs below ITX.infoAlarmOutDVR keep tagged buttons, and the rest up to 15 are hidden.
		// With 4 outputs, buttons 0–3 stay and 4–15 become GONE. The layout must define all 16
		// ids.
		for (idx in 0 until ITX.infoAlarmOutDVR) {
			alarmChannel += setTagToAlarmOutButton(idx)
		}
		for (idx in ITX.infoAlarmOutDVR..15) {
			val btn = findViewById<Button>(
				resources.getIdentifier(
					"nvr_alarm_out_$idx", "id", packageName
				)
			)
			btn.visibility = View.GONE
		}

		// Must run after alarmChannel is filled, because initTouchEvent attaches the alarm click
		// listeners to those buttons.
		initTouchEvent()

		requestGetSystemManage(callbackGetSystemManage)

		// Focus auto and focus default are shown only for models whose name contains IPX.
		val isNetworkPtz = ITX.infoModel.contains("IPX")
		bind.liveViewPtzController.run {
			listOf(
				focusAuto,
				focusDefault
			).forEach { view ->
				view.visibility = if (isNetworkPtz) View.VISIBLE else View.GONE
			}

		}

		// Fire-and-forget request. Both outcomes only set ptzResponseFlag back to true.
		retrofitManager
			.fetch(
				conn!!.fullURL,
				conn!!.userId,
				conn!!.userPw
			).request("set_setup.camera.compatibility_button_cmd")
			.enqueue(object : Callback<String?> {
				override fun onResponse(call: Call<String?>, response: Response<String?>) {
					ptzResponseFlag = true
				}

				override fun onFailure(call: Call<String?>, t: Throwable) {
					ptzResponseFlag = true
				}
			})

		// The reply to this request is handled by CopySettingInfoCallback.
		retrofitManager
			.fetch(
				conn!!.fullURL,
				conn!!.userId,
				conn!!.userPw
			).request("get_setup.camera.compatibility_copy_setting_info")
			.enqueue(CopySettingInfoCallback())

		// 주기적으로 서버로부터 상태 값 요청. (현재 5초)
		requestGetSystemManage(callbackGetSystemManage)
		// Runs the first poll at once and then every 5000 ms. onPause and onAlarmChannelClick
		// cancel the timer; the next resume schedules a new task on a new timer.
		liveStatusTimer.schedule(getLiveStatusTimerTask(), 0, 5000)
	}

	override fun enterZoomMode() {
		with(bind.liveViewController) {
			// The slider goes back to 0, which is scale 1.0, only on the first entry. Calling this
			// again while zoomed keeps the current level.
			if (inZoom.not()) {
				inZoom = true
				sliderBarZoomControl.progress = 0
			}
			// Device type 4 swaps the zoom button and menu for the zoom controller directly. Other
			// devices go through setVisibleControls(false), which may refuse to change anything.
			if (ITX.deviceType == 4) {
				btnZoomOn.visibility = View.GONE
				liveViewMenu.visibility = View.GONE
				zoomController.visibility = View.VISIBLE
			} else {
				setVisibleControls(false)
			}
		}
	}

	//fling 발생 할 때
	override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
		// Only logs, then leaves fling handling to the base class.
		Log.d("LiveViewActivity", "onFlign")
		return super.onFling(e1,e2,velocityX,velocityY)
	}

	//touch then scroll 발생할 때
	override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
		// Only logs, then leaves scroll handling to the base class.
		Log.d("LiveViewActivity", "onScroll")
		return super.onScroll(e1,e2,distanceX,distanceY)
	}

	private fun exitZoomMode() {
		// Clears the flag, restores the normal controls and resets the drawer to the unscaled
		// picture.
		inZoom = false
		setVisibleControls(true)
		bind.itxsurfaceview.drawer.setDefaultScreen()
	}


    // Wires up the touch and click listeners of the live view controls: PTZ and zoom buttons,
    // fine control, audio, alarm and fisheye controls.
    private fun initTouchEvent() {
        val activity = this
        bind.liveViewPtzController.titleBtnHelpPtz.setOnClickListener {
            val dialog =
                PTZHelpDialog(activity)
            dialog.show()
        }

        // The visibilities are chosen for the state being switched to. When isFineControlOn is
        // false, the tap shows the step pad and classic focus controls and hides the joystick; the
        // flag then becomes true. The next tap reverses this.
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
                // For every other device, the position step row is hidden on each tap, not only on
                // the first.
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
                        // Tapping while fine control is on switches back to black text and the
                        // "off" image. Tapping while it is off gives blue text and the "on" image.
                        Pair(Color.BLACK, R.drawable.ptz_fine_ctrl_off_no_title)
                    }
                    false -> Pair(
                        Color.parseColor("#FF63A1D7"),
                        R.drawable.ptz_fine_ctrl_on_no_title
                    )
                }

            bind.liveViewPtzController.fineControlBackground.setImageResource(viewResource)
            bind.liveViewPtzController.fineControlText.setTextColor(fontColor)

            isFineControlOn = !isFineControlOn
        }

        // Directions 1 to 8 go counter-clockwise from right: 1 right, 3 up, 5 left, 7 down, with
        // the diagonals in between. Any other value, such as the centre, becomes STOP and sends an
        // immediate stop.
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
                        requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                    }
                } // decide by state

                // A change of direction sends a stop and zeroes the timestamp, so the next event
                // in the new direction sends at once. The same direction repeats with the stick
                // strength at most every 250 ms. At the centre, mode and previous mode are both
                // STOP, so this branch also repeats STOP requests.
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
                // Stores the touch point relative to the banner, so the finger keeps its grip
                // position while dragging.
                eventStartPoint = Pair(event.x, event.y)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                with(eventStartPoint) {
                    // The new box has its left edge at rawX minus the grip x, its top one view
                    // height above the finger and its bottom at the finger. With grip x 20, rawX
                    // 300 and width 200, the banner spans 280 to 480. A move that would leave the
                    // screen is skipped.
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
                // Resets the grip point when the finger lifts.
                eventStartPoint = Pair(0.0f, 0.0f)
            }
            return@setOnTouchListener v.performClick()
        }

        bind.liveViewController.btnZoomOn.setOnClickListener {

            // Encode mode 0 counts as fisheye even before liveStatusAlarmHandler has set
            // isFisheyeCamera.
            val isUsingFisheye = isFisheyeCamera || ITX.encodeMode == 0

            // Checked in order. A type 4 camera in encode modes 1–4 only gets the warning. A
            // fisheye already zoomed leaves zoom. A fisheye not zoomed toggles dewarping. Anything
            // else enters digital zoom.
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
            // On a fisheye in dewarp mode, the zoom-off button ends dewarping; otherwise it leaves
            // digital zoom.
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
                // Only user drags rescale here. The step buttons below set progress in code and
                // then apply the scale themselves.
                if (fromUser) {
                    // Each slider unit adds 0.1 to the scale: progress 0 gives 1.0, 10 gives 2.0
                    // and 25 gives 3.5.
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
                // Press only records the mode and sends nothing. The first MOVE event finds the
                // mode changed, sends a stop and aligns the two modes; later MOVE events repeat
                // the command every 500 ms; release stops. A tap without movement therefore sends
                // only the stop on release.
                contPrevMode = contPtzMode
                contPtzMode = PtzCommand.CONTINUOUS_ZOOM_IN
                bind.liveViewPtzController.zoomInCon.setImageResource(R.drawable.ptz_zoom_in_t)
                bind.liveViewPtzController.zoomOutCon.setImageResource(R.drawable.ptz_zoom_out_nt)
            } else if (event.action == MotionEvent.ACTION_UP) {
                contPtzMode = PtzCommand.STOP
                requestPtzCommandManager.stop(ITX.currentViewChannel - 1)
                bind.liveViewPtzController.zoomInCon.setImageResource(R.drawable.ptz_zoom_in_n)
                bind.liveViewPtzController.zoomOutCon.setImageResource(R.drawable.ptz_zoom_out_n)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // Same two-step logic as the joystick, but with a 500 ms throttle and no step
                // parameter.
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
                // Same press/move/release cycle as continuous zoom, with CONTINUOUS_IRIS_OPEN.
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
                // Same cycle, with CONTINUOUS_IRIS_CLOSE.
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
                // Same cycle, with CONTINUOUS_FOCUS_FAR.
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
                // Same cycle, with CONTINUOUS_FOCUS_NEAR.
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
                // Each release moves the slider by 2, which is 0.2 of scale, and applies the scale
                // from the clamped progress. Progress 4 becomes 6, scale 1.6. SeekBar keeps
                // progress inside its range, so repeated taps stop at the ends.
                bind.liveViewController.sliderBarZoomControl.progress =
                    bind.liveViewController.sliderBarZoomControl.progress + 2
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
            // The warning for a multi-view fisheye encode mode does not stop the toggle; HD is
            // flipped either way.
            if ((ITX.deviceType == 4) &&
                (ITX.encodeMode > 0)
            ) {
                fisheyeWarningDialogManager.showAlertDialog()
            }

            // HD "1" switches to "2" (SD) and back. Both paths restart the first stream with
            // I-frame-only off.
            if (SendRequestMsg.HD == "1") {
                SendRequestMsg.HD = "2"
                button.setTextColor(colorButtonText)
                button.setBackgroundResource(backgroundButton)
                play1stStream(false)
                changeIframeOnly(false)
            } else {
                // The model lookup is a substring search in one comma-separated string, so a model
                // name that is part of a listed name also matches. The warning does not block the
                // switch to HD.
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

            try {
                // Posts what = 2 to the base class handler before the replay. A failed state
                // change is only printed.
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
            // Lowers the step by 10, down to 10. A tap at 10 changes nothing.
            if (positionStep > 10) {
                positionStep -= 10
                findViewById<TextView>(R.id.position_step_txt).apply {
                    text = String.format("%d", positionStep)
                    invalidate()
                }
            }
        }

        bind.liveViewPtzController.positionStepControlUp.setOnClickListener {
            // Raises the step by 10, up to 50. A tap at 50 changes nothing.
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

        // Each audio input index from 0 to audioInCount - 1 gets the button audio_channel_<n>. All
        // these buttons must exist in the layout.
        repeat(audioInCount) {
            findViewById<Button>(resources.getIdentifier("audio_channel_$it", "id", packageName))
                .setOnClickListener { view ->
                    repeat(audioInCount) {
                        val resId =
                            resources.getIdentifier("audio_channel_$it", "id", packageName)
                        findViewById<Button>(resId).setTextColor(colorButtonText)
                        // On each tap, every button is reset to normal text first. For the tapped
                        // index other than 0, the channel is selected, paused audio is resumed,
                        // the audio mask is rebuilt and the stream replays.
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
                    // Index 0 means audio off: the selection loop skipped it, and playback is
                    // paused here.
                    if (selectedButton.id == R.id.audio_channel_0) {
                        audio?.pauseAudio()
                    }

                    // The label becomes the audio text over "off" for index 0, or over the short
                    // channel text and the number, e.g. channel 3.
                    findViewById<Button>(R.id.audio_button).apply {
                        text = StringBuilder().apply {
                            append(resources.getString(R.string.video_play_btn_audio))
                            append("\n")
                            if (selectedButton.id == R.id.audio_channel_0) {
                                append(resources.getString(R.string.video_play_btn_off))
                            } else {
                                append(resources.getString(R.string.channel_short))
                                append(" ")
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

        // The index given here is the alarm output number, because alarmChannel was filled in
        // order from output 0.
        alarmChannel.forEachIndexed { index, alarmChannel ->
            alarmChannel.setOnClickListener {
                onAlarmChannelClick(index)
            }
        }

        bind.liveViewController.buttonLiveFisheyeDewarpingToggle.setOnClickListener {
            fisheyeDewarpingModeToggle()
        }

        bind.liveViewController.buttonLiveFisheyeSetupPosition.setOnClickListener {
            // The mounting position can only be changed in single view.
            if (ITX.current_view_cnt != 1) return@setOnClickListener
            updateFisheyeButton()
        }

        resetFisheyeControl()

        val micButton = bind.liveViewController.micButton

        micButton.setOnClickListener { view ->
            val context = this
            // Without RECORD_AUDIO, the tap only asks for it. With the permission, each tap flips
            // between starting and stopping the back channel and swaps the icon to match.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    RECORD_AUDIO
                )
            } else {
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


    /**
     * Pinch zoom for the native renderer. Each event sends (1 - scaleFactor) * 100: spreading to a
     * factor of 1.2 gives -20, pinching to 0.8 gives 20. When the gesture ends, zoom is set back
     * to 0.
     */
    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            nativeSetZoom((1.0f - detector.scaleFactor) * 100f)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            nativeSetZoom(0f)
        }
    }

    // Selects the clicked alarm channel and toggles its alarm output on the device.
    private fun onAlarmChannelClick(channel: Int) {
        // Records the selected output and redraws the buttons from the last status reply, if any.
        // For example, with camera outputs present and dvrAlarmOutStartIdx = 4, output 1 is sent
        // as 5; with no camera outputs it stays 1.
        ITX.current_alarm_channel = channel
        liveResponse?.let { liveStatusAlarmHandler(it) }
        // Alarm outputs on the device are numbered after the camera alarm outputs
        val alarmOutChannel = if (ITX.infoAlarmOutCam > 0) channel + ITX.dvrAlarmOutStartIdx else channel
        // The status timer is cancelled here and not restarted by this method; polling resumes
        // only when onResume schedules it again. The toggle reply is fed to
        // liveStatusAlarmHandler, and a failure changes nothing.
        destroyLiveStatusTimer()
        requestAlarmToggle(conn!!, object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                response.body()?.let { liveStatusAlarmHandler(it) }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
            }
        }, alarmOutChannel)
    }

    override fun fisheyeDewarpingModeToggle() {
        val liveViewController = bind.liveViewController
        // Only single view can toggle dewarping. On a fisheye camera, every toggle also advances
        // the mounting orientation through updateFisheyeButton.
        if (ITX.current_view_cnt != 1) return
        if (isFisheyeCamera) updateFisheyeButton()
        // Leaving dewarp collapses the OpenGL view to zero width, stops its drawing and restores
        // the 2D surface to full size. Entering dewarp does the reverse. Width 0 inside the
        // LinearLayout hides a view without removing it.
        if (isFisheyeDewarpingMode) {
            with(bind.itxsurfaceviewOpenGl) {
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                visibility = View.GONE
                SetDraw(false)
            }
            with(bind.itxsurfaceview) {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                drawer.setDraw(true)
            }
            isFisheyeDewarpingMode = false
            // On type 4 cameras, the HD and zoom buttons are toggled directly. Recorders go
            // through showHideControls and showHideControlsForRecorder instead.
            if (ITX.deviceType == 4) {
                liveViewController.btnHdOnOff.visibility = View.VISIBLE
                liveViewController.btnZoomOn.visibility = View.VISIBLE
            } else {
                showHideControls(true)
            }
        } else {
            with(bind.itxsurfaceview) {
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                drawer.setDraw(false)
            }
            with(bind.itxsurfaceviewOpenGl) {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                visibility = View.VISIBLE
                SetDraw(true)
            }
            isFisheyeDewarpingMode = true
            if (ITX.deviceType != 4) {
                showHideControlsForRecorder(false)
            } else {
                liveViewController.btnHdOnOff.visibility = View.GONE
                liveViewController.btnZoomOn.visibility = View.GONE
            }
        }
    }

    override fun doPlay() {
        super.doPlay()
        // Connection type 4 hides the P2P warning. Any other type lets setLimitFunctionForP2P
        // decide. rtspTask.live runs after the base doPlay in both cases.
        if (ITX.eNT_Network_Connection == 4) {
            findViewById<TextView>(R.id.warning_msg_p2p).visibility = View.GONE
        } else {
            setLimitFunctionForP2P()
        }
        try {
            rtspTask.live()
        } catch (e: ITXRTSPTask.CannotTransitStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the platform's status_bar_height dimension. XLarge screens, and a missing resource id,
     * give 0.
     */
    private fun getStatusBarHeight(): Int {
        var result = 0
        val config = resources.configuration
        val size = config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        var resourceId = 0
        if (size != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
        }
        return result
    }

    override fun hideHDControl() {
        // If HD cannot be used, "NOTHD" is stored under key HD in PrefName preferences and the HD
        // button is hidden.
        if (!ITX.usableHD) {
            val pref = getSharedPreferences("PrefName", MODE_PRIVATE)
            val editor = pref.edit()

            editor.putString("HD", "NOTHD")
            editor.apply()

            val hdImgBtn: View = findViewById(R.id.btn_hd_on_off)
            hdImgBtn.visibility = View.GONE
        }

        val focusAuto: View = findViewById(R.id.focus_auto)
        // Focus auto and focus default follow the same IPX model check as in onResume.
        focusAuto.visibility = if (!ITX.infoModel.contains("IPX")) View.GONE else View.VISIBLE
        val focusDefault: View = findViewById(R.id.focus_default)
        focusDefault.visibility = if (!ITX.infoModel.contains("IPX")) View.GONE else View.VISIBLE
    }

    override fun onPause() {
        // The thumbnail key is the connection row id, or "s" plus the camera index when
        // sequrinetCamIdx is not -1. Row 12 gives "12"; camera 3 gives "s3".
        var compareString = "${conn!!.getRowId()}"
        if (conn!!.sequrinetCamIdx != -1) compareString = "s${conn!!.sequrinetCamIdx}"

        // Opens a 10 MiB disk cache of JPEG thumbnails at quality 70. A preview is written only
        // when no bitmap is cached yet under that key, so an existing thumbnail is kept.
        val diskCache = DiskLruImageCache.getDiskLruImageCache(
            this, "thumbnails", 1024 * 1024 * 10,
            Bitmap.CompressFormat.JPEG, 70
        )
        val saveBitmap = diskCache.getBitmap(compareString) == null
        if (saveBitmap)
            bind.itxsurfaceview.drawer.imageSaveForPreview(this, compareString)
        destroyLiveStatusTimer()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child screen that returns 5011 closes the live view, whatever the request code.
        if (resultCode == 5011)
            this.finish()
    }

    override fun checkUserAuthority(): Boolean {
        return super.checkUserAuthority(0)
    }

    override fun setLayout() {
        // Hands the 2D surface, the OpenGL surface, the pinch detector, the progress bar and the
        // zoom slider to the base class.
        mVideoView = bind.itxsurfaceview
        mGLSurfaceView = bind.itxsurfaceviewOpenGl
        mScaleDetector = ScaleGestureDetector(this, ScaleListener())

        progressbar = bind.progressbar
        sliderBarZoomControl = bind.liveViewController.sliderBarZoomControl
    }

    override fun resetFisheyeControl() {
        // The fisheye buttons are visible only for a fisheye camera that is neither recording nor
        // in PTZ mode; in every other case they are GONE.
        val isVisibleButton = (isFisheyeCamera && !decoder.isRecording && !isPtzMode).run {
            when(this) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

        with (bind.liveViewController) {
            buttonLiveFisheyeSetupPosition.visibility = isVisibleButton
            buttonLiveFisheyeDewarpingToggle.visibility = isVisibleButton
        }
    }

    override fun setVisibleControls(flag: Boolean) {
        // Type 4 cameras ignore flag and lay out from the drawer mode. Recorders use flag.
        if (ITX.deviceType == 4)
            setVisibleControlsForCamera()
        else {
            setVisibleControlsForRecorder(flag)
        }
    }

    private fun setVisibleControlsForRecorder(flag: Boolean) {
        // false means the zoom layout. It applies only while the current channel is playing in
        // single view; otherwise the method returns without changes. The zoom layout shows the
        // zoom controller and hides the channel bar and menu, and true reverses that.
        if (!flag) {
            if (!bind.itxsurfaceview.drawer.isVideoPlaying(ITX.currentViewChannel - 1) ||
                    ITX.current_view_cnt != 1) return
            super.setVisibleControls(flag)
            setVisibilityLiveViewControl(View.VISIBLE)
            setVisibility<View>(R.id.zoom_controller, View.VISIBLE)
            setVisibility<View>(arrayOf(R.id.channel_controller, R.id.live_view_menu), View.GONE)
        } else {
            super.setVisibleControls(flag)
            setVisibilityLiveViewControl(View.VISIBLE)
            setVisibility<View>(R.id.zoom_controller, View.GONE)
            setVisibility<View>(arrayOf(R.id.channel_controller, R.id.live_view_menu), View.VISIBLE)
        }
    }

    private fun setVisibleControlsForCamera() {
        // Drawer mode 1 shows the zoom controller in place of the zoom button and the menu
        val flag = bind.itxsurfaceview.drawer.mode == 1
        arrayOf(bind.liveViewController.btnZoomOn, bind.liveViewController.liveViewMenu).forEach {
            it.visibility = if(flag) View.GONE else View.VISIBLE
        }
        bind.liveViewController.zoomController.visibility = if(flag) View.VISIBLE else View.GONE
    }


    override fun initControlItems() {
        // When hdOrNot is "HD", the HD button starts in its active look.
        if (hdOrNot == "HD") {
            bind.liveViewController.btnHdOnOff.setBackgroundResource(backgroundButtonActive)
            bind.liveViewController.btnHdOnOff.setTextColor(colorButtonTextActive)
        }

        bind.liveViewController.liveViewPtzModeButton.setOnClickListener {
            if (progressbar != null && !progressbar!!.isShown()) {
                // PTZ mode is allowed for ADMIN in any letter case, for MANAGER with ptzMan 1, for
                // USER with ptzUsr 1, or for anyone when ptzMan and ptzUsr are both 2. The last
                // three group names must match exactly. The button does nothing while loading.
                if (
                    ITX.loginGroup?.uppercase() == "ADMIN"
                ||
                    (ITX.loginGroup == "MANAGER" && ITX.ptzMan == 1)
                ||
                    (ITX.loginGroup == "USER" && ITX.ptzUsr == 1)
                ||
                    (ITX.ptzMan == 2 && ITX.ptzUsr == 2)
                ) {
                    isPtzMode = true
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
        // The 9-split button appears from 8 channels up, so an 8-channel recorder still offers it.
        bind.liveViewController.liveView9ch.visibility = hideIfDvrChannelIsLowerThan(8)
        bind.liveViewController.liveView16ch.visibility = hideIfDvrChannelIsLowerThan(16)

        /**
         * Preset menu controller
         */
         bind.liveViewPtzController.presetList.setOnClickListener {
            // ITX.ptz_list true means the preset list is open. The tap styles the button for the
            // state it switches to, shows or hides the scroll view, and then flips the flag.
            val btnBackground = if (ITX.ptz_list) R.drawable.btn_background else R.drawable.btn_background_active
            bind.liveViewPtzController.presetList.setBackgroundResource(btnBackground)
            val btnColor = if (ITX.ptz_list) R.color.video_surface_button_text else R.color.video_surface_button_text_active
            bind.liveViewPtzController.presetList.setTextColor(bind.liveViewPtzController.presetList.resources.getColor(btnColor))
            val visible = if (ITX.ptz_list) View.GONE else View.VISIBLE
            setVisibility<View>(R.id.preset_scrollview, visible)
            ITX.ptz_list = !ITX.ptz_list
        }
         bind.liveViewPtzController.presetSet.setOnClickListener {
             // Preset 0 means none is chosen. SET_PRESET sends the preset number and "0"; the
             // callbacks clear ptzPresetSetFlag on both outcomes.
             if (ITX.current_ptz_preset_num > 0) {
                 requestPtzCommandManager.request(
                     channel = ITX.currentViewChannel-1,
                     command = PtzCommand.SET_PRESET,
                     param1 = ITX.current_ptz_preset_num.toString(),
                     param2 = "0",
                     successCallback = ::presetSetSuccess,
                     errorCallback = ::presetSetFailure
                 )
                 ptzPresetSetFlag = true
             } else {
                 presetSetFailMessage.show()
             }
         }
        bind.liveViewPtzController.presetGo.setOnClickListener {
            // GOTO_PRESET sends only the preset number. Preset 0 shows the same failure toast as
            // set.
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

        // Alarm and mic buttons start hidden; liveStatusAlarmHandler decides later whether to show
        // them.
        for(item in playItem.indices) {
            playItem[item].visibility = View.GONE
        }

        // 0 > disconnect
        bind.liveViewController.liveViewDisconnect.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                // Press highlights the disconnect item in blue and cancel restores it. Release
                // does the closing once.
                MotionEvent.ACTION_DOWN -> {
                    bind.liveViewController.txtDisconnect.setTextColor(Color.rgb(57, 181,255))
                    bind.liveViewController.imgDisconnect.setImageResource(R.drawable.live_view_disconnect_on)
                }
                MotionEvent.ACTION_UP -> {
                    if (mActivityFinish) {
                        return@setOnTouchListener false
                    }
                    // The flag is set before closing, so the click listener from onResume, which
                    // checks the same flag, cannot close a second time.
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
            // On release, the result of performClick becomes the touch listener's result.
            if (event.action == MotionEvent.ACTION_UP) v.performClick() else true
        }

        // 1 > log view
        bind.liveViewController.liveViewLogView.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                // Press and cancel only change the highlight. Release needs authority 3, tears the
                // stream down and opens the log search for a result.
                MotionEvent.ACTION_DOWN -> {
                    bind.liveViewController.txtLogView.setTextColor(Color.rgb(57, 181, 255))
                    bind.liveViewController.imgLogView.setImageResource(R.drawable.live_view_logview_on)
                }
                MotionEvent.ACTION_UP -> {
                    // 로그 뷰
                    if (nfAuthChecker.hasAuthority(3)) {
                        chkPause = 1
                        stopAudioRecording()
                        doTearDown()
                        val intent = Intent()
                        intent.setClass(baseContext, SearchByLogActivity::class.java)
                        intent.putExtra("conn", conn)
                        // Search uses the same request code value, so a result for that code may
                        // come from either screen.
                        startActivityForResult(intent, SEARCH_BY_LOG_ACTIVITY)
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
                // Same pattern as the log view, but opens timeline search and passes whether the
                // connection is Sequrinet.
                MotionEvent.ACTION_DOWN -> {
                    bind.liveViewController.txtSearch.setTextColor(Color.rgb(57, 181,255))
                    bind.liveViewController.imgSearch.setImageResource(R.drawable.live_view_search_on)
                }
                MotionEvent.ACTION_UP -> {
                    // 검색 버튼
                    if (nfAuthChecker.hasAuthority(3)) {
                        stopAudioRecording()
                        chkPause = 1
                        doTearDown()
                        val intent = Intent()
                        intent.setClass(baseContext, SearchByTimelineActivity::class.java)
                        intent.putExtra("conn", conn)
                        intent.putExtra("IsSequrinet", conn!!.isSequrinet)
                        startActivityForResult(intent, SEARCH_BY_TIMELINE_ACTIVITY)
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
                // Release tears the stream down and opens the AI event search with the connection
                // and ITX.timeZoneManager; it is not opened for a result.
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
            true
        }

        // 5 > setup
        bind.liveViewController.liveViewSetup.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                // This listener always returns true and never calls performClick.
                MotionEvent.ACTION_DOWN -> {
                    bind.liveViewController.txtSetup.setTextColor(Color.rgb(57, 181,255))
                    bind.liveViewController.imgSetup.setImageResource(R.drawable.live_view_setup_on)
                }
                MotionEvent.ACTION_UP -> {
                    // Hosts containing %wlan or p2p cannot open setup and only get a toast. Other
                    // hosts need authority 4.
                    if (conn!!.host.contains("%wlan") || conn!!.host.contains("p2p")) {
                        val message = applicationContext.resources.getString(R.string.video_play_msg_local_link_not_support_setup)
                        Toast.makeText(this@LiveViewActivity, message, Toast.LENGTH_SHORT).show()
                    } else {
                        // 설정 버튼
                        if (nfAuthChecker.hasAuthority(4)) {
                            stopAudioRecording()
                            chkPause = 1
                            doTearDown()
                            val intent_setup = Intent()
                            intent_setup.setClass(baseContext, DVRSetupActivity::class.java)
                            intent_setup.putExtra("conn", conn)
                            startActivity(intent_setup)
                        } else {
                            noPermissionToastManager.show()
                        }
                    }
                    bind.liveViewController.txtSetup.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgSetup.setImageResource(R.drawable.live_view_setup_off)
                }
                MotionEvent.ACTION_CANCEL -> {
                    bind.liveViewController.txtSetup.setTextColor(Color.rgb(255, 255, 255))
                    bind.liveViewController.imgSetup.setImageResource(R.drawable.live_view_setup_off)
                }
            }
            true
        }

        // Each preset button's id is its preset number, 0 to 255. Choosing one closes the list and
        // labels the list button "Preset n", or just the preset text for 0.
        val onClickListener = View.OnClickListener { v: View ->
            ITX.current_ptz_preset_num = v.id
            ITX.ptz_list = false
            setVisibility<View>(R.id.preset_scrollview, View.GONE)
            val btn = findViewById<Button>(R.id.preset_list)
            btn.setBackgroundResource(R.drawable.live_view_quality_non_off)
            val presetListText = if (ITX.current_ptz_preset_num == 0) getString(R.string.ptz_control_preset) else StringBuilder()
                .append(getString(R.string.ptz_control_preset)).append(" ")
                .append(ITX.current_ptz_preset_num).toString()
            btn.text = presetListText
        }
        val layout1 = findViewById<LinearLayout>(R.id.preset_num_layout)
        // Holds 256 slots, one for each preset number from 0 to 255.
        val btnPreset = arrayOfNulls<Button>(256)
        // Converts dp with the system display density. At density 2.0 this gives 10 px of padding
        // and 60 dp = 120 px of width.
        val dp5 = (5 * Resources.getSystem().displayMetrics.density).toInt()
        val dp60 = (60 * Resources.getSystem().displayMetrics.density).toInt()
        run {
            // Button 0 is built separately only for its "preset" label. Its click resets the
            // selection to 0.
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
        // Buttons 1 to 255 show their number and share the click listener above.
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
        // A view holds only one click listener, so whichever of this and the assignment in
        // onResume runs last decides what back does.
        bind.liveViewPtzController.titleBtnBack.setOnClickListener {
            // PTZ control release
            isPtzMode = false
            setVisibilityLiveViewControl(View.VISIBLE)
            bind.liveViewPtzController.root.visibility = View.GONE
        }


        bind.liveViewController.buttonStartLiveRecording.setOnClickListener {
            // A channel with video loss ("1") or marked covert cannot record and gets the no-video
            // toast. A tap while a recording is running is ignored.
            if (ITX.actVloss[ITX.currentViewChannel-1] == "1" || ITX.infoCovertCh[ITX.currentViewChannel-1] == 1) {
                Toast.makeText(baseContext, resources.getString(R.string.video_play_message_recording_fail_no_video), Toast.LENGTH_LONG)
                    .show()
                return@setOnClickListener
            }
            if (decoder.isRecording) {
                return@setOnClickListener
            }
            bind.liveViewController.zoomController.visibility = View.GONE
            bind.liveViewController.liveViewMenu.visibility = View.GONE
            bind.liveViewController.liveViewMenu.visibility = View.GONE
            bind.liveViewController.channelController.visibility = View.GONE
            bind.liveViewController.buttonStopLiveRecording.visibility = View.VISIBLE

            // Recordings are written to the app's own DCIM directory. liveRecordingHandler later
            // copies them to shared storage on API 29 and up.
            val dcim = getExternalFilesDir(Environment.DIRECTORY_DCIM)
            if (dcim != null) {
                // If the start fails, the start button's look and the normal controls are restored
                // and the storage toast is shown. On success, resetFisheyeControl hides the
                // fisheye buttons, since decoder.isRecording is now true.
                if (!decoder.startRecordingWithHandler(liveRecordingHandler, dcim)) {
                    bind.liveViewController.buttonStartLiveRecording.setBackgroundResource(R.drawable.live_view_btn01_off)
                    bind.liveViewController.buttonStartLiveRecording.setTextColor(colorButtonText)
                    setVisibleControls(true)
                    Toast.makeText(baseContext, resources.getString(R.string.video_play_message_recording_fail_lack_of_storage), Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(baseContext, resources.getString(R.string.video_play_message_recording_started), Toast.LENGTH_LONG).show()
                    resetFisheyeControl()
                }
            }
        }
        bind.liveViewController.buttonStopLiveRecording.setOnClickListener {
            // Stops recording and hides the stop button itself.
            stopRecording()
            it.visibility = View.GONE
        }

        // init move button
        val controllerUp = findViewById<ImageView>(R.id.controller_up)
        val controllerLeft = findViewById<ImageView>(R.id.controller_left)
        val controllerCenter = findViewById<ImageView>(R.id.controller_center)
        val controllerRight = findViewById<ImageView>(R.id.controller_right)
        val controllerDown = findViewById<ImageView>(R.id.controller_down)
        // On the step pad, press sends the move with positionStep as text, only when no request is
        // pending. Release and cancel always send PTZ_STOP with an empty parameter, so the camera
        // moves only while the arrow is held.
        findViewById<View>(R.id.controller_up).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_n_click)
                    controllerLeft.setImageResource(R.drawable.ptz_left_nt)
                    controllerCenter.setImageResource(R.drawable.ptz_center_nt)
                    controllerRight.setImageResource(R.drawable.ptz_right_nt)
                    controllerDown.setImageResource(R.drawable.ptz_down_nt)
                    // Moving needs the PTZ authority (2); the stop on release is sent without that check.
                    if (nfAuthChecker.hasAuthority(2)) {
                        if (!requestPtzCommandManager.requested) {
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
                    requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                }
            }
            v.performClick()
            true
        }
        // Same hold-to-move cycle as up, sending PAN_LEFT.
        findViewById<View>(R.id.controller_left).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_nt)
                    controllerLeft.setImageResource(R.drawable.ptz_left_n_click)
                    controllerCenter.setImageResource(R.drawable.ptz_center_nt)
                    controllerRight.setImageResource(R.drawable.ptz_right_nt)
                    controllerDown.setImageResource(R.drawable.ptz_down_nt)
                    if (nfAuthChecker.hasAuthority(2)) {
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
                    requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                }
            }
            v.performClick()
            true
        }
        // Same hold-to-move cycle, sending PAN_RIGHT.
        findViewById<View>(R.id.controller_right).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_nt)
                    controllerLeft.setImageResource(R.drawable.ptz_left_nt)
                    controllerCenter.setImageResource(R.drawable.ptz_center_nt)
                    controllerRight.setImageResource(R.drawable.ptz_right_n_click)
                    controllerDown.setImageResource(R.drawable.ptz_down_nt)
                    if (nfAuthChecker.hasAuthority(2)) {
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
                    requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                }
            }
            v.performClick()
            true
        }
        // Same hold-to-move cycle, sending TILT_DOWN.
        findViewById<View>(R.id.controller_down).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    controllerUp.setImageResource(R.drawable.ptz_up_nt)
                    controllerLeft.setImageResource(R.drawable.ptz_left_nt)
                    controllerCenter.setImageResource(R.drawable.ptz_center_nt)
                    controllerRight.setImageResource(R.drawable.ptz_right_nt)
                    controllerDown.setImageResource(R.drawable.ptz_down_n_click)
                    if (nfAuthChecker.hasAuthority(2)) {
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
                    requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                }
            }
            v.performClick()
            true
        }
        // Unlike the arrows, zoom sends one ZOOM_TELE on release with positionStep as a number,
        // and no stop follows.
        findViewById<View>(R.id.zoom_in).setOnTouchListener { v, event ->
            val zoomIn = findViewById<ImageView>(R.id.zoom_in)
            val zoomOut = findViewById<ImageView>(R.id.zoom_out)
            when (event.action) {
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
        // Mirror of zoom in: ZOOM_WIDE is sent once on release.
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
        // Hold-to-move like the arrows. Press sends IRIS_OPEN with the step, and release or cancel
        // sends PTZ_STOP.
        findViewById<View>(R.id.iris_open).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    irisOpen.setImageResource(R.drawable.ptz_open_t)
                    irisClose.setImageResource(R.drawable.ptz_close_n)
                    if (nfAuthChecker.hasAuthority(2)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.IRIS_OPEN, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    irisOpen.setImageResource(R.drawable.ptz_open_n)
                    irisClose.setImageResource(R.drawable.ptz_close_n)
                    requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                }
            }
            view.performClick()
            true
        }
        // Same hold cycle, sending IRIS_CLOSE on press.
        findViewById<View>(R.id.iris_close).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    irisOpen.setImageResource(R.drawable.ptz_open_n)
                    irisClose.setImageResource(R.drawable.ptz_close_t)
                    if (nfAuthChecker.hasAuthority(2)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.IRIS_CLOSE, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    irisOpen.setImageResource(R.drawable.ptz_open_n)
                    irisClose.setImageResource(R.drawable.ptz_close_n)
                    requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                }
            }
            view.performClick()
            true
        }
        val focusFar = findViewById<ImageView>(R.id.focus_far)
        val focusNear = findViewById<ImageView>(R.id.focus_near)
        // Same hold cycle, sending FOCUS_FAR on press.
        findViewById<View>(R.id.focus_far).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    focusFar.setImageResource(R.drawable.ptz_far_t)
                    focusNear.setImageResource(R.drawable.ptz_near_n)
                    if (nfAuthChecker.hasAuthority(2)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.FOCUS_FAR, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    focusFar.setImageResource(R.drawable.ptz_far_n)
                    focusNear.setImageResource(R.drawable.ptz_near_n)
                    requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                }
            }
            view.performClick()
            true
        }
        // Same hold cycle, sending FOCUS_NEAR on press.
        findViewById<View>(R.id.focus_near).setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    focusFar.setImageResource(R.drawable.ptz_far_n)
                    focusNear.setImageResource(R.drawable.ptz_near_t)
                    if (nfAuthChecker.hasAuthority(2)) {
                        if (!requestPtzCommandManager.requested) {
                            requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.FOCUS_NEAR, "$positionStep")
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    focusFar.setImageResource(R.drawable.ptz_far_n)
                    focusNear.setImageResource(R.drawable.ptz_near_n)
                    requestPtzCommandManager.request(ITX.currentViewChannel-1, PtzCommand.PTZ_STOP, "")
                }
            }
            view.performClick()
            true
        }
        findViewById<ImageView>(R.id.focus_auto).setOnClickListener {
            // Only one focus request may be outstanding. The flag is cleared before sending and
            // callbackBlank sets it again. A new RetrofitManager is created for each tap.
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
        findViewById<ImageView>(R.id.focus_default).setOnClickListener {
            // Same gate as focus auto, but sends the focus home command.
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
        // Builds the step choices from R.array.ptz_position_step_item with a custom item layout
        // and the platform drop-down layout.
        adapterSpnPositionStepItem = ArrayAdapter.createFromResource(
            this,
            R.array.ptz_position_step_item,
            R.layout.ptz_positionstep_spinner_textlayout
        )
        adapterSpnPositionStepItem!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun checkUiSupport() {
        // A local non-null copy of conn. It throws here if conn is null.
        val conn = conn!!
        // Device type 4 is handled as a camera, everything else as a recorder
        if (conn.deviceType != 4) {
            checkSupportUiForRecorder()
        } else {
            checkSupportUiForCamera()
        }


        // The AI event item is hidden only when aiSupportType is exactly 0.0.
        findViewById<LinearLayout>(R.id.live_view_ai_event).visibility =
            if (ITX.aiSupportType == 0.0) View.GONE else View.VISIBLE
    }

    private fun checkSupportUiForRecorder(){
        // Hides each split the recorder cannot fill: 4-split below 4 channels, 9-split below 9
        // except for 8-channel units, 16-split below 16. A 6-channel recorder keeps single and
        // 4-split only.
        if(ITX.infoDVRChannel < 4) findViewById<View>(R.id.live_view_4ch).visibility = View.GONE
        // 8-channel recorders keep the 9-split layout
        if(ITX.infoDVRChannel < 9 && ITX.infoDVRChannel != 8) findViewById<View>(R.id.live_view_9ch).visibility = View.GONE
        if(ITX.infoDVRChannel < 16) findViewById<View>(R.id.live_view_16ch).visibility = View.GONE
    }

    private fun checkSupportUiForCamera() {
        // A camera shows none of the split, capture, recording, PTZ, audio, search, setup or log
        // items, and the PTZ panel's capture button is hidden as well.
        setGoneIf(
            true,
            bind.liveViewController.liveView1ch,
            bind.liveViewController.liveView4ch,
            bind.liveViewController.liveView9ch,
            bind.liveViewController.liveView16ch,
            bind.liveViewController.buttonLiveFisheyeDewarpingToggle,
            bind.liveViewController.titleBtnCaptureLive,
            bind.liveViewController.buttonStartLiveRecording,
            bind.liveViewController.liveViewPtzModeButton,
            bind.liveViewController.audioButton,
            bind.liveViewController.liveViewSearch,
            bind.liveViewController.liveViewSetup,
            bind.liveViewController.liveViewLogView
        )
        bind.liveViewPtzController.titleBtnCapture.visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // When during loading screen, block UI actions
        if (this.progressbar?.isShown != false) return false

        // Each menu key press flips the panel. Showing it in PTZ mode reopens the PTZ controller,
        // but only in the full variant.
        showControlPanel = !showControlPanel

        if (showControlPanel) {
            if (isPtzMode) {
                if (getString(R.string.full) == "full") findViewById<RelativeLayout>(R.id.live_view_ptz_controller).visibility = View.VISIBLE
            } else setVisibilityLiveViewControl(View.VISIBLE)
        } else {
            setVisibilityLiveViewControl(View.GONE)
            if (getString(R.string.full) == "full") {
                findViewById<RelativeLayout>(R.id.live_view_ptz_controller).visibility = View.GONE
            }
        }
        // Returning false means no options menu is ever displayed; the key only toggles the panel.
        return false
    }


    override fun showHideControls(isShow: Boolean) {
        // Type 4 cameras ignore isShow and toggle by the current menu state. Recorders follow
        // isShow.
        if (ITX.deviceType == 4) {
            showHideControlsForCamera()
        } else {
            showHideControlsForRecorder(isShow)
        }
    }

    private fun showHideControlsForRecorder(isShow: Boolean) {
        val liveViewController = bind.liveViewController
        // When the audio channel list is open, this call only closes it and changes nothing else.
        if (liveViewController.audioChannelLayout.visibility == View.VISIBLE) {
            liveViewController.audioChannelLayout.visibility = View.GONE
        } else {
            val ptzCtrl = findViewById<RelativeLayout>(R.id.live_view_ptz_controller)    // PTZ
            if (isShow) {
                // In the full variant, PTZ mode shows only the PTZ controller. Otherwise single
                // view restores its buttons and the unscaled picture before the menus come back.
                if (getString(R.string.full) == "full") {
                    if (isPtzMode) {
                        ptzCtrl.visibility = View.VISIBLE
                        setVisibilityLiveViewControl(View.GONE)
                    } else {
                        ptzCtrl.visibility = View.GONE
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
                // The menus are hidden only when the zoom controller is not on screen, so zoom
                // controls stay usable.
                if (!liveViewController.zoomController.isShown) {
                    setVisibilityLiveViewControl(View.GONE)
                    liveViewController.buttonStartLiveRecording.visibility = View.GONE
                }

                if (ITX.current_view_cnt == 1) {
                    // In single view the PTZ mode button stays only for connection type 4, while
                    // the HD and zoom buttons stay whenever they apply.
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

        // Skipped while encode mode 0 is dewarping, or while another encode mode is zoomed.
        // Otherwise HD, menu and zoom buttons are hidden together if the menu was visible, and
        // shown if it was not.
        if ((encodeModeZero && !isFisheyeDewarpingMode) || (!encodeModeZero && !inZoom)) {
            setGoneIf(liveViewMenuVisible, liveViewController.btnHdOnOff, liveViewController.liveViewMenu, liveViewController.btnZoomOn)
        }
    }

    override fun changeIconOn(ch: Int) {
        val ch1: ImageView = findViewById(R.id.live_view_1ch)
        val ch4: ImageView = findViewById(R.id.live_view_4ch)
        val ch9: ImageView = findViewById(R.id.live_view_9ch)
        val ch16: ImageView = findViewById(R.id.live_view_16ch)

        // All four icons are set to off first, so a count other than 1, 4, 9 or 16 leaves none
        // highlighted.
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

    override fun clearQueueAfterStream() {
        // Drops queued frames, marks both sync queues for clearing and waits for a new first
        // frame, interrupts the decoder and clears queued audio.
        decoder.inputQueue?.clear()
        decoder.outputQueueBitmapData?.clear()
        bind.itxsurfaceview.drawer.syncManager.also{ sync ->
            sync.outputQueueclearFlag = true
            sync.inputQueueclearFlag = true
            sync.setIsFirstFrame(true)
        }
        decoder.interruptDecoder()
        audio?.clearAudioQueue()
    }

    private fun setVisibilityLiveViewControl(visible: Int) {
        with (bind.liveViewController) {
            liveViewMenu.visibility = visible
            channelController.visibility = visible
        }
        // Fisheye buttons follow visible only while dewarping. resetFisheyeControl runs at the
        // end, and its rule overrides what is set here.
        if (isFisheyeCamera && isFisheyeDewarpingMode) {
            with (bind.liveViewController) {
                buttonLiveFisheyeSetupPosition.visibility = visible
                buttonLiveFisheyeDewarpingToggle.visibility = visible
            }
        }
        // On API 35 and up the system bars are hidden again on every layout change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
            window.insetsController?.hide(WindowInsets.Type.navigationBars())
        }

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

        // Devices with continuous PTZ get the joystick and continuous focus layout. Others get the
        // step pad and classic focus with fine control hidden. The step row stays only for the
        // checked vendor's UTM7G or ANF8G models.
        if (FeatureChecker.isSupportContinuousPtz(softwareVersion)) {
            positionStepController.visibility = View.GONE // Position Step 숨김
            ptzController.visibility = View.GONE
            focusController.visibility = View.INVISIBLE
            joystickController.visibility = View.VISIBLE
            focusControllerCon.visibility = View.VISIBLE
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

        // HD sets HD to "1". Encode mode -1 selects stream 1 directly, mode 0 rebuilds the channel
        // mask, and other modes change neither. SDK_VERSION 16 or lower forces I-frames only in
        // HD.
        if (hdOn) {
            SendRequestMsg.HD = "1"
            btnHD.setBackgroundResource(backgroundButtonActive)
            btnHD.setTextColor(colorButtonTextActive)
            if (ITX.encodeMode == -1) {
                rtspTask.streamIndex = 1
            } else if (ITX.encodeMode == 0) {
                rtspTask.setChMask(setChannelMask())
            }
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
                rtspTask.setChMask(setChannelMask())
            }
            // In multi-view, SD returns here, so I-frame-only mode set by the split buttons stays
            // on.
            if (ITX.current_view_cnt != 1) {
                return
            }
            changeIframeOnly(false)
        }
    }

    override fun checkedAlarmSupportHandler(response: String?) {
        val responseMap = StringResponseParser.parseStringBodyToMap(response)
        val swverKey = "swver"
        // swver is split on dots: the first field becomes modelNum and the third becomes fwver.
        // For "2201.3.6512.58", modelNum is "2201" and fwver is "6512". A swver with fewer than
        // three fields makes the index 2 lookup throw.
        if (responseMap.containsKey(swverKey)) {
            val swverMap = responseMap[swverKey] ?: ""
            if(swverMap.isNotEmpty()) {
                ITX.also{ it.swver = swverMap }
            }
            val swverArray = swverMap.split(".")
            modelNum = swverArray[0]
            fwver = swverArray[2]
        }
    }

    override fun liveStatusAlarmHandler(response: String?) {
        with(StringResponseParser.parseStringBodyToMap(response)) {
            get("act_alarm_out_dvr")?.apply {
                ITX.infoActAlarmOutDVR = this
                // When the output count changes, the array is replaced by one full of nulls;
                // outputs that are not filled stay null and are drawn inactive.
                if (ITX.actAlarmOutDVR.size != ITX.infoAlarmOutDVR) {
                    ITX.actAlarmOutDVR = arrayOfNulls(ITX.infoAlarmOutDVR)
                }
                ITX.infoActAlarmOutDVR?.also { actOut ->
                    (0 until ITX.infoAlarmOutDVR).forEach { index ->
                        if (Integer.parseInt(actOut[index].toString()) >= 0) {
                            ITX.actAlarmOutDVR[index] = actOut[index].toString()
                        }
                    }
                }
            }

            (0 until ITX.infoAlarmOutDVR).forEach {
                // Outputs without a button are skipped.
                if (it >= alarmChannel.size)
                    return@forEach
                // Only a stored value of exactly 1 gives the active text colour; 0, null or any
                // other value gives the normal colour.
                alarmChannel[it].setTextColor(
                    when {
                        ITX.actAlarmOutDVR[it]?.let { value -> Integer.parseInt(value) } == 1 -> colorButtonTextActive
                        else -> colorButtonText
                    }
                )
            }
            // The login group comes from this reply and may be null. A null group takes the
            // unrestricted branch below.
            ITX.loginGroup = get("login_group")
            var alarmButtonText = getResources().getString(R.string.video_play_btn_alarm)
            val nvrAlarmButtonText = alarmButtonText + "\n(NVR)"
            val dvrAlarmButtonText = alarmButtonText + "\n(DVR)"
            val swVersion = fwver
            var isVisibleAlarmButton = 0
            var visibleAlarmButtonID = View.GONE
            var visibleMicButtonID = View.GONE

            // A one-character fwver shows both the alarm and mic buttons with the plain alarm
            // label.
            if (swVersion.length == 1) {
                isVisibleAlarmButton = 1
                visibleAlarmButtonID = View.VISIBLE
                visibleMicButtonID = View.VISIBLE
            } else if (swVersion.length < 2 || getString(R.string.app_name) == "iDVR-PRO Viewer") {
                // Reached for an empty fwver, or when app_name equals the listed name. Only the
                // label changes; both visibility values stay GONE, so the alarm and mic buttons
                // end up hidden.
                alarmButtonText = nvrAlarmButtonText
                isVisibleAlarmButton = 1
            } else {
                // The first two characters of modelNum pick the version rule; "2201" gives 22.
                // modelNum needs at least two leading digits.
                val modelPrefix = modelNum.substring(0, 2)
                val modelPrefixInt = Integer.parseInt(modelPrefix)
                // MANAGER, USER 권한에 따른 이벤트, 음성 설정
                when (ITX.loginGroup) {
                    "MANAGER" -> {
                        // MANAGER needs a numeric eventman value in the reply; the !! throws when
                        // it is missing. Mic visibility uses ITX.micMan, which this reply does not
                        // update.
                        ITX.eventMan = Integer.parseInt(get("eventman")!!)
                        if (ITX.eventMan == 1) {
                            visibleAlarmButtonID = View.VISIBLE
                        }
                        if (ITX.micMan == 1) {
                            visibleMicButtonID = View.VISIBLE
                        }
                    }
                    "USER" -> {
                        // USER needs a numeric eventusr value, and mic visibility uses ITX.micUsr.
                        ITX.eventUsr = Integer.parseInt(get("eventusr")!!)
                        if (ITX.eventUsr == 1) {
                            visibleAlarmButtonID = View.VISIBLE
                        }
                        if (ITX.micUsr == 1) {
                            visibleMicButtonID = View.VISIBLE
                        }
                    }
                    else -> {
                        // Any other group, ADMIN included, sees both the alarm and mic buttons.
                        visibleAlarmButtonID = View.VISIBLE
                        visibleMicButtonID = View.VISIBLE
                    }
                }

                // IPX models are labelled NVR; everything else is labelled DVR.
                if(ITX.getInfoModel().contains("IPX"))
                    alarmButtonText = nvrAlarmButtonText
                else alarmButtonText = dvrAlarmButtonText


                // Models 20 and 22 need fwver characters 2–3 to be at least 60, and models 29, 31
                // and 32 need at least 21; others always qualify. With modelNum "2201" and fwver
                // "6512", 12 < 60, so the alarm button stays hidden.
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
            // The alarm button shows only when the version rule passed and the login group allows
            // it.
            findViewById<Button>(R.id.alarm_button).visibility = if (isVisibleAlarmButton == 0) View.GONE else visibleAlarmButtonID
            findViewById<View>(R.id.mic_button).visibility = visibleMicButtonID

            // The UI support checks run again on every status reply, so split and AI items follow
            // the latest device data.
            checkUiSupport()

            // && binds tighter than ||, so encode mode 0 alone marks fisheye. Otherwise a square
            // non-zero frame in single view, with video present and the channel not covert, marks
            // fisheye: 1920x1920 qualifies, 1920x1080 does not.
            if(rtspTask.imageHeight!=0 && rtspTask.imageHeight == rtspTask.imageWidth
                && ITX.current_view_cnt == 1 && ITX.actVloss[ITX.currentViewChannel-1] == "0" && ITX.infoCovertCh[ITX.currentViewChannel-1] == 0 || (ITX.encodeMode == 0) ){
                //Fisheye Mode
                if(!isFisheyeCamera) {
                    isFisheyeCamera = true
                    resetFisheyeControl()
                    // Digital zoom is left when a fisheye is first detected, because the zoom
                    // button now drives dewarping.
                    if(inZoom)
                        exitZoomMode()
                }
            }else{
                if(isFisheyeCamera) {
                    isFisheyeCamera = false
                    resetFisheyeControl()
                }
            }

            // While dewarping, menus found visible are hidden, so the dewarped picture stays
            // clear.
            if (isFisheyeDewarpingMode && ( findViewById<View>(R.id.channel_controller).visibility == View.VISIBLE &&
                                           findViewById<View>(R.id.live_view_menu).visibility==View.VISIBLE) ) {
                setVisibilityLiveViewControl(View.GONE)
            }

            // Stored after all updates, so onAlarmChannelClick can replay this reply.
            liveResponse = response

            if (!isDoneMenuHideByStatus) {
                // Only the first reply forces the menus visible; later replies keep whatever the
                // user chose.
                setVisibilityLiveViewControl(View.VISIBLE) // Show Menus
                isDoneMenuHideByStatus = true
            }
        }
    }

    override fun onRtspTaskFirstFrameReceived(what: Int, obj: Any?) {
    }

    override fun onRtspTaskEOFreceived(msg: String?) {
    }


    override fun onDestroy() {
        // The mic back channel is stopped after the base class's destroy, through the same guarded
        // stop as elsewhere.
        super.onDestroy()
        stopAudioRecording()
    }

    /**
     * These are native methods, and their library must already be loaded when one is called, or
     * the call throws UnsatisfiedLinkError.
     */
    private external fun initEncryption()

    private external fun nativeSetZoom(zoom: Float)

    private external fun seedDecrypt(data: ByteArray): ByteArray?

    private external fun seedEncrypt(data: ByteArray, nDataSize: Int): ByteArray?
}
