package com.melsalix.nviewer.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.ToastMassageManager
import com.melsalix.nviewer.databinding.LiveViewOverlaySurfaceBinding
import com.melsalix.stream.ITXRTSPTask
import com.melsalix.stream.SendRequestMsg
import com.melsalix.utils.CovertConfigure
import com.melsalix.videoview.OnImageSaveListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveViewActivity : VideoPlayBaseActivity() {

	private lateinit var noPermissionToastManager: ToastMassageManager

	private lateinit var imageSaveListener: OnImageSaveListener

	private var screenHeight: Int = 0
	private var screenWidth: Int = 0
	private var titleBarHeight: Int = 0
	private val alarmChannel: ArrayList<Button> = ArrayList()

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		// Must match the request code passed to requestPermissions by both capture touch
		// listeners.
		if (requestCode == 1002) {
			// The result arrays are empty when the request is cancelled, so the size check guards
			// the index.
			if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// currentViewChannel is 1-based, while getCovert and imageSave take a 0-based
				// channel index.
				if (CovertConfigure.getCovert(ITX.currentViewChannel - 1).not()) {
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

	private fun setTagToAlarmOutButton(idx: Int): Button {
		// Button ids are looked up by name, nvr_alarm_out_0 to nvr_alarm_out_15. A missing id
		// yields null and setTag then throws.
		val btn = findViewById<Button>(resources.getIdentifier("nvr_alarm_out_$idx", "id", packageName))
		btn.setTag(R.id.TAG_KEY_INDEX, idx)
		return btn
	}

	override fun onResume() {
		// The binding is inflated on every resume, so all listeners below are attached to fresh
		// views each time.
		bind = LiveViewOverlaySurfaceBinding.inflate(layoutInflater)
		setContentView(bind.root)

		bind.liveViewPtzController.titleBtnBackImage.setOnClickListener {
			// Back is ignored while the progress bar is shown or when there is no progress bar.
			if (progressbar != null && !progressbar!!.isShown) {
				// PTZ control release
				setPtzMode(false)
				setVisibilityLiveViewControl(View.VISIBLE)
				bind.liveViewPtzController.root.visibility = View.GONE
			}
		}

		bind.liveViewController.liveView1ch.setOnClickListener { view ->
			if (getString(R.string.full) == "full") {
				bind.liveViewController.liveViewPtzModeButton.visibility = View.VISIBLE
			}
			if (ITX.usableHD) {
				bind.liveViewController.btnHdOnOff.visibility = View.VISIBLE
			}
			bind.liveViewController.btnZoomOn.visibility = View.VISIBLE
			bind.liveViewController.titleBtnCaptureLive.visibility = View.VISIBLE
			bind.liveViewController.buttonStartLiveRecording.visibility =
				if (resources.getString(R.string.app_name) == ITX.APPNAME_ENEO) View.GONE else View.VISIBLE

			val i = (ITX.currentViewChannel - 1)
			// Snaps to the first channel of the current page before switching to one view, using
			// the page size of the layout being left. For example, channel 7 in the 4-channel view
			// gives 6 / 4 * 4 + 1 = 5, and in the 9-channel view gives 6 / 9 * 9 + 1 = 1.
			ITX.currentViewChannel =
				if (ITX.current_view_cnt == 9) i / 9 * 9 + 1 else i / 4 * 4 + 1
			ITX.current_view_cnt = 1
			decoder.setCurrentViewCount(ITX.current_view_cnt)
			changeIconOn(ITX.current_view_cnt)

			/*
			 * Framerate 조정
			 */

			if (ITX.current_view_cnt == 1)
				// Frame limit per view: 15 for one channel, 3 for four channels, 0 for nine or
				// sixteen.
				ITX.maxFrame = 15

			rtspTask.setChMask(setChannelMask())
			if (SendRequestMsg.HD == "1") {
				play1stStream(true)
			} else {
				play1stStream(false)
				changeIframeOnly(false)

			}
			try {
				rtspTask.play()
			} catch (e: ITXRTSPTask.CannotTransitStateException) {
				e.printStackTrace()
			}
		}

		bind.liveViewController.liveView4ch.setOnClickListener { view ->
			if (getString(R.string.full) == "full") {
				bind.liveViewController.liveViewPtzModeButton.visibility = View.INVISIBLE
			}
			bind.liveViewController.btnHdOnOff.visibility = View.GONE
			bind.liveViewController.btnZoomOn.visibility = View.GONE
			bind.liveViewController.titleBtnCaptureLive.visibility = View.GONE
			bind.liveViewController.buttonStartLiveRecording.visibility = View.GONE

			resetFisheyeControl()
			stopRecording()

			// Coming from the 9-channel view, the page start is taken in steps of nine. For
			// example, channel 12 becomes 11 / 9 * 9 + 1 = 10.
			if (ITX.current_view_cnt == 9) {
				//1~9cam에서 9CH view mode에서 4CH view mode로 변경
				ITX.currentViewChannel =
					(ITX.currentViewChannel - 1) / 9 * 9 + 1
			} else {
				ITX.currentViewChannel =
					(ITX.currentViewChannel - 1) / 4 * 4 + 1
			}
			ITX.current_view_cnt = 4
			decoder.setCurrentViewCount(ITX.current_view_cnt)
			changeIconOn(ITX.current_view_cnt)

			/*
			 * Framerate 조정
			 */
			ITX.maxFrame = 3
			rtspTask.setChMask(setChannelMask())

			val version = ITX.swver
			val splitVersion = version?.split(".")
			val subVersion = splitVersion?.get(3)
			// Connection types 4 and 2 always get full frames. Type 3 gets I-frame only except on
			// sub version 58 or 58A. Any other type keeps the previous I-frame setting.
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

		bind.liveViewController.liveView9ch.setOnClickListener { view ->
			bind.liveViewController.liveViewPtzModeButton.visibility = View.INVISIBLE
			bind.liveViewController.btnHdOnOff.visibility = View.GONE
			bind.liveViewController.btnZoomOn.visibility = View.GONE
			bind.liveViewController.titleBtnCaptureLive.visibility = View.GONE
			bind.liveViewController.buttonStartLiveRecording.visibility = View.GONE

			resetFisheyeControl()
			stopRecording()
			ITX.current_view_cnt = 9
			decoder.setCurrentViewCount(ITX.current_view_cnt)
			changeIconOn(ITX.current_view_cnt)
			// The 9- and 16-channel views always start from channel 1, whatever channel was shown
			// before.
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

		bind.liveViewController.liveView16ch.setOnClickListener { view ->
			bind.liveViewController.liveViewPtzModeButton.visibility = View.INVISIBLE
			bind.liveViewController.btnHdOnOff.visibility = View.GONE
			bind.liveViewController.btnZoomOn.visibility = View.GONE
			bind.liveViewController.titleBtnCaptureLive.visibility = View.GONE
			bind.liveViewController.buttonStartLiveRecording.visibility = View.GONE

			resetFisheyeControl()
			stopRecording()
			ITX.current_view_cnt = 16
			decoder.setCurrentViewCount(ITX.current_view_cnt)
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

		bind.liveViewController.liveViewDisconnect.setOnClickListener { view ->
			stopAudioRecording()
			onPause()
			finish()
		}

		bind.liveViewPtzController.titleBtnBack.setOnClickListener { view ->
			// PTZ control release
			setPtzMode(false)
			setVisibilityLiveViewControl(View.VISIBLE)
			(findViewById<View>(R.id.live_view_ptz_controller) as RelativeLayout).visibility =
				View.GONE
		}

		// API 33 and above need READ_MEDIA_IMAGES for capture; older levels need
		// WRITE_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= 33) {
			listOf<View>(
				bind.liveViewController.titleBtnCaptureLive,
				bind.liveViewPtzController.titleBtnCapture
			).forEach { view ->
				view.setOnTouchListener { _, _ ->
					if (ContextCompat.checkSelfPermission(
							this@LiveViewActivity,
							Manifest.permission.READ_MEDIA_IMAGES
						) != PackageManager.PERMISSION_GRANTED
					) {
						ActivityCompat.requestPermissions(
							this@LiveViewActivity,
							arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
							1002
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
		} else {
			listOf<View>(
				bind.liveViewController.titleBtnCaptureLive,
				bind.liveViewPtzController.titleBtnCapture
			).forEach { view ->
				view.setOnTouchListener { _, _ ->
					if (ContextCompat.checkSelfPermission(
							this@LiveViewActivity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
						) != PackageManager.PERMISSION_GRANTED
					) {
						ActivityCompat.requestPermissions(
							this@LiveViewActivity,
							arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
							1002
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

		super.onResume()

		// The ENEO vendor always hides live recording, whatever visibility the 1-channel handler
		// set.
		bind.liveViewController.buttonStartLiveRecording.visibility =
			if (ITX.isVendor(this, ITX.APPNAME_ENEO)) View.GONE else bind.liveViewController.buttonStartLiveRecording.visibility
		ITX.play_mode = 1
		ITX.doBuffering = false

		titleBarHeight = getStatusBarHeight()


		val wm = getSystemService(WINDOW_SERVICE) as WindowManager
		val display = wm.defaultDisplay
		screenWidth = display.width
		screenHeight = display.height

		//Max 16ch
		val channelMask = ArrayList<String?>()
		channelMask.add(resources.getString(R.string.video_play_btn_off))
		for (j in 1..16) channelMask.add("" + j)

		val audioBtn: Button =
			bind.liveViewController.audioButton as Button
		audioBtn.text =
			resources.getString(R.string.video_play_btn_audio) + "\n" + resources.getString(R.string.video_play_btn_off)

		// The first infoAlarmOutDVR buttons are tagged and kept, and the rest up to index 15 are
		// hidden. A count above 16 asks for an id that does not exist.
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

		initTouchEvent()

		requestGetSystemManage(callbackGetSystemManage)

		// A model name containing "IPX" marks a network PTZ, and only that shows the focus auto
		// and default buttons.
		val isNetworkPtz = ITX.infoModel.contains("IPX")
		bind.liveViewPtzController.run {
			listOf(
				focusAuto,
				focusDefault
			).forEach { view ->
				view.visibility = if (isNetworkPtz) View.VISIBLE else View.GONE
			}

		}

		retrofitManager
			.fetch(
				conn!!.fullURL,
				conn!!.userId,
				conn!!.userPw
			).request("set_setup.camera.compatibility_button_cmd")
			.enqueue(object : Callback<String?> {
				override fun onResponse(call: Call<String?>, response: Response<String?>) {
					// The flag is set on failure as well as success, so it never stays unset after
					// this request ends.
					setPtzResponseFlag(true)
				}

				override fun onFailure(call: Call<String?>, t: Throwable) {
					setPtzResponseFlag(true)
				}
			})

		retrofitManager
			.fetch(
				conn!!.fullURL,
				conn!!.userId,
				conn!!.userPw
			).request("get_setup.camera.compatibility_copy_setting_info")
			.enqueue(CopySettingInfoCallback())

		// 주기적으로 서버로부터 상태 값 요청. (현재 5초)
		requestGetSystemManage(callbackGetSystemManage)
		// A delay of 0 runs the first status request at once, then every 5000 ms.
		liveStatusTimer.schedule(liveStatusTimerTask, 0, 5000)
	}

	override fun enterZoomMode() {
		with(bind.liveViewController) {
			// The slider resets only when zoom is first entered, not on repeated calls while
			// zoomed.
			if (inZoom.not()) {
				inZoom = true
				sliderBarZoomControl.progress = 0
			}
			// Device type 4 swaps the menu for the zoom controller; other types hide all controls.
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
		Log.d("LiveViewActivity", "onFlign")
		return super.onFling(e1,e2,velocityX,velocityY)
	}

	//touch then scroll 발생할 때
	override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
		Log.d("LiveViewActivity", "onScroll")
		return super.onScroll(e1,e2,distanceX,distanceY)
	}

	private fun exitZoomMode() {
		inZoom = false
		setVisibleControls(true)
		bind.itxsurfaceview.drawer.setDefaultScreen()
	}

}
