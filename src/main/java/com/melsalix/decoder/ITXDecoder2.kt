/*
 * Runs a dedicated thread that takes ITXRTPData packets from a bounded input queue, picks a
 * channel and a resolution from each packet's ITXCodecHeader, prepends SPS/PPS when the header
 * yields them, and passes the payload to ITXNative decoders that write into one reusable
 * BitmapData per channel, which is then put on an output queue. Consumption starts only once the
 * input queue reaches a start threshold, which useDefaultQueue sets in the companion object, so
 * every instance shares it. Per-channel arrays hold the codec last initialised, the last GOP
 * counter taken from the header's reserved field, and whether type-0 frames are being skipped
 * until the next type-1 frame. While isRecording is set, each encoded payload is appended to
 * tmp.avc, and stopRecording later muxes that file into a timestamp-named mp4 and reports through
 * a Handler. run processes packets only after useDefaultQueue has created the queues.
 */
package com.melsalix.decoder

import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.StatFs
import android.util.Log
import com.melsalix.android.PlayerListener
import com.melsalix.decoder.recording.RecordingHandleMessage
import com.melsalix.decoder.recording.RecordingStatus
import com.melsalix.decoder.recording.RecordingStatusManager
import com.melsalix.stream.ITXRTPData
import com.melsalix.util.MovingAverage
import com.melsalix.util.icodecHeader.ITXCodecHeader
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * nCh sizes every per-channel array, so any channelId derived from a header must lie in 0 until
 * nCh, or the index throws inside run's catch and that packet is dropped.
 */
class ITXDecoder2(private val nCh: Int) : Runnable {

    private var thread: Thread? = null

    /**
     * Creates the thread lazily at maximum priority and caches it. Because stopDecode and
     * interruptDecoder clear the cache, the next startDecode builds a fresh Thread rather than
     * restarting a finished one.
     */
    private fun getDecoderThread(): Thread {
        return thread ?: Thread(this, name).apply {
            priority = Thread.MAX_PRIORITY
            thread = this
        }
    }

    private lateinit var payload: ByteArray
    /**
     * Holds one output buffer per channel. makeDecoderObj replaces the whole array with nulls, so
     * a codec change on any channel discards the buffers of all channels.
     */
    private lateinit var bitmapDataArray: Array<BitmapData?>
    private var isDeviceTypeCamera: Boolean = false
    private var isFirstStream: Boolean = false
    /**
     * Codec type last initialised for each channel, with 0 meaning none. run creates a native
     * decoder whenever the incoming codecType differs from this value.
     */
    private val initCodec = IntArray(nCh)
    /**
     * When true, frames of type 0 on that channel are not decoded. A type-1 or type-5 frame clears
     * it, and so does a successful decode check in the yuvToRgb path.
     */
    private val skipFrame = BooleanArray(nCh)
    /**
     * Last GOP counter taken from the header's reserved field, narrowed to a signed byte, so a
     * reserved value of 200 is stored as -56.
     */
    private val gop = LongArray(nCh)
    private var codecType: Byte = 0
    private var frameType: Byte = 0

    private var isDoProcess = false
    /**
     * No shown code reassigns this, so run always takes the bitmap decode path.
     */
    private var yuvToRgb = true
    private var skipRate = 1
    private var frameCntDecoded = 0
    @Volatile
    private var isRunning = true
    private var frameCount = 0
    private var bytebuffer: ByteBuffer? = null

    private var encodeMode = 0

    companion object {
        private const val DEFAULT_INPUT_QUEUE_SIZE = 20
        private const val DEFAULT_OUTPUT_QUEUE_SIZE = 2
        private const val DEFAULT_INPUT_QUEUE_SIZE_BUFFER = 2

        /**
         * Number of queued packets required before run starts taking them. Since it lives in the
         * companion object, a useDefaultQueue call on one instance changes it for all of them.
         */
        private var DEFAULT_INPUT_QUEUE_SIZE_TO_START = 10

        const val name: String = "ITXDecoder2"
        const val USE_BMDATA_POOL: Boolean = false
    }

    var inputQueue: BlockingQueue<ITXRTPData>? = null
    var outputQueueBitmapData: BlockingQueue<BitmapData>? = null
    private var playerListener: PlayerListener? = null

