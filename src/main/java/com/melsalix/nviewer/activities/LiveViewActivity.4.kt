package com.melsalix.nviewer.activities

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.DiskLruImageCache
import com.melsalix.stream.ITXRTSPTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveViewActivity : VideoPlayBaseActivity() {
    private var liveResponse: String? = null

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Pinching out gives a factor above 1, so the value is negative: a factor of 1.1 sends
            // -10 and 0.9 sends 10.
            nativeSetZoom((1.0f - detector.scaleFactor) * 100f)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            // The zoom value goes back to 0 once the fingers lift, so it only applies while the
            // gesture is active.
            nativeSetZoom(0f)
        }
    }

    // Selects the clicked alarm channel and toggles its alarm output on the device.
    private fun onAlarmChannelClick(channel: Int) {
        ITX.current_alarm_channel = channel
        // Re-applies the last live status so the new channel selection shows before the toggle
        // response arrives.
        liveResponse?.let { liveStatusAlarmHandler(it) }
        // Alarm outputs on the device are numbered after the camera alarm outputs
        val alarmOutChannel = if (ITX.infoAlarmOutCam > 0) channel + ITX.dvrAlarmOutStartIdx else channel
        // The status timer is stopped before the request; here only the toggle response updates
        // the alarm status.
        destroyLiveStatusTimer()
        requestAlarmToggle(getConn()!!, object : Callback<String> {
            override fun onResponse(call: Call<String>?, response: Response<String>) {
                response.body()?.let { liveStatusAlarmHandler(it) }
            }

            override fun onFailure(call: Call<String>?, t: Throwable?) {
            }
        }, alarmOutChannel)
    }

    override fun fisheyeDewarpingModeToggle() {
        val liveViewController = bind.liveViewController
        // Dewarping toggles only in single-channel view; otherwise nothing changes.
        if (ITX.current_view_cnt != 1) return
        if (isFisheyeCamera) updateFisheyeButton()
        // Exactly one surface is shown full width; the other is given zero width and stops
        // drawing.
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
                getDrawer().setDraw(true)
            }
            isFisheyeDewarpingMode = false
            // Device type 4 switches only the HD and zoom buttons instead of the whole control
            // set.
            if (ITX.deviceType == 4) {
                liveViewController.btnHdOnOff.visibility = View.VISIBLE
                liveViewController.btnZoomOn.visibility = View.VISIBLE
            } else {
                showHideControls(true)
            }
        } else {
            with(bind.itxsurfaceview) {
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                getDrawer().setDraw(false)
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
        // Connection type 4 hides the P2P warning; every other type gets the P2P function limits.
        if (ITX.eNT_Network_Connection == 4) {
            findViewById<TextView>(R.id.warning_msg_p2p).visibility = View.GONE
        } else {
            setLimitFunctionForP2P()
        }
        // If live() cannot make the state change, the exception is only logged and the activity
        // stays as it is.
        try {
            rtspTask.live()
        } catch (e: ITXRTSPTask.CannotTransitStateException) {
            e.printStackTrace()
        }
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        val config = resources.configuration
        val size = config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        var resourceId = 0
        // Extra-large screens always get 0; otherwise 0 is returned when the platform has no such
        // dimension.
        if (size != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
        }
        return result
    }

    override fun hideHDControl() {
        // When HD is not usable, the stored choice is forced to "NOTHD" and the HD button is
        // hidden.
        if (!ITX.usableHD) {
            val pref = getSharedPreferences("PrefName", MODE_PRIVATE)
            val editor = pref.edit()

            editor.putString("HD", "NOTHD")
            editor.apply()

            val hdImgBtn: View = findViewById(R.id.btn_hd_on_off)
            hdImgBtn.visibility = View.GONE
        }

        val focusAuto: View = findViewById(R.id.focus_auto)
        // Focus controls are shown only for models whose name contains "IPX".
        focusAuto.visibility = if (!ITX.infoModel.contains("IPX")) View.GONE else View.VISIBLE
        val focusDefault: View = findViewById(R.id.focus_default)
        focusDefault.visibility = if (!ITX.infoModel.contains("IPX")) View.GONE else View.VISIBLE
    }

    override fun onPause() {
        // Cache key is the row id, or "s" plus the camera index when that index is not -1; index 3
        // gives "s3".
        var compareString = "${getConn()!!.getRowId()}"
        if (getConn()!!.sequrinetCamIdx != -1) compareString = "s${getConn()!!.sequrinetCamIdx}"

        val diskCache = DiskLruImageCache.getDiskLruImageCache(
            this, "", 0,
            Bitmap.CompressFormat.JPEG, 70
        )
        // A preview is saved only when none is cached for this key, so an existing one is never
        // overwritten.
        val saveBitmap = diskCache.getBitmap(compareString) == null
        if (saveBitmap)
            bind.itxsurfaceview.getDrawer().imageSaveForPreview(this, compareString)
        destroyLiveStatusTimer()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 5011 from the started activity closes this one as well.
        if (resultCode == 5011)
            this.finish()
    }

    override fun checkUserAuthority(): Boolean {
        return super.checkUserAuthority(0)
    }

    override fun setLayout() {
        mVideoView = bind.itxsurfaceview
        setMGLSurfaceView(bind.itxsurfaceviewOpenGl)
        mScaleDetector = ScaleGestureDetector(this, ScaleListener())

        progressbar = bind.progressbar
        sliderBarZoomControl = bind.liveViewController.sliderBarZoomControl
    }

    override fun resetFisheyeControl() {
        // Fisheye buttons show only for a fisheye camera that is neither recording nor in PTZ
        // mode.
        val isVisibleButton = (isFisheyeCamera && !decoder.isRecording() && !isPtzMode).run {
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
        if (ITX.deviceType == 4)
            setVisibleControlsForCamera()
        else {
            setVisibleControlsForRecorder(flag)
        }
    }

    private fun setVisibleControlsForRecorder(flag: Boolean) {
        if (!flag) {
            // Channel numbers start at 1, hence the -1. Controls are hidden only while that
            // channel plays in single view.
            if (!bind.itxsurfaceview.getDrawer().isVideoPlaying(ITX.currentViewChannel - 1) ||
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
        val flag = bind.itxsurfaceview.getDrawer().getMode() == 1
        arrayOf(bind.liveViewController.btnZoomOn, bind.liveViewController.liveViewMenu).forEach {
            it.visibility = if(flag) View.GONE else View.VISIBLE
        }
        bind.liveViewController.zoomController.visibility = if(flag) View.VISIBLE else View.GONE
    }
}
