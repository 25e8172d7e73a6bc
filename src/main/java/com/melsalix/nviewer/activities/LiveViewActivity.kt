package com.melsalix.nviewer.activities

import android.content.ContentValues
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast
import com.dorvero.bigbrother.common.ITX
import com.melsalix.decoder.recording.RecordingHandleMessage
import com.melsalix.decoder.recording.RecordingStatus
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.AlertDialogManager
import com.melsalix.nviewer.activities.util.AudioBackChannel
import com.melsalix.nviewer.activities.util.PtzCommand
import com.melsalix.nviewer.activities.util.RequestPtzCommandManager
import com.melsalix.nviewer.activities.util.ToastMassageManager
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.databinding.LiveViewOverlaySurfaceBinding
import com.melsalix.videoview.OnImageSaveListener
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Timer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveViewActivity : VideoPlayBaseActivity() {
    companion object {
        const val RECORD_AUDIO = 1003
        const val PLAYBACK_FOR_RESULT = 3009
        const val SEARCH_BY_LOG_ACTIVITY = 5001
        const val SEARCH_BY_TIMELINE_ACTIVITY = 5001

        const val RTSP_DISCONNECT_BY_RELAY = 5011

        const val WRITE_EXTERNAL_STORAGE = 1002
        const val CAPTURE_PERMISSON_CODE = 1002
    }

    lateinit var bind : LiveViewOverlaySurfaceBinding

    private var isDoneMenuHideByStatus = false
    private var presetSetFailMessage: ToastMassageManager? = null

    private var eventStartPoint: Pair<Float, Float> = Pair(0F, 0F)
    private var adapterSpnPositionStepItem: ArrayAdapter<CharSequence>? = null

    private var isFineControlOn = false

    private var requestPtzCommandManager: RequestPtzCommandManager? = null
    private var ptzPresetSetFlag = false
    private var noPermissionToastManager: ToastMassageManager? = null
    private var fisheyeWarningDialogManager: AlertDialogManager? = null
    private var audioBackChannel = AudioBackChannel()

    private var isAudioRecording = false

    private var positionStep: Int = 50
    private var modelNum = "00000"

    private var screenWidth = 0
    private var screenHeight = 0
    private var titleBarHeight = 0

    private var liveResponse: String? = null
    private var systemTimeForPTZ: Long = 0

    private val alarmChannel: ArrayList<Button> = ArrayList()
    private var fwver =""

    private var contPtzMode = PtzCommand.STOP
    private var contPrevMode = PtzCommand.STOP

    var ptzResponseFlag: Boolean = true
    var alarmResponseFlag: Boolean = true
    var mActivityFinish: Boolean = false

    private var _liveStatusTimer: Timer? = null
    /**
     * Created lazily as a daemon timer. After destroyLiveStatusTimer() the next access builds a
     * new one, because a cancelled java.util.Timer cannot schedule tasks again.
     */
    private val liveStatusTimer: Timer get() {
        if (_liveStatusTimer == null) {
            _liveStatusTimer = Timer(true)
        }
        return _liveStatusTimer!!
    }
    private fun destroyLiveStatusTimer() {
        if (_liveStatusTimer != null) {
            _liveStatusTimer?.cancel()
            _liveStatusTimer = null
        }
    }
    private fun getLiveStatusTimerTask(): LiveStatusTimerTask {
        return LiveStatusTimerTask(this)
    }

    private fun <T : View> setGoneIf(condition: Boolean, vararg views: T) {
        for (view in views) {
            view.visibility = if (condition) View.GONE else View.VISIBLE
        }
    }
    private fun <T : View> setVisibility(id: Int, status: Int) {
        (findViewById<T>(id)).visibility = status
    }
    private fun <T : View> setVisibility(ids: Array<Int>, status: Int) {
        for (id in ids) {
            setVisibility<T>(id, status)
        }
    }
    /**
     * If stopRecording() throws, isAudioRecording stays true and only a warning is logged.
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
     * Maps 0 to 4 to a mode label; any other value is reported as "Not Fisheye".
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
            0 -> Pair(1, resources.getString(R.string.fisheye_ceiling))
            1 -> Pair(2, resources.getString(R.string.fisheye_ground))
            else -> Pair(0, resources.getString(R.string.fisheye_wall))
        }
        val fisheyeDewarpingMode = if (isFisheyeDewarpingMode) getString(R.string.fisheye_on) else getString(R.string.fisheye_off)
        bind.itxsurfaceviewOpenGl.SetCameraOrientation(mountingState)
        bind.liveViewController.apply {
            buttonLiveFisheyeSetupPosition.text = mountingPosition
            buttonLiveFisheyeDewarpingToggle.text = fisheyeDewarpingMode
        }
    }
    private val liveRecordingHandler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only messages with what 65536 are handled; all others are ignored.
            if (msg.what == 65536) {
                val recordingHandleMessage = msg.obj as RecordingHandleMessage
                val stopReason = recordingHandleMessage.reason
                // DEBUG reports show the raw arg1 value instead of a localized message.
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

                // On video loss the decoder's recording is stopped explicitly as well.
                if (recordingHandleMessage.reason == RecordingStatus.ERR_VIDEO_LOSS) {
                    decoder.stopRecording()
                }
                // ERR_RESTART leaves the recording controls as they are; every other reason resets
                // the buttons and shows the controls again.
                if (recordingHandleMessage.reason != RecordingStatus.ERR_RESTART) {
                    bind.liveViewController.apply {
                        buttonStopLiveRecording.visibility = View.GONE

                        buttonStartLiveRecording.setBackgroundResource(R.drawable.live_view_btn01_off)
                        buttonStartLiveRecording.setTextColor(colorButtonText)
                    }
                    setVisibleControls(true)
                }
                // On API 29 and later a finished recording is moved into shared storage under
                // DCIM/smartview, and it returns quietly if the path is null, the file is missing,
                // or the insert or open fails.
                if (recordingHandleMessage.reason == RecordingStatus.DONE && Build.VERSION.SDK_INT >= 29) {
                    val path = recordingHandleMessage.targetPass ?: return
                    val file = File(path)

                    if (!(file.exists() and file.isFile)) return

                    val values = ContentValues()
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/smartview")
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    // IS_PENDING 1 keeps the entry hidden from other apps until the copy finishes
                    // and it is reset to 0.
                    values.put(MediaStore.Video.Media.IS_PENDING, 1)

                    val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return
                    val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "w", null) ?: return

                    // Copies in 8 KiB chunks, then deletes the private file and clears IS_PENDING
                    // so the video becomes visible.
                    parcelFileDescriptor.use { pfd ->
                        FileOutputStream(pfd.fileDescriptor).use {
                            BufferedInputStream(FileInputStream(file), 1024 * 8).use { inputStream ->
                                val array = ByteArray(1024 * 8)
                                while (inputStream.available() > 0) {
                                    val count = inputStream.read(array)
                                    if (count > 0) {
                                        it.write(array, 0, count)
                                    }
                                }
                            }
                            file.delete()
                            values.clear()
                            values.put(MediaStore.Video.Media.IS_PENDING, 0)
                            contentResolver.update(uri, values, null, null)
                        }
                    }
                }
            }
        }
    }
    val imageSaveHandler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            // Only what == 10000 shows a toast, with msg.obj as its text.
            if(msg.what == 10000){
                Toast.makeText(this@LiveViewActivity,msg.obj.toString(), Toast.LENGTH_SHORT).show()
            }
            super.handleMessage(msg)
        }
    }

    private var imageSaveListener = object : OnImageSaveListener{
        var msgSave:String? = null
        override fun onImageSaveProc(isSuccess: Boolean, savePath: Any?) {
            msgSave = when(isSuccess) {
                true ->{
                    var msg = resources.getString(R.string.video_play_message_snapshot_complete)
                    // savePath is put into the format string of the success message.
                    String.format(msg, savePath)
                }
                else->{
                    resources.getString(R.string.video_play_message_snapshot_fail)
                }

            }
            // Goes through the main-looper handler, so the toast is shown on the main thread
            // whichever thread reports the save.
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
     * ptzResponseFlag is reset to true on both success and failure, and the response body is
     * ignored.
     */
    private var callbackBlank = object : Callback<String> {
        override fun onResponse(call: Call<String>,response: Response<String>) {
            ptzResponseFlag = true
        }

        override fun onFailure(call: Call<String>,t: Throwable) {
            ptzResponseFlag = true
        }
    }
    private fun requestAlarmToggle(conn: Connection,callback: Callback<String>,triggerIdx: Int) {
        retrofitManager.setRelayToggle(conn.fullURL,conn.userId,conn.userPw).request(triggerIdx).enqueue(callback)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Keep Displays on on LiveViewActivity Created
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // From API 35 the bottom padding follows the navigation bar inset. The insets are
            // passed on unconsumed.
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val bottomSafeAreaHeight =
                    insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                v.setPadding(0, 0, 0, bottomSafeAreaHeight)
                insets
            }

            window.insetsController?.hide(WindowInsets.Type.statusBars())
            window.insetsController?.hide(WindowInsets.Type.navigationBars())

        } else {
            // Older versions hide only the status bar, through the legacy fullscreen flag.
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // 0 only when the model contains one of the two listed codes and the vendor matches
        // exactly; otherwise 1.
        val currentDeviceSize = when((ITX.infoModel.contains("UTM7G")||ITX.infoModel.contains("ANF8G"))
                    &&(ITX.infoVendor.contentEquals("TAKENAKA"))){
            true -> 0
            else -> 1
        }

        positionStep = 50
        super.onCreate(savedInstanceState)

        // conn must be non-null by this point; the !! throws otherwise.
        requestPtzCommandManager = RequestPtzCommandManager(conn!!, retrofitManager)
        noPermissionToastManager = ToastMassageManager(baseContext, this.getString(R.string.no_permission))
        presetSetFailMessage = ToastMassageManager(baseContext, this.getString(R.string.ptz_control_preset_message_set_fail_less_then_one))
        // The encoding-mode text is fixed from ITX.encodeMode when the activity is created and is
        // not refreshed later.
        fisheyeWarningDialogManager = AlertDialogManager(
            this,
            String.format(
                this.getString(R.string.fisheye_current_not_support_this_feature),
                getFisheyeEncodingModeMessage(ITX.encodeMode)
            )
        )
    }
}