    private var channelId: Int = 0
    /**
     * Stores whatever itxDecodeInit2 or itxDecodeDelete2 returned for each channel, and nothing in
     * this class reads it back.
     */
    private var itxDecoderIndex: IntArray = IntArray(nCh)
    private var resolutionMain: IntArray = IntArray(2)
    private var resolutionSecond: IntArray = IntArray(2)
    var iFrameOnlyMode: Boolean = false
    var currentViewCount = 0

    private val recordingStatusManager = RecordingStatusManager()
    var isRecording: Boolean = false
        private set
    private var recordingHandler: Handler? = null
    private var recordingStartTime = -1L
    /**
     * Minimum free space in megabytes, compared against the MB figure computed from StatFs both
     * before and during recording.
     */
    private val minimumSpaceForRecording = 1500L
    private var recordingWidth = -1
    private var recordingHeight = -1
    private var externalRecordingDirectory: File? = null
    private var lastSystemTime = 0L
    /**
     * Start and end of the current frame-rate measurement window in milliseconds, built as
     * timeStamp * 1000 + subSec * 5 from the codec header.
     */
    private var recordingStartTimestamp = -1L
    private var recordingEndTimestamp = -1L
    /**
     * Frame-rate estimate passed to the muxer, where -1 means not yet known and stopRecording
     * falls back to 15.
     */
    private var recordingEstimatedFps = -1L
    private var recordingFrameCount = 0L


    init {
        for (i in 0 until nCh) {
            initCodec[i] = 0
            skipFrame[i] = false
            gop[i] = 0
        }
    }

    private val movingAverageDecode = MovingAverage(20)

    fun setDeviceTypeCamera(isDeviceTypeCamera: Boolean) {
        this.isDeviceTypeCamera = isDeviceTypeCamera
    }

    fun setFirstStream(firstStream: Boolean) {
        isFirstStream = firstStream
    }

    fun setResolutionMain(resolution: IntArray) {
        resolutionMain = resolution
    }

    fun setEncodeMode(encodeMode: Int) {
        this.encodeMode = encodeMode
    }

    fun setResolutionSecond(resolution: IntArray) {
        resolutionSecond = resolution
    }

    /**
     * Initialises the native decoder for one channel and resets every channel's BitmapData, so run
     * reallocates each buffer at its current size on that channel's next frame.
     */
    private fun makeDecoderObj(codecType: Byte, id: Int) {
        val result = ITXNative.itxDecodeInit2(codecType, id)
        itxDecoderIndex[id] = result
        bitmapDataArray = arrayOfNulls(nCh)
    }

    /**
     * Deletes the native decoders for all channels and zeroes initCodec, so the next frame of each
     * channel re-initialises a decoder through makeDecoderObj.
     */
    fun destroyDecoderObject() {
        for (i in 0 until nCh) {
            itxDecoderIndex[i] = ITXNative.itxDecodeDelete2(i)
        }

        for (i in 0 until nCh) {
            initCodec[i] = 0
        }
    }

    fun startDecode() {
        isRunning = true
        getDecoderThread().start()
    }

    /**
     * The interrupt wakes the thread if it is blocked in take(). The exception is caught in run,
     * rtpData becomes null, and the loop exits on the cleared isRunning flag.
     */
    fun stopDecode() {
        isRunning = false
        getDecoderThread().interrupt()
        thread = null
    }

    private fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    private fun initRecordingValue() {
        recordingWidth = -1
        recordingHeight = -1
        recordingStartTime = -1
        recordingStartTimestamp = -1
        recordingEndTimestamp = -1
        recordingFrameCount = 0
        recordingEstimatedFps = -1
        externalRecordingDirectory = null
    }

    /**
     * Deletes any leftover tmp.avc under the public external storage directory, whatever the API
     * level, then stamps the wall-clock start used for the five-minute limit.
     */
    private fun startRecording() {
        var sdCard = Environment.getExternalStorageDirectory()

        var internalFile = File(sdCard.absolutePath + "/smartview", "tmp.avc")
        if (internalFile.exists()) {
            internalFile.delete()
        }

        recordingStartTime = System.currentTimeMillis()
        isRecording = true
    }

