package com.melsalix.nviewer.activities

import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.PtzCommand
import com.melsalix.nviewer.activities.util.RequestPtzCommandManager

/**
 * Live view screen with split-layout buttons and a PTZ pad whose touch handlers send one camera
 * command per completed tap.
 */
class LiveViewActivity : VideoPlayBaseActivity() {
    private lateinit var requestPtzCommandManager: RequestPtzCommandManager
    /**
     * Step size passed with every PTZ command, including iris and focus, not only the pan and tilt
     * arrows.
     */
    private var positionStep = 50

    companion object {

        /**
         * Returns GONE when the recorder has fewer channels than the limit. For example, a limit
         * of 16 with 8 channels gives GONE, and 16 channels gives VISIBLE.
         */
        private fun hideIfDvrChannelIsLowerThan(channelLimit: Int): Int {
            return if (ITX.infoDVRChannel < channelLimit) View.GONE else View.VISIBLE
        }

        /**
         * Pressing shows the up arrow and centre as touched ("_t") and the other arrows as not
         * touched ("_nt"). Releasing sends UP and restores every image to "_n". Cancelling
         * restores the images without sending. Other actions such as ACTION_MOVE change nothing.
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
                    // A release that arrives while a request is still pending is dropped, not
                    // queued, so holding or tapping fast never stacks commands.
                    if (!act.requestPtzCommandManager.requested) {
                        // The manager is given currentViewChannel minus one, so channel 1 is sent
                        // as 0.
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
            // Calling performClick keeps accessibility click handling working for a view that
            // handles raw touches.
            v.performClick()
            // Every action is consumed. Returning false on ACTION_DOWN would stop the later
            // ACTION_UP from arriving, and no command would be sent.
            return true
        }

        /**
         * Same gesture rules as the up handler, with the left arrow highlighted and LEFT sent on
         * release.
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
         * Same gesture rules as the up handler, with the right arrow highlighted and RIGHT sent on
         * release.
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
         * Same gesture rules as the up handler, with the down arrow highlighted and DOWN sent on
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
         * Iris pair works like the arrows. Pressing highlights open and dims close, releasing
         * sends IRIS_OPEN if nothing is pending, and cancelling only resets the images.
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
         * Mirror of the iris-open handler. Close is highlighted on press and IRIS_CLOSE is sent on
         * release.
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
         * Focus pair follows the same press, release and cancel rules. FOCUS_FAR is sent on
         * release.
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
         * Mirror of the focus-far handler. FOCUS_NEAR is sent on release.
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

    override fun checkUiSupport() {
        // Throws if conn is null, so this must only run once a connection exists.
        val conn = conn!!
        // Device type 4 is handled as a camera, everything else as a recorder
        if (conn.deviceType != 4) {
            checkSupportUiForRecorder()
        } else {
            checkSupportUiForCamera()
        }


        // An aiSupportType of exactly 0.0 hides the AI event entry. Any other value shows it.
        findViewById<LinearLayout>(R.id.live_view_ai_event).visibility =
            if (ITX.aiSupportType == 0.0) View.GONE else View.VISIBLE
    }

    /**
     * Hides split layouts the recorder cannot fill. With 8 channels, 4ch and 9ch stay visible and
     * 16ch is hidden. With 6 channels, only 4ch stays visible.
     */
    private fun checkSupportUiForRecorder(){
        if(ITX.infoDVRChannel < 4) findViewById<View>(R.id.live_view_4ch).visibility = View.GONE
        // 8-channel recorders keep the 9-split layout
        if(ITX.infoDVRChannel < 9 && ITX.infoDVRChannel != 8) findViewById<View>(R.id.live_view_9ch).visibility = View.GONE
        if(ITX.infoDVRChannel < 16) findViewById<View>(R.id.live_view_16ch).visibility = View.GONE
    }

    /**
     * A camera has no split layouts or recorder functions, so every listed controller button is
     * hidden unconditionally.
     */
    private fun checkSupportUiForCamera() {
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
        // The capture button on the PTZ controller is a separate view and must be hidden on its
        // own.
        bind.liveViewPtzController.titleBtnCapture.visibility = View.GONE
    }

    /**
     * Works as a toggle for the on-screen controls rather than building a menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // When during loading screen, block UI actions
        if (this.progressbar?.isShown != false) return false

        showControlPanel = !showControlPanel

        if (showControlPanel) {
            if (isPtzMode) {
                // The PTZ controller is only touched when the R.string.full resource reads "full",
                // so configurations that give it another value never show it here.
                if (getString(R.string.full) == "full") findViewById<RelativeLayout>(R.id.live_view_ptz_controller).visibility = View.VISIBLE
            } else setVisibilityLiveViewControl(View.VISIBLE)
        } else {
            // Hiding clears both control sets, whichever mode is active, so switching PTZ mode
            // while hidden leaves nothing visible.
            setVisibilityLiveViewControl(View.GONE)
            if (getString(R.string.full) == "full") {
                findViewById<RelativeLayout>(R.id.live_view_ptz_controller).visibility = View.GONE
            }
        }
        // Returning false means no options menu is ever shown, whichever way the controls were
        // toggled.
        return false
    }

}