    /**
     * Returns false without recording when the target has less than 1500 MB free. For example,
     * 4096-byte blocks times 500000 available blocks give 2048000000 bytes, which is 2000000 KB or
     * 1953 MB, so recording proceeds. On Android Q and later the smartview folder goes under
     * targetDirectory, otherwise under public external storage.
     */
    fun startRecordingWithHandler(paramRecordingHandler: Handler?, targetDirectory: File): Boolean {
        recordingHandler = paramRecordingHandler
        externalRecordingDirectory = targetDirectory
        var stat = StatFs(targetDirectory.absolutePath)
        var bytes = stat.blockSizeLong * stat.availableBlocksLong
        var kb: Long = bytes / 1024
        var mb = kb / 1024

        if (mb < minimumSpaceForRecording) {
            isRecording = false
            initRecordingValue()
            return false
        }

        var dirSmartView: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dirSmartView = File(targetDirectory.absolutePath + "/smartview")
        } else {
            dirSmartView = File(Environment.getExternalStorageDirectory().absolutePath + "/smartview")
        }

        // mkdir can fail silently, and the isDirectory check that follows catches that case as
        // well as a plain file with the same name.
        if (!dirSmartView.exists()) {
            dirSmartView.mkdir()
        }
        if (!dirSmartView.isDirectory) {
            return false
        }

        startRecording()
        return true
    }

    /**
     * Muxes tmp.avc into a timestamped mp4 at the estimated frame rate and deletes tmp.avc
     * whatever the result. A mux result of 1 is reported as DONE with the file path, and any other
     * value as ERR_MUX_FAIL. With no recording directory set, nothing is muxed and only the state
     * is reset.
     */
    fun stopRecording() {
        externalRecordingDirectory?.let {
            var sdCard = it
            var directory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) File(sdCard.absolutePath + "/smartview") else File(Environment.getExternalStorageDirectory().absolutePath + "/smartview")
            var tmpFile = File(directory, "tmp.avc")

            // 파일 이름을 지정하기위해서 현재 시간을 가져옵니다.
            val now = Date()
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HH:mm:ss_SSS")
            var frameEstimate: Long = 15L
            // recordingEstimatedFps is a Long and is compared against a float literal here, so any
            // positive estimate replaces the default of 15.
            if (recordingEstimatedFps > 0.0F) {
                frameEstimate = recordingEstimatedFps
            }

            if (tmpFile.exists()) {
                var file = File(directory, simpleDateFormat.format(now) + ".mp4")
                var muxResult = ITXNative.itxMuxer(tmpFile.absolutePath, file.absolutePath, frameEstimate)
                tmpFile.delete()

                recordingHandler?.let {
                    if (muxResult == 1) {
                        it.sendMessage(
                            recordingStatusManager.getRecordingHandleMessage(
                                RecordingStatus.DONE,
                                file.absolutePath
                            )
                        )
                    } else {
                        it.sendMessage(recordingStatusManager.getRecordingHandleMessage(RecordingStatus.ERR_MUX_FAIL))
                    }
                }
            }
        }

        isRecording = false
        initRecordingValue()
    }

    /**
     * ERR_VIDEO_LOSS leaves recording state and tmp.avc untouched. Any other reason first muxes
     * through stopRecording(), so the handler can receive both a DONE or ERR_MUX_FAIL message and
     * then the reason message. ERR_NOT_ENOUGH_SPACE sends no reason message.
     */
    fun stopRecording(paramStopReason: RecordingStatus) {
        if (paramStopReason != RecordingStatus.ERR_VIDEO_LOSS) {
            stopRecording()
        }
        recordingHandler?.let {
            if (paramStopReason != RecordingStatus.ERR_NOT_ENOUGH_SPACE) {
                var handleMessage = Message()
                handleMessage.what = RecordingStatusManager.MESSAGE
                handleMessage.obj = RecordingHandleMessage(paramStopReason, null)
                it.sendMessage(handleMessage)
            }
        }
    }

    /**
     * Chooses the same tmp.avc location that stopRecording later muxes: under the recording
     * directory on Q and later, under public external storage otherwise or when no directory is
     * set. The first call also fixes the recording size.
     */
    private fun saveBytesToSnapshotPath(frame: ByteArray, paramWidth: Int, paramHeight: Int) {
        var sdCard = Environment.getExternalStorageDirectory()
        var selectedPath: String
        externalRecordingDirectory?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                selectedPath = it.absolutePath + "/smartview/tmp.avc"
            } else {
                selectedPath = sdCard.absolutePath + "/smartview/tmp.avc"
            }
        } ?: run {
            selectedPath = sdCard.absolutePath + "/smartview/tmp.avc"
        }

        if (recordingWidth == -1 && recordingHeight == -1) {
            recordingWidth = paramWidth
            recordingHeight = paramHeight
        }
        saveBytesToPath(frame, selectedPath, true)
    }

    /**
     * Opens the file in append mode when paramAppend is true, so successive payloads form one
     * continuous stream. I/O failures are only printed, so a lost write does not stop recording.
     */
    private fun saveBytesToPath(paramBytes: ByteArray, paramPath: String, paramAppend: Boolean) {
        try {
            var file = File(paramPath)
            if (!file.exists()) {
                file.createNewFile()
            }
            var fos = FileOutputStream(file, paramAppend)
            try {
                var bos = BufferedOutputStream(fos, paramBytes.size)
                bos.write(paramBytes)
                bos.flush()
                bos.close()
            } finally {
                fos.close()
            }
        } catch (fnfe: FileNotFoundException) {
            fnfe.printStackTrace()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }
    }

    /**
     * Decode loop, which runs until isRunning is cleared.
     */
    override fun run() {
        Log.e(javaClass.simpleName, "Start Live View...")
        var rtpData: ITXRTPData? = null
        // kept across frames; only overwritten when a decode actually runs
        var decodeResult = 0
        var itxCodecHeader: ITXCodecHeader? = null

        while (isRunning) {
            try {
                inputQueue?.let {
                    val input_size = it.size
                    // The gate opens once the queue holds at least the start threshold and closes
                    // when the queue empties. While it is closed the loop polls again immediately.
                    // With the threshold at 0 the gate opens even on an empty queue, and take()
                    // then blocks.
                    if (isDoProcess == false && input_size >= DEFAULT_INPUT_QUEUE_SIZE_TO_START) {
                        isDoProcess = true
                    } else if (input_size == 0) {
                        isDoProcess = false
                    }
                }
                if (!isDoProcess) continue

                rtpData = inputQueue!!.take()
            } catch (e: Exception) {
                Log.i("ITX Decoder", "Catch e " + e.message)
                rtpData = null
            }

            if (rtpData != null) {
                try {
                    // A packet without a codec header only replaces the payload and resets
                    // frameType and channelId, and it is never decoded.
                    if (rtpData.header == null) {
                        payload = rtpData.payload
                        frameType = 1
                        channelId = 0
                        continue
                    } else {
                        itxCodecHeader = rtpData.header
                    }

                    itxCodecHeader?.let {
                        // only frame types 0, 1 and 5 are handled
                        if (it.frameType != 1.toByte() && it.frameType != 0.toByte() && it.frameType != 5.toByte()) {
                            continue
                        }
                        frameType = it.frameType
                        codecType = it.codecType

                        // For camera devices the main resolution is used when this is the first
                        // stream or encodeMode is 1, otherwise the second resolution. Mode 1 also
                        // writes those dimensions into the header, modes 0, 3 and 4 keep the
                        // header's own size, and other modes take the configured size but keep the
                        // header channel.
                        val resolution = if (isDeviceTypeCamera) {
                            var width = if (isFirstStream || encodeMode == 1) {
                                resolutionMain[0]
                            } else {
                                resolutionSecond[0]
                            }

                            var height = if (isFirstStream || encodeMode == 1) {
                                resolutionMain[1]
                            } else {
                                resolutionSecond[1]
                            }

                            when (encodeMode) {
                                1 -> {
                                    channelId = 0
                                    it.channelId = 0
                                    it.width = width
                                    it.height = height
                                    intArrayOf(width, height)
                                }
                                0, 3, 4 -> {
                                    channelId = 0
                                    it.channelId = 0
                                    intArrayOf(it.width, it.height)
                                }
                                2 -> {
                                    // In encodeMode 2 the header channel is offset by 6, so a
                                    // header channelId of 7 maps to channel 1, and the header is
                                    // rewritten to match.
                                    channelId = it.channelId - 6
                                    it.channelId = channelId.toByte()
                                    intArrayOf(it.width, it.height)
                                }
                                else -> {
                                    channelId = it.channelId.toInt()
                                    it.width = width
                                    it.height = height
                                    intArrayOf(width, height)
                                }
                            }
                        } else {
                            channelId = it.channelId.toInt()
                            intArrayOf(it.width, it.height)
                        }

                        payload = rtpData.payload

                        if(iFrameOnlyMode && frameType == 0.toByte()) {
                            continue
                        }

                        // frame type 0 is dropped for streams of 3840x2160 and larger
                        if (resolution[0] >= 3840 && resolution[1] >= 2160 && frameType == 0.toByte()) {
                            continue
                        }

                        // A type-0 frame must carry the previous GOP counter plus one. For
                        // example, with gop at 3 a reserved value of 4 advances gop to 4, but 6
                        // marks the channel as skipping. Any other accepted frame type resets the
                        // counter to its reserved value and clears skipping.
                        if(frameType == 0.toByte())
                        {
                            if( gop[channelId] + 1 != it.reserved.toByte().toLong()) {
                                skipFrame[channelId] = true
                            }
                            else {
                                gop[channelId] = it.reserved.toByte().toLong()
                            }
                        }
                        else {
                            gop[channelId] = it.reserved.toByte().toLong()
                            skipFrame[channelId] = false
                        }

                        // This check comes after the GOP update, so a skipped codec-2 type-0 frame
                        // still advances the counter.
                        if ((it.codecType == 2.toByte() && it.frameType == 0.toByte()))
                            continue
                        if (initCodec[channelId] != codecType.toInt()) {
                            makeDecoderObj(codecType, channelId)
                            initCodec[channelId] = codecType.toInt()
                        }

                        // Each parameter set that is returned is prepended to the payload, PPS
                        // after SPS, so the final layout is PPS, SPS, payload. A first byte of 255
                        // makes the whole packet be dropped.
                        val sps: ByteArray? = ITXSpsPps.get_sps_from_icodec(it)
                        val pps: ByteArray? = ITXSpsPps.get_pps_from_icodec(it)


                        if (sps != null) {
                            if (sps[0] == 255.toByte()) {
                                Log.e("ITXDecoder2", "sps is needed, but Invalid sps because of Icodec Header ${rtpData.header}")
                                continue
                            }

                            val bnew_ps = ByteArray(payload.size + sps.size)
                            var idx = 0
                            if (sps.isNotEmpty()) {
                                System.arraycopy(sps, 0, bnew_ps, idx, sps.size)
                                idx += sps.size
                            }
                            System.arraycopy(payload, 0, bnew_ps, idx, payload.size)
                            payload = bnew_ps
                        }

                        if (pps != null) {
                            if (pps[0] == 255.toByte()) {
                                Log.e("ITXDecoder2", "pps is needed, but Invalid sps because of Icodec Header ${rtpData.header}")
                                continue
                            }
                            val bnew_ps = ByteArray(payload.size + pps.size)
                            var idx = 0
                            if (pps.isNotEmpty()) {
                                System.arraycopy(pps, 0, bnew_ps, idx, pps.size)
                                idx += pps.size
                            }
                            System.arraycopy(payload, 0, bnew_ps, idx, payload.size)
                            payload = bnew_ps
                        }

                        // A zero width or height falls back to 320 or 180, and these are the
                        // dimensions given to both the bitmap and the native decoder.
                        val decodeWidth = if (resolution[0] == 0) {
                            320
                        } else {
                            resolution[0]
                        }
                        val decodeHeight = if (resolution[1] == 0) {
                            180
                        } else {
                            resolution[1]
                        }

                        // A fish-eye buffer is reallocated when its bitmap no longer matches the
                        // native fish-eye output size. A normal buffer is reallocated when it is
                        // missing or differs from the decode size, with 32 passed as the third
                        // BitmapData argument in both cases.
                        BitmapDataPoolManager.getInstance()
                        if (bitmapDataArray[channelId] != null &&
                            ( bitmapDataArray[channelId]!!.isFishEye && (bitmapDataArray[channelId]!!.bitmap.width != ITXNative.getFishEyeOutWidth() ||
                             bitmapDataArray[channelId]!!.bitmap.height != ITXNative.getFishEyeOutHeight()))
                            ) {
                            bitmapDataArray[channelId] = BitmapData(ITXNative.getFishEyeOutWidth(), ITXNative.getFishEyeOutHeight(), 32)
                        } else if (bitmapDataArray[channelId] == null || ( !bitmapDataArray[channelId]!!.isFishEye && (bitmapDataArray[channelId] == null || (bitmapDataArray[channelId]!!.bitmap.width != decodeWidth || bitmapDataArray[channelId]!!.bitmap.height != decodeHeight)))) {
                            bitmapDataArray[channelId] = BitmapData(decodeWidth, decodeHeight, 32)
                        }

                        // Type 5 is decoded as type 1, after the GOP logic has already treated it
                        // as a non-zero frame.
                        if (frameType == 5.toByte()) {
                            frameType = 1
                        }

                        var draw = false
                        // The first frame is always drawn, and after that only every skipRate-th
                        // frame. With skipRate 1 every frame is drawn; with 3, frame counts 3, 6
                        // and 9 are drawn.
                        val isAFrame = if (frameCount > 0) {
                            skipRate > 0 && frameCount % skipRate == 0
                        }
                        else {
                            true
                        }

                        if (isAFrame) {
                            draw = true
                        }
                        frameCount++

                        //skip P-frame of closed gop
                        if (skipFrame[channelId] && frameType == 0.toByte()) {
                            decodeResult = -1
                        }

                        if (yuvToRgb) {
                            if (frameType == 1.toByte() || !skipFrame[channelId]) {
                                skipFrame[channelId] = false
                                if (bitmapDataArray[channelId]!!.isFishEye) {
                                    // The fish-eye decoder outputs at the native fish-eye size, so
                                    // the header's width and height are overwritten before the
                                    // header is attached to the output.
                                    decodeResult = ITXNative.itxDecodeToFishEyeBitmap(bitmapDataArray[channelId]!!.bitmap, payload, decodeWidth, decodeHeight, frameType, codecType, channelId, draw)
                                    val fishEyeHeigtht = ITXNative.getFishEyeOutHeight()
                                    val fishEyeWidth =  ITXNative.getFishEyeOutWidth();
                                    it.height = fishEyeHeigtht
                                    it.width = fishEyeWidth
                                }
                                else {
                                    decodeResult = ITXNative.itxDecodeToBitmap(bitmapDataArray[channelId]!!.bitmap, payload, decodeWidth, decodeHeight, frameType, codecType, channelId, draw)
                                }
                            }
                        } else {
                            // A new direct buffer is allocated for every frame at YUV 4:2:0 size,
                            // for example 1920 * 1080 * 3 / 2 = 3110400 bytes.
                            bytebuffer =  ByteBuffer.allocateDirect(decodeWidth * decodeHeight * 3 / 2)

                            if (!skipFrame[channelId]) {
                                decodeResult = ITXNative.itxDecodeToByteBuffer(bytebuffer as ByteBuffer, payload, decodeWidth, decodeHeight, frameType, codecType, channelId)
                            }
                        }

                        if (isRecording) {
                            var stat: StatFs?
                            var isExternalWritable = isExternalStorageWritable()
                            if (isExternalWritable) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && externalRecordingDirectory != null) {
                                    stat = StatFs(externalRecordingDirectory!!.absolutePath)
                                } else {
                                    stat = StatFs(Environment.getExternalStorageDirectory().absolutePath)
                                }
                            } else {
                                stat = StatFs(Environment.getRootDirectory().absolutePath)
                            }

                            if (recordingWidth == -1 && recordingHeight == -1) {
                                recordingWidth = decodeWidth
                                recordingHeight = decodeHeight
                            }

                            // A non-zero GOP counter counts one more frame in the current window.
                            // A zero counter closes the window, and if it spanned at most 1500 ms
                            // it yields a rate. For example, 30 frames over 1000 ms give 30, and
                            // when that exceeds the current estimate of -1 the stored value
                            // becomes (-1 + 30) / 2 = 14. The window then restarts at this frame.
                            if (gop[channelId] != 0L) {
                                recordingEndTimestamp = it.timeStamp * 1000 + (it.subSec * 5)
                                recordingFrameCount++
                            }
                            else {
                                recordingEndTimestamp = it.timeStamp * 1000 + (it.subSec * 5)
                                if ((recordingEndTimestamp - recordingStartTimestamp) <= 1500) {
                                    var estimatedFps = (recordingFrameCount / ((recordingEndTimestamp - recordingStartTimestamp).toDouble() / 1000)).toLong()
                                    if (estimatedFps > recordingEstimatedFps) {
                                        recordingEstimatedFps = (recordingEstimatedFps + estimatedFps) / 2
                                    }
                                }
                                recordingFrameCount = 1
                                recordingStartTimestamp = it.timeStamp * 1000 + (it.subSec * 5)
                            }

                            var bytes = stat.blockSizeLong * stat.availableBlocksLong
                            var kb: Long = bytes / 1024
                            var mb = kb / 1024

                            if (mb < minimumSpaceForRecording) {
                                stopRecording(RecordingStatus.ERR_STORAGE_LIMIT_REACHED)
                            } else {
                                try {
                                    // The payload written here is the encoded data with any
                                    // prepended SPS and PPS, not the decoded bitmap.
                                    saveBytesToSnapshotPath(payload, recordingWidth, recordingHeight)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // recording is limited to five minutes
                                if ((System.currentTimeMillis() - recordingStartTime) >= 300000L) {
                                    stopRecording(RecordingStatus.ERR_TIME_EXPIRED)
                                } else {
                                    // A change of decode size mid-recording closes the current
                                    // file and starts a new one. The directory is saved first
                                    // because stopRecording clears it through initRecordingValue.
                                    // The new recording size is fixed from the next frame.
                                    if (!(recordingWidth == decodeWidth && recordingHeight == decodeHeight)) {
                                        val restartDirectory = externalRecordingDirectory
                                        stopRecording(RecordingStatus.ERR_RESTART)
                                        externalRecordingDirectory = restartDirectory
                                        startRecording()
                                    }
                                }
                            }

                        }

                        // put blocks while the output queue, which holds 2, is full. The object
                        // queued is this channel's reusable BitmapData itself, so the next decode
                        // on that channel writes into the same bitmap.
                        if (decodeResult > 0 && !skipFrame[channelId]) {
                            with(bitmapDataArray[channelId]!!) {
                                setItxHeader(it)
                                setRtpHeader(rtpData.rtpHeader)
                                isToDraw = true
                                outputQueueBitmapData!!.put(this)
                                frameCntDecoded++
                            }
                        } else if (decodeResult == 0) {
                            with(bitmapDataArray[channelId]!!) {
                                setItxHeader(it)
                                setRtpHeader(rtpData.rtpHeader)
                                isToDraw = false
                                Log.e("ITXDecoder2", "sps Data 2 ")
                                outputQueueBitmapData!!.put(this)
                                Log.e("ITXDecoder2", "sps Data 3 ")
                            }
                        } else {
                            // A negative result marks the channel as skipping, so later type-0
                            // frames are not decoded until a type-1 or type-5 frame arrives.
                            skipFrame[channelId] =true
                            bitmapDataArray[channelId]!!.isToDraw = false
                        }

                        // Adds the time since the previous decoded packet to the moving average,
                        // and the first sample measures from time zero because lastSystemTime
                        // starts at 0.
                        movingAverageDecode.add((System.currentTimeMillis() - lastSystemTime).toDouble())
                        lastSystemTime = System.currentTimeMillis()
                        playerListener?.playerCallback(1, 0, 0, decodeFps)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Marks every channel as skipping, so decoding resumes on each channel only at its next type-1
     * or type-5 frame.
     */
    fun setSkipFrame() {
        for (i in 0 until nCh) {
            skipFrame[i] = true
        }
    }

    /**
     * Buffering mode needs 5 queued packets out of a capacity of 20 before decoding starts.
     * Non-buffering mode uses a threshold of 0 and a capacity of 2. The output queue holds 2 in
     * both modes. Existing queues are replaced, so any packets already queued are lost.
     */
    fun useDefaultQueue(doBuffering: Boolean) {
        if (doBuffering) {
            DEFAULT_INPUT_QUEUE_SIZE_TO_START = 5
            inputQueue = LinkedBlockingQueue<ITXRTPData>(DEFAULT_INPUT_QUEUE_SIZE)
            outputQueueBitmapData = LinkedBlockingQueue<BitmapData>(DEFAULT_OUTPUT_QUEUE_SIZE)
        } else {
            DEFAULT_INPUT_QUEUE_SIZE_TO_START = 0
            inputQueue = LinkedBlockingQueue<ITXRTPData>(DEFAULT_INPUT_QUEUE_SIZE_BUFFER)
            outputQueueBitmapData = LinkedBlockingQueue<BitmapData>(DEFAULT_OUTPUT_QUEUE_SIZE)
        }
    }

    /**
     * Multiplies the sample count by 1000 and divides by the summed interval in milliseconds. For
     * example, a size of 20 and a total of 1000 give 20 frames per second.
     */
    private val decodeFps: Double
        get() = movingAverageDecode.size * 1000 / movingAverageDecode.total

    /**
     * Interrupts without clearing isRunning, so a running loop keeps going after the exception,
     * while the cleared thread reference makes the next getDecoderThread call create a new Thread.
     */
    fun interruptDecoder() {
        getDecoderThread().interrupt()
        thread = null
    }
}
