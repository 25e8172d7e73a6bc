/*
 * Paces decoded video frames from a queue and renders them into a grid on an offscreen bitmap,
 * which is then copied to a SurfaceHolder canvas. Two threads share the state. The inner SyncTimer
 * polls the BlockingQueue, asks the sync manager how long to wait for each frame, swaps the new
 * frame into bitmapData and sleeps that long. The drawer thread (run) locks the surface, calls
 * makeScreen while holding the current frame's monitor, and posts the result. makeScreen caches
 * the latest frame of each channel, tiles the channels into a grid sized from
 * ITX.current_view_cnt, overlays text, and in single view applies zoom and edge snapping. Callers
 * set the holder and queue, then call runVideoDrawer; stopVideoDrawer clears both run flags and
 * joins both threads.
 */
package com.melsalix.videoview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.SurfaceHolder
import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.common.match
import com.melsalix.decoder.BitmapData
import com.melsalix.nviewer.activities.models.VideoPlayBaseModel
import com.melsalix.stream.SyncManager
import com.melsalix.utils.ByteUtils
import com.melsalix.utils.CovertConfigure
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit

class VideoDrawer : Runnable {
    companion object {
        val name = VideoDrawer::class.java.simpleName
        /**
         * makeScreen writes these modes. MODE_NORMAL zeroes the pan offsets and restores the
         * canvas after each tile. MODE_ZOOM keeps transforms across frames. While mode is
         * MODE_TOUCHING, makeScreen does not fall back to normal.
         */
        const val MODE_NORMAL = 0
        const val MODE_ZOOM = 1
        const val MODE_TOUCHING_END = 3
        const val MODE_TOUCHING = 4

        /**
         * Bit flags combined with `or` for drawText. When both vertical flags are set, ALIGN_TOP
         * wins.
         */
        private const val ALIGN_BOTTOM = 0x01
        private const val ALIGN_TOP = 0x02
        private const val ALIGN_LEFT = 0x04
        private const val ALIGN_RIGHT = 0x08

        private const val MIN_BUFFER = 3
    }

    /**
     * doScaleCanvas only accepts a zoom while mode is MODE_NORMAL or MODE_ZOOM.
     */
    var mode = MODE_NORMAL
    /**
     * Grid side length used by the previous makeScreen; a different value makes the next pass
     * clear the whole frame.
     */
    var lastDisplayCount = 0

    private var _thread: Thread? = null
    var mContext: Context? = null
    private var mHolder: SurfaceHolder? = null
    private var covertBitmap: Bitmap? = null
    private var noSignalBitmap: Bitmap? = null
    private var defaultBitmap: Bitmap? = null

    /**
     * Offscreen ARGB bitmap of ITX.newWidth x ITX.newHeight that every tile is drawn into;
     * _globalCanvas draws onto it, and both are dropped together in destroyFrame.
     */
    private var _frame: Bitmap? = null
    private var _globalCanvas: Canvas? = null
    /**
     * Newest frame taken from the queue. SyncTimer writes it and the drawer thread reads it, and
     * each thread uses the frame object itself as the lock.
     */
    private var bitmapData: BitmapData? = null

    /**
     * Multiplied by each zoom step applied in makeScreen and reset to zero whenever the view
     * returns to normal.
     */
    var currentCanvasPositionX = 0.0
    var currentCanvasPositionY = 0.0

    private var queue: BlockingQueue<BitmapData>? = null

    private var bFpsDraw = false
    private var bResolutionDraw = false

    var mHandler: Handler? = null
    var touchingFlag = false

    /**
     * Pending zoom step relative to totalRatio. doScaleCanvas sets it, and makeScreen sets it back
     * to 1.0 once the step is applied.
     */
    var ratio = 1.0f
    /**
     * Width of the view after zoom, in screen pixels. The value 1.0 marks it as unset, and the
     * first makeScreen replaces it with the canvas width.
     */
    var viewSizeX = 1.0f
    private var viewSizeY = 1.0f

    /**
     * Pivot for canvas.scale. makeScreen snaps it to a canvas edge when that edge shows
     * background.
     */
    var viewCenterX = 1.0f
    var viewCenterY = 1.0f
    private var _timer: SyncTimer? = null
    var isUseSync = true

    val imageSave = ImageSave()
    var progressbarIsShown = false

    val syncManager = SyncManager.getSyncManager()

    private var _timestamps: Array<String>? = null
    private var _videoPlaying: Array<Int>? = null
    private var _fpsTracker: Array<FpsTracker>? = null

    /**
     * Keeps makeScreen from calling save() again before the matching restore(); it becomes true
     * again after a restore or when the frame is destroyed.
     */
    private var saveFlag = true
    /**
     * saveCanvas saves only while this is true and then clears it, so repeated calls save once.
     */
    var panningInitFlag = true

    /**
     * Last frame of each channel, indexed by channel id. It is first sized from ITX.infoDVRChannel
     * when the object is built.
     */
    private var bitmapDataBuffer: Array<BitmapData?> = arrayOfNulls(ITX.infoDVRChannel)

    /**
     * Volatile because the caller thread writes it and the drawer thread's loop reads it.
     */
    @Volatile
    private var running = false
    /**
     * While false, SyncTimer stops polling the queue and only sleeps, so queued frames wait rather
     * than being shown.
     */
    private var mbDraw = true

    /**
     * Zoom factor applied so far, kept as the product of every accepted ratio step; makeScreen
     * keeps the product at or below 4.05.
     */
    var totalRatio = 1.0
        private set

    fun setDraw(b: Boolean) {
        mbDraw = b
    }

    fun setHandler(handler: Handler?) {
        mHandler = handler
    }

    /**
     * Lazily builds 32 zero entries, so valid indexes are 0..31.
     */
    private fun getVideoPlayings(): Array<Int> {
        if (_videoPlaying == null) {
            val list = ArrayList<Int>()
            for (i in 0..31)
                list.add(0)
            _videoPlaying = list.toTypedArray()
        }
        return _videoPlaying!!
    }

    /**
     * In this file a slot is only ever set to 1, when its channel draws a frame. After that,
     * isVideoPlaying stays true for the channel.
     */
    fun isVideoPlaying(index: Int): Boolean {
        return getVideoPlayings()[index] == 1
    }

    private fun setVideoPlaying(index: Int, value: Int) {
        getVideoPlayings()[index] = value
    }

    /**
     * Creates the timer lazily. joinTimer nulls the field, so the next start gets a fresh Thread
     * object, because a Thread can be started only once.
     */
    fun getTimer(): SyncTimer {
        if (_timer == null)
            _timer = SyncTimer()
        return _timer!!
    }

    /**
     * Clears bThreadRun so the timer loop ends after its current iteration, then waits for it. An
     * in-progress sleep of up to 2999 ms can delay the join.
     */
    private fun joinTimer() {
        _timer?.let {
            if (it.bThreadRun) {
                it.bThreadRun = false
                try {
                    it.join()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        _timer = null
    }

    /**
     * The inclusive range 0..infoDVRChannel + 1 gives two more entries than the channel count; for
     * 16 channels that is 18 empty strings.
     */
    private fun getTimestamps(): Array<String> {
        if (_timestamps == null) {
            val list = ArrayList<String>()
            for (i in 0..ITX.infoDVRChannel + 1) {
                list.add("")
            }
            _timestamps = list.toTypedArray()
        }
        return _timestamps!!
    }

    private fun getTimestamp(index: Int): String {
        return getTimestamps()[index]
    }

    /**
     * Writes only when the array already exists; this setter never creates it.
     */
    private fun setTimestamp(index: Int, value: String) {
        if (_timestamps != null)
            getTimestamps()[index] = value
    }

    private fun getThread(): Thread {
        if (_thread == null)
            _thread = Thread(this, name)
        return _thread!!
    }

    /**
     * Waits for run() to leave its loop, which happens once running is false, then drops the
     * thread so runVideoDrawer can create another.
     */
    private fun joinThread() {
        _thread?.let {
            try {
                it.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        _thread = null
    }

    /**
     * Sized like the timestamps: channel count plus two trackers.
     */
    private fun getFpsTrackers(): Array<FpsTracker> {
        if (_fpsTracker == null) {
            val list = ArrayList<FpsTracker>()
            for (i in 0..ITX.infoDVRChannel + 1) {
                list.add(FpsTracker())
            }
            _fpsTracker = list.toTypedArray()
        }
        return _fpsTracker!!
    }

    private fun getFpsTracker(index: Int): FpsTracker {
        return getFpsTrackers()[index]
    }

    private fun getFrame(): Bitmap {
        if (_frame == null)
            _frame = Bitmap.createBitmap(ITX.newWidth, ITX.newHeight, Bitmap.Config.ARGB_8888)
        return _frame!!
    }

    /**
     * Recycles the offscreen bitmap and drops its canvas, so the next getGlobalCanvas builds a new
     * pair. saveFlag is reset because the saved canvas state went away with the old canvas.
     */
    private fun destroyFrame() {
        _frame?.let {
            it.recycle()
            _frame = null
            _globalCanvas = null
            saveFlag = true
        }
    }

    private fun getGlobalCanvas(): Canvas {
        if (_globalCanvas == null)
            _globalCanvas = Canvas(getFrame())
        return _globalCanvas!!
    }

    constructor(context: Context) {
        mContext = context
        isUseSync = true
    }

    constructor(context: Context?, useSync: Boolean) {
        mContext = context
        isUseSync = useSync
    }

    /**
     * Builds a new paint on each call: 35 px white anti-aliased text.
     */
    private fun getScreenPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = 35f
        paint.color = Color.WHITE
        return paint
    }

    /**
     * Built once at 800x480 with the label drawn 90 px left of centre. It is later stretched into
     * the tile through in_rect and out_rect.
     */
    private fun getNoSignalBitmap(): Bitmap {
        if (noSignalBitmap == null) {
            noSignalBitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565)
            noSignalBitmap = drawTextOnBitmap(
                noSignalBitmap!!,
                "NO SIGNAL",
                noSignalBitmap!!.width / 2.0f - 90,
                noSignalBitmap!!.height / 2.0f,
                getScreenPaint()
            )
        }
        return noSignalBitmap!!
    }

    /**
     * Same construction as the no-signal image, with the label offset by 70 px instead.
     */
    private fun getCovertBitmap(): Bitmap {
        if (covertBitmap == null) {
            covertBitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565)
            covertBitmap = drawTextOnBitmap(
                covertBitmap!!,
                "COVERT",
                covertBitmap!!.width / 2.0f - 70,
                covertBitmap!!.height / 2.0f,
                getScreenPaint()
            )
        }
        return covertBitmap!!
    }

    /**
     * Plain 800x480 bitmap that is never drawn on. It is used when the per-channel arrays are too
     * short for the channel.
     */
    private fun getDefaultBitmap(): Bitmap {
        if (defaultBitmap == null) {
            defaultBitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565)
        }
        return defaultBitmap!!
    }

    /**
     * Treats i as density-independent pixels and returns device pixels, truncated toward zero; for
     * example, 16 at density 2.0 gives 32.
     */
    private fun convertPxToDP(i: Int): Int {
        val d = mContext?.resources?.displayMetrics

        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, i.toFloat(),
            d
        ).toInt()
    }

    /**
     * Fills the whole bitmap with black, then draws the text with its baseline at posY. It returns
     * the same bitmap it was given.
     */
    private fun drawTextOnBitmap(
        bitmap: Bitmap,
        data: String,
        posX: Float,
        posY: Float,
        paint: Paint
    ): Bitmap {
        val canvas = Canvas(bitmap)
        canvas.setBitmap(bitmap)
        canvas.drawColor(Color.BLACK)
        canvas.drawText(data, posX, posY, paint)
        return bitmap
    }

    /**
     * Draws one full pass of the grid into the offscreen frame. It stores the newest frame in its
     * channel slot, then walks the tiles row by row. Each tile gets either the cached frame with
     * overlays and zoom handling, or a covert, no-signal or blank placeholder. Transforms left on
     * the shared canvas carry into later passes unless a tile in normal mode restores them.
     */
    private fun makeScreen() {
        var iDpi: Int
        val gap: Int

        // Overlay text is 16 dp in single view and 10 dp in any grid.
        if (ITX.current_view_cnt == 1)
            iDpi = convertPxToDP(16)
        else
            iDpi = convertPxToDP(10)

        val p_str = Paint()
        p_str.textAlign = Paint.Align.LEFT
        p_str.textSize = iDpi.toFloat()

        val p_align_right = Paint()
        p_align_right.textSize = iDpi.toFloat()

        // First pass only: adopt the canvas size as the unzoomed view size.
        if (viewSizeX == 1.0f) {
            viewSizeX = getGlobalCanvas().width.toFloat()
            viewSizeY = getGlobalCanvas().height.toFloat()
        }

        // gap is the number of tiles per row and column: 4 views give 2x2, 9 give 3x3, 16 give
        // 4x4, and any other count gives a single tile.
        when (ITX.current_view_cnt) {
            4 -> {
                gap = 2
            }
            9 -> {
                gap = 3
            }
            16 -> {
                gap = 4
            }
            else -> {
                gap = 1
            }
        }

        // Clears to rgb(1,1,1), which is the opaque value 0xFF010101 that the pixel probes below
        // test for. The clear runs on every pass in single view, and in grids only when the layout
        // changes.
        if (lastDisplayCount != gap || gap == 1) {
            lastDisplayCount = gap
            getGlobalCanvas().drawColor(Color.rgb(1, 1, 1))
        }

        // ITX.currentViewChannel is one-based. Each drawn tile advances curChannel, so tiles show
        // consecutive channels; with currentViewChannel 5 and gap 2, the tiles show channels 4, 5,
        // 6 and 7.
        var curChannel = ITX.currentViewChannel - 1

        // Integer division, so 1920 / 3 gives 640-pixel tiles, and any leftover pixels at the
        // right or bottom are not covered.
        val cam_width = ITX.newWidth / gap
        val cam_height = ITX.newHeight / gap

        // The check runs only when the channel count is positive, so a zero count keeps the
        // existing buffer.
        if (ITX.infoDVRChannel > 0 && bitmapDataBuffer.size != ITX.infoDVRChannel) {
            // The buffer is reallocated when the channel count changes. Each entry keeps the last
            // frame of its channel, and the channel of the current bitmapData is filled before the
            // grid is drawn.
            bitmapDataBuffer = arrayOfNulls(ITX.infoDVRChannel)
        }


        // Caches the newest frame under its header's channel id. If the progress flag is set, this
        // sends message what=1 once and then clears the flag.
        bitmapData?.let {
            val ch = it.itxHeader.channelId
            bitmapDataBuffer[ch.toInt()] = it

            if (progressbarIsShown) {
                mHandler?.let {
                    val msg = it.obtainMessage()
                    msg.what = 1
                    msg.arg2 = 0
                    msg.obj = null
                    it.sendMessage(msg)
                    progressbarIsShown = false
                }
            }
        }

        for (y in 0 until gap) {
            val posY = y * cam_height

            for (x in 0 until gap) {
                // Both continue statements skip the curChannel++ at the bottom of the loop.
                if (y * gap + x >= ITX.infoDVRChannel)
                    continue
                if (curChannel >= 32)
                    continue
                if (curChannel > 31) {
                    curChannel++
                    continue
                }

                val posX = x * cam_width

                var checkCovert: Boolean

                // checkCovert false means the cached frame may be drawn. Because && binds tighter
                // than ||, the loginGroup null test applies only to the first pattern; a match on
                // any of the other three patterns allows drawing whatever loginGroup is.
                if ((curChannel <= 31) && (curChannel < ITX.infoDVRChannel)) {
                    if (ITX.loginGroup == null && match(ITX.infoModel, ".*ATM_[0-9][0-9][0-9][0-9]*") || match(
                            ITX.infoModel,
                            ".*ANF_[0-9][0-9][0-9][0-9]*"
                        ) || match(
                            ITX.infoModel,
                            ".*SNF.*"
                        ) || match(ITX.infoModel, ".*OTM.*")
                    ) {
                        checkCovert = false
                    } else if (ITX.loginGroup != null) {
                        // In play_mode 1, a channel marked "1" in actVloss loses its cached frame,
                        // so this tile and later passes take the placeholder branch until a new
                        // frame arrives.
                        if (ITX.play_mode == 1 && ITX.actVloss[curChannel].equals("1")) {
                            checkCovert = true
                            bitmapDataBuffer[curChannel] = null
                        } else {
                            checkCovert = CovertConfigure.getCovert(curChannel)
                        }
                    } else {
                        // When no model pattern matches and there is no login group, the channel
                        // is hidden.
                        checkCovert = true
                    }
                } else {
                    checkCovert = true
                }

                var bData: BitmapData? = null
                if (curChannel < ITX.infoDVRChannel)
                    bData = bitmapDataBuffer[curChannel]

                // Draws the frame only when the channel is allowed and a frame is cached;
                // otherwise the placeholder branch runs.
                if (checkCovert == false && bData != null) {
                    setVideoPlaying(curChannel, 1)

                    val image_width = bData.width
                    var image_height = bData.height
                    val resolution = ByteUtils.unsignedByte(bData.itxHeader.resolution)

                    // For these three header resolution codes, only the upper half of the bitmap
                    // rows is used as the source. For example, a 1280x720 bitmap is sampled as
                    // 1280x360 and stretched over the tile.
                    if (resolution == 0x04 || resolution == 0x14 || resolution == 0x86)
                        image_height /= 2

                    val in_rect =
                        Rect(0, 0, image_width, image_height)
                    val out_rect =
                        Rect(posX, posY, cam_width + posX, cam_height + posY)

                    // Saves once before the first tile's transforms, so the restore in normal mode
                    // returns to this state.
                    if (saveFlag) {
                        getGlobalCanvas().save()

                        saveFlag = false
                    }

                    // Small frames in single view are drawn with bitmap filtering
                    if (ITX.current_view_cnt == 1 &&
                        (image_width < 640 && image_height < 360)) {
                        // A 352x240 frame in single view meets both limits and is drawn with
                        // filtering; a 640x360 frame does not meet them.
                        getGlobalCanvas().drawBitmap(
                            bData.bitmap,
                            in_rect,
                            out_rect,
                            Paint(Paint.FILTER_BITMAP_FLAG)
                        )
                    } else {
                        getGlobalCanvas().drawBitmap(
                            bitmapDataBuffer[curChannel]!!.bitmap,
                            in_rect,
                            out_rect,
                            null
                        )
                    }

                    // If the view width still equals the canvas width and no touch is in progress,
                    // the view counts as unzoomed and pan offsets are zeroed. Otherwise, with no
                    // pending step, the view is treated as zoomed.
                    if (viewSizeX.toInt() == getGlobalCanvas().width && mode != MODE_TOUCHING) {
                        mode = MODE_NORMAL
                        currentCanvasPositionX = 0.0
                        currentCanvasPositionY = 0.0
                    } else if (ratio == 1.0f) {
                        mode = MODE_ZOOM
                    }

                    if (ITX.current_view_cnt == 1) {
                        if (totalRatio != 1.0 || ratio != 1.0f) {
                            // test is the projected view width over the canvas width. For example,
                            // 1920 * 1.5 / 1920 = 1.5 means zooming in, and anything below 1.0
                            // means shrinking under full size.
                            val test = viewSizeX * ratio / getGlobalCanvas().width
                            if (test >= 1.0f) {
                                // Where background colour shows at the middle of an edge, the
                                // pivot moves to that edge, so scaling grows the image toward the
                                // visible gap.
                                if (getFrame().getPixel(
                                        1,
                                        getGlobalCanvas().height / 2
                                    ) == 0xFF010101.toInt())
                                    viewCenterX = 0.0f
                                if (getFrame().getPixel(
                                        getGlobalCanvas().width - 1,
                                        getGlobalCanvas().height / 2
                                    ) == 0xFF010101.toInt())
                                    viewCenterX = getGlobalCanvas().width.toFloat()
                                if (getFrame().getPixel(
                                        getGlobalCanvas().width / 2,
                                        1
                                    ) == 0xFF010101.toInt())
                                    viewCenterY = 0.0f
                                if (getFrame().getPixel(
                                        getGlobalCanvas().width / 2,
                                        getGlobalCanvas().height - 1
                                    ) == 0xFF010101.toInt())
                                    viewCenterY = getGlobalCanvas().height.toFloat()

                                // Caps the total zoom. From totalRatio 3.0, a step of 1.5 gives
                                // 4.5 and is refused; ratio stays unchanged, so the same step is
                                // retried on every later pass until doScaleCanvas changes it.
                                if (totalRatio * ratio <= 4.05) {
                                    getGlobalCanvas().scale(
                                        ratio,
                                        ratio,
                                        viewCenterX,
                                        viewCenterY
                                    )
                                    // Keeps the bookkeeping in step with the canvas matrix:
                                    // viewSizeX stays about canvas width times totalRatio.
                                    currentCanvasPositionX *= ratio
                                    currentCanvasPositionY *= ratio
                                    viewSizeX *= ratio
                                    viewSizeY *= ratio
                                    totalRatio *= ratio

                                    mHandler?.sendEmptyMessage(VideoPlayBaseModel.ChangeZoomRatio)
                                    this.ratio = 1.0f
                                }
                                mode = MODE_ZOOM
                            } else {
                                // A step that would make the view smaller than the canvas resets
                                // everything to the unzoomed state.
                                if (viewSizeX != getGlobalCanvas().width.toFloat()) {
                                    setDefaultScreen()
                                }
                            }
                        }
                    } else {
                        // Grids never stay zoomed; any leftover scale is undone.
                        if (viewSizeX != getGlobalCanvas().width.toFloat()) {
                            setDefaultScreen()
                        }
                    }

                    // Snapping runs only in single view with no touch in progress. If all four
                    // corners show background, the image sits inside the canvas and the view is
                    // reset. Otherwise, each edge whose middle shows background triggers a
                    // translate that closes the gap.
                    if (!touchingFlag && ITX.current_view_cnt == 1) {
                        if (getFrame().getPixel(1, 1) == 0xFF010101.toInt()
                            && getFrame().getPixel(getGlobalCanvas().width - 1, 1) == 0xFF010101.toInt()
                            && getFrame().getPixel(1, getGlobalCanvas().height - 1) == 0xFF010101.toInt()
                            && getFrame().getPixel(
                                getGlobalCanvas().width - 1,
                                getGlobalCanvas().height - 1
                            ) == 0xFF010101.toInt()
                        ) {
                            setDefaultScreen()
                        } else {
                            // LEFT
                            if (getFrame().getPixel(
                                    0,
                                    getGlobalCanvas().height / 2
                                ) == 0xFF010101.toInt()) {
                                // Scans the bottom row for the first image pixel at column i and
                                // shifts left by (i - 1) * width / viewSizeX. translate works in
                                // already scaled units, so this moves about i - 1 screen pixels.
                                // With width 1920, viewSizeX 3840 and i = 101, it translates by
                                // -50, which is 100 screen pixels at 2x.
                                for (i in 1 until getGlobalCanvas().width) {
                                    if (getFrame().getPixel(
                                            i,
                                            getGlobalCanvas().height - 1
                                        ) != 0xFF010101.toInt()) {
                                        var jumpRight = 0.0
                                        var jumpBottom1 = 0.0

                                        jumpRight = -(i - 1) * (getGlobalCanvas().width).toDouble()
                                        jumpBottom1 = -0.0

                                        getGlobalCanvas().translate(
                                            jumpRight.toFloat() / viewSizeX,
                                            jumpBottom1.toFloat()
                                        )
                                        break
                                    }

                                    // If the bottom row is background all the way to the end, the
                                    // top row is scanned the same way.
                                    if (i == getGlobalCanvas().width - 1) {
                                        for (j in 1 until getGlobalCanvas().width) {
                                            if (getFrame().getPixel(j, 0) != 0xFF010101.toInt()) {
                                                var jumpRight = 0.0
                                                var jumpBottom1 = 0.0

                                                jumpRight = -(j - 1) * (getGlobalCanvas().width).toDouble()
                                                jumpBottom1 = -0.0

                                                getGlobalCanvas().translate(
                                                    jumpRight.toFloat() / viewSizeX,
                                                    jumpBottom1.toFloat()
                                                )
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // RIGHT
                            if (getFrame().getPixel(
                                    getGlobalCanvas().width - 1,
                                    getGlobalCanvas().height / 2
                                ) == 0xFF010101.toInt()
                            ) {
                                // Mirror of the left case, scanning from the right edge. With
                                // width 1920, viewSizeX 3840 and i = 1819, it translates by (1920
                                // - 1820) * 1920 / 3840 = 50.
                                for (i in getGlobalCanvas().width - 1 downTo 1) {
                                    if (getFrame().getPixel(
                                            i,
                                            getGlobalCanvas().height - 1
                                        ) != 0xFF010101.toInt()
                                    ) {
                                        var jumpLeft = 0.0
                                        var jumpBottom1 = 0.0

                                        jumpLeft =
                                            (getGlobalCanvas().width.toDouble() - (i + 1)) * getGlobalCanvas().width
                                        jumpBottom1 = 0.0

                                        getGlobalCanvas().translate(
                                            jumpLeft.toFloat() / viewSizeX,
                                            jumpBottom1.toFloat()
                                        )
                                        break
                                    }

                                    // Fallback for when the bottom row shows only background: scan
                                    // the top row from the right instead.
                                    if (i == 1) {
                                        for (j in getGlobalCanvas().width - 1 downTo 1) {
                                            if (getFrame().getPixel(j, 0) != 0xFF010101.toInt()) {
                                                var jumpLeft = 0.0
                                                var jumpBottom1 = 0.0

                                                jumpLeft =
                                                    (getGlobalCanvas().width.toDouble() - (j + 1)) * getGlobalCanvas().width
                                                jumpBottom1 = 0.0

                                                getGlobalCanvas().translate(
                                                    jumpLeft.toFloat() / viewSizeX,
                                                    jumpBottom1.toFloat()
                                                )
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // UP
                            if (getFrame().getPixel(
                                    getGlobalCanvas().width / 2,
                                    0
                                ) == 0xFF010101.toInt()
                            ) {
                                // Scans the rightmost column downward for the first image row. The
                                // vertical shift also uses canvas width over viewSizeX as its unit
                                // conversion.
                                for (i in 1 until getGlobalCanvas().height) {
                                    if (getFrame().getPixel(
                                            getGlobalCanvas().width - 1,
                                            i
                                        ) != 0xFF010101.toInt()
                                    ) {
                                        var jumpRight = 0.0
                                        var jumpBottom1 = 0.0

                                        jumpRight = 0.0
                                        jumpBottom1 = -(i - 1) * (getGlobalCanvas().width).toDouble()

                                        getGlobalCanvas().translate(
                                            jumpRight.toFloat(),
                                            jumpBottom1.toFloat() / viewSizeX
                                        )
                                        break
                                    }

                                    // If the right column shows no image pixel, the column at x =
                                    // 1 is scanned instead.
                                    if (i == getGlobalCanvas().height - 1) {
                                        for (j in 1 until getGlobalCanvas().height) {
                                            if (getFrame().getPixel(1, j) != 0xFF010101.toInt()) {
                                                var jumpRight = 0.0
                                                var jumpBottom1 = 0.0

                                                jumpRight = 0.0
                                                jumpBottom1 = -(j - 1) * (getGlobalCanvas().width).toDouble()

                                                getGlobalCanvas().translate(
                                                    jumpRight.toFloat(),
                                                    jumpBottom1.toFloat() / viewSizeX
                                                )
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // DOWN
                            if (getFrame().getPixel(
                                    getGlobalCanvas().width / 2,
                                    getGlobalCanvas().height - 1
                                ) == 0xFF010101.toInt()
                            ) {
                                // Mirror of the top case, scanning the right column upward from
                                // the bottom.
                                for (i in getGlobalCanvas().height - 1 downTo 1) {
                                    if (getFrame().getPixel(
                                            getGlobalCanvas().width - 1,
                                            i
                                        ) != 0xFF010101.toInt()
                                    ) {
                                        var jumpRight = 0.0
                                        var jumpBottom1 = 0.0

                                        jumpRight = 0.0
                                        jumpBottom1 =
                                            (getGlobalCanvas().height.toDouble() - (i + 1)) * getGlobalCanvas().width

                                        getGlobalCanvas().translate(
                                            jumpRight.toFloat(),
                                            jumpBottom1.toFloat() / viewSizeX
                                        )
                                        break
                                    }

                                    // Fallback scan of the column at x = 1 from the bottom.
                                    if (i == 1) {
                                        for (j in getGlobalCanvas().height - 1 downTo 1) {
                                            if (getFrame().getPixel(1, j) != 0xFF010101.toInt()) {
                                                var jumpRight = 0.0
                                                var jumpBottom1 = 0.0

                                                jumpRight = 0.0
                                                jumpBottom1 =
                                                    (getGlobalCanvas().height.toDouble() - (j + 1)) * getGlobalCanvas().width

                                                getGlobalCanvas().translate(
                                                    jumpRight.toFloat(),
                                                    jumpBottom1.toFloat() / viewSizeX
                                                )
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Right edge of the tile, used as the anchor for the right-aligned overlays.
                    val pWidth = posX + cam_width

                    // Camera titles are drawn only in normal mode, 3 px and 2 px in from the
                    // tile's top-left.
                    if (mode == MODE_NORMAL) {
                        if (curChannel > 31)
                            drawText(p_str, "", posX + 3, posY + 2, ALIGN_TOP or ALIGN_LEFT)
                        else
                            drawText(
                                p_str,
                                if (ITX.infoCamTitle != null) ITX.infoCamTitle!![curChannel] else "",
                                posX + 3,
                                posY + 2,
                                ALIGN_TOP or ALIGN_LEFT
                            )
                    }

                    if (bitmapDataBuffer[curChannel] != null) {
                        val pITXHeader = bitmapDataBuffer[curChannel]!!.itxHeader
                        // Milliseconds from whole seconds plus subSec read as unsigned and
                        // multiplied by 5. For example, timeStamp 100 with subSec 40 gives 100200.
                        val timeStamp =
                            pITXHeader.timeStamp * (1000).toLong() + ((ByteUtils.unsignedByte(pITXHeader.subSec)).toLong() * 5)

                        val timeZoneManager = ITX.timeZoneManager
                        if (timeZoneManager != null) {

                            val timeZoneCalendar = timeZoneManager.getCalendar(timeStamp)

                            val df = ITX.simpleDateFormat
                            // Points the shared formatter at the calendar's zone before
                            // formatting, so the text shows that zone's local time.
                            ITX.simpleDateFormat?.timeZone = timeZoneCalendar.timeZone
                            if (df != null) {
                                val timeValue = df.format(timeZoneCalendar.time)
                                setTimestamp(curChannel, timeValue)
                            }

                            // Drawn at the tile's bottom-left in normal mode only, using whatever
                            // string the timestamp slot holds.
                            if (mode == MODE_NORMAL)
                                drawText(
                                    p_align_right,
                                    "DATE : " + getTimestamp(curChannel),
                                    posX + 3,
                                    posY + (ITX.newHeight / gap),
                                    ALIGN_BOTTOM or ALIGN_LEFT
                                )
                        }
                    }

                    if (bResolutionDraw && mode == MODE_NORMAL) {
                        // Uses image_height after any halving above, so a halved 1280x720 frame
                        // shows as 1280x360.
                        val tmpSize =
                            String.format(Locale.ENGLISH, "%dx%d", image_width, image_height)
                        drawText(
                            p_str,
                            tmpSize,
                            pWidth,
                            posY + cam_height,
                            ALIGN_BOTTOM or ALIGN_RIGHT
                        )
                    }

                    // The tracker for this channel is touched only when a current frame exists.
                    if (bFpsDraw) {
                        if (bitmapData != null)
                            getFpsTracker(curChannel).touchFps()

                        val strFps =
                            String.format(Locale.ENGLISH, "%.2f", getFpsTracker(curChannel).fps)
                        // Placed 40 px above the tile bottom so it clears the resolution text.
                        drawText(
                            p_str,
                            strFps,
                            pWidth,
                            posY + cam_height - 40,
                            ALIGN_BOTTOM or ALIGN_RIGHT
                        )
                    }

                    // Only normal mode undoes this pass's transforms. In zoom mode the saved state
                    // stays open, and scale and translate build up across passes.
                    if (mode == MODE_NORMAL) {
                        getGlobalCanvas().restore()
                        saveFlag = true
                    }
                } else {
                    // A tile with no drawable frame forces normal mode for the rest of the pass.
                    mode = MODE_NORMAL

                    // Placeholders and titles are drawn only when the no-signal display option is
                    // on; otherwise the tile keeps its old pixels.
                    if (ITX.checkDisplayNosignal) {
                        val in_rect = Rect(
                            0,
                            0,
                            getNoSignalBitmap().width,
                            getNoSignalBitmap().height
                        )
                        val out_rect = Rect(
                            posX,
                            posY,
                            ITX.newWidth / gap + posX,
                            ITX.newHeight / gap + posY
                        )
                        // Each role maps to one bit: ADMIN 0x04, MANAGER 0x02, anyone else 0x01.
                        var permissionCh = 0
                        permissionCh = if (ITX.loginGroup.equals("ADMIN")) {
                            0x04
                        } else if (ITX.loginGroup.equals("MANAGER"))
                            0x02
                        else
                            0x01

                        // If either per-channel array is too short for this channel, the blank
                        // default image is drawn.
                        if ((ITX.infoCovertCh.size > curChannel) && (ITX.actVloss.size > curChannel)
                        ) {

                            // The `and` is evaluated before ==, so the covert image shows when the
                            // channel's mask contains the role's bit. For example, mask 0x06 with
                            // MANAGER gives 0x02 == 0x02.
                            if ((ITX.play_mode == 1) && (ITX.infoCovertCh[curChannel] and permissionCh == permissionCh)) {
                                getGlobalCanvas().drawBitmap(getCovertBitmap(), in_rect, out_rect, null)
                            } else if (curChannel > 31 ||
                                ((ITX.play_mode == 1) && ITX.actVloss[curChannel] == "1") ||
                                ((ITX.play_mode == 2) && !isVideoPlaying(curChannel))
                            ) {
                                // When neither condition holds, nothing is drawn here and the tile
                                // keeps its previous contents.
                                getGlobalCanvas().drawBitmap(getNoSignalBitmap(), in_rect, out_rect, null)
                            }
                        } else {
                            getGlobalCanvas().drawBitmap(getDefaultBitmap(), in_rect, out_rect, null)
                        }

                        // Bounds-checked title lookup; a null or short title array yields an empty
                        // string.
                        drawText(
                            p_str,
                            if (curChannel < ITX.infoCamTitle?.size ?: 0) ITX.infoCamTitle?.get(curChannel) else "",
                            posX + 3,
                            posY + 2,
                            ALIGN_TOP or ALIGN_LEFT
                        )
                    }
                }
                // Runs only for tiles that were not skipped above.
                curChannel++
            }
        }
    }

    /**
     * Undoes all zoom by scaling by width / viewSizeX around the canvas centre; viewSizeX 3840 on
     * a 1920-wide canvas gives 0.5. Both axes use the width factor. Afterwards viewSizeX equals
     * the canvas width, viewSizeY equals its height, and every zoom and pan value is back at its
     * start.
     */
    fun setDefaultScreen() {
        getGlobalCanvas().scale(
            getGlobalCanvas().width / viewSizeX,
            getGlobalCanvas().width / viewSizeX,
            getGlobalCanvas().width / 2.0f,
            getGlobalCanvas().height / 2.0f
        )
        viewSizeX *= (getGlobalCanvas().width / viewSizeX)
        viewSizeY *= (getGlobalCanvas().height / viewSizeY)
        mode = MODE_NORMAL
        ratio = 1.0f
        totalRatio = 1.0
        currentCanvasPositionX = 0.0
        currentCanvasPositionY = 0.0
    }

    /**
     * Turns a requested absolute zoom into a step for makeScreen: asking for 2.0 when totalRatio
     * is 1.0 gives ratio 2.0. Requests made in touch modes are ignored.
     */
    fun doScaleCanvas(inputTotalRatio: Double) {
        if (mode == MODE_ZOOM || mode == MODE_NORMAL) {
            ratio = (inputTotalRatio / totalRatio).toFloat()
            touchingFlag = false
        }
    }

    /**
     * Divides each delta by the current zoom (viewSizeX over width), so the image moves by the
     * delta in screen pixels even though translate works in scaled units.
     */
    fun panning(paramX: Float, paramY: Float) {
        getGlobalCanvas().translate(
            paramX * getGlobalCanvas().width / viewSizeX,
            paramY * getGlobalCanvas().height / viewSizeY
        )
    }

    fun panningForNormal(paramX: Float, paramY: Float) {
        getGlobalCanvas().translate(
            paramX * getGlobalCanvas().width / viewSizeX,
            paramY * getGlobalCanvas().height / viewSizeY
        )
    }

    /**
     * Saves the canvas only for the first call after panningInitFlag is set.
     */
    fun saveCanvas() {
        if (panningInitFlag) {
            getGlobalCanvas().save()
            panningInitFlag = false
        }
    }

    /**
     * Returns the canvas to the last saved state, then saves again so a later reset has a state to
     * return to.
     */
    fun resetScreen() {
        getGlobalCanvas().restore()
        getGlobalCanvas().save()
    }

    /**
     * Treats paramY as the baseline. ALIGN_TOP moves it down by the text height so the text hangs
     * below the point. ALIGN_RIGHT moves X left by the text width plus 1 so the text ends at the
     * point. The text is drawn first in black 1 px down and right, then in white on top. The
     * shared paint is left white.
     */
    private fun drawText(p: Paint, in_str: String?, paramX: Int, paramY: Int, align: Int) {
        var paramX = paramX
        var paramY = paramY
        val canvas = getGlobalCanvas()
        val bounds = Rect()
        var str = in_str
        if (str == null) str = ""

        p.getTextBounds(str, 0, str.length, bounds)
        if (align and ALIGN_RIGHT != 0) {
            paramX -= bounds.width() + 1
        }
        if (align and ALIGN_TOP != 0) {
            paramY += bounds.height()
        } else if (align and ALIGN_BOTTOM != 0) {
            paramY -= bounds.height()
        }

        p.color = Color.BLACK
        canvas.drawText(str, paramX.toFloat() + 1, paramY.toFloat() + 1, p)
        p.color = Color.WHITE
        canvas.drawText(str, paramX.toFloat(), paramY.toFloat(), p)
    }

    /**
     * Copies the offscreen frame 1:1 to the surface's top-left corner with no scaling.
     */
    private fun doDraw(c: Canvas, mFrame: Bitmap) {
        c.drawBitmap(mFrame, 0f, 0f, null)
    }

    /**
     * Drawer loop. The timer thread is started from here, so pacing begins only when this thread
     * runs.
     */
    override fun run() {
        var c: Canvas? = null
        getTimer().start()

        while (running) {
            val holder = mHolder
            if (holder != null) {
                // When no frame has arrived yet, the locked canvas is posted back without being
                // drawn on.
                c = holder.lockCanvas()
                val data = bitmapData
                try {
                    if (data != null) {
                        // SyncTimer swaps bitmapData while holding the same object, so the swap
                        // waits until this pass of makeScreen finishes with it.
                        synchronized(data) {
                            makeScreen()
                        }

                        doDraw(c!!, getFrame())
                    } else {
                        Thread.sleep(1)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        // Posting happens in finally, so the canvas is unlocked even when drawing
                        // throws.
                        if (c != null) holder.unlockCanvasAndPost(c)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The offscreen bitmap is freed on the drawer thread once the loop ends.
        if (!running) {
            destroyFrame()
        }
    }

    fun setDisplay(holder: SurfaceHolder?) {
        mHolder = holder
    }

    fun runVideoDrawer() {
        // The threads start only while running is false: before the first start and after
        // stopVideoDrawer.
        if (!running) {
            running = true
            // Sets the timer's flag before the drawer thread starts it, so its loops run.
            getTimer().bThreadRun = true
            getThread().start()
        }
    }

    /**
     * Clears both flags first so each loop ends, then waits for the drawer (which frees the frame)
     * and then the timer. Both thread references are dropped, so runVideoDrawer can start again.
     */
    fun stopVideoDrawer() {
        running = false
        getTimer().bThreadRun = false

        joinThread()
        joinTimer()
    }

    fun setQueue(inQueue: BlockingQueue<BitmapData>?) {
        this.queue = inQueue
    }

    fun setBFpsDraw(bFpsDraw: Boolean) {
        this.bFpsDraw = bFpsDraw
    }

    fun setBResolutionDraw(bResolutionDraw: Boolean) {
        this.bResolutionDraw = bResolutionDraw
    }

    /**
     * Returns false when the channel has no cached frame; the listener is passed on to the save
     * only when a frame exists.
     */
    fun imageSave(chId: Int, ctx: Context?, listener: OnImageSaveListener?): Boolean {
        bitmapDataBuffer[chId]?.let {
            imageSave.save(ctx, it, chId, listener)
            return true
        }

        return false
    }


    /**
     * Uses the slot of the current single-view channel. It returns false only when that slot is
     * empty; a failed save is logged and still returns true.
     */
    fun imageSaveForPreview(ctx: Context?, cachekey: String?): Boolean {
        try {
            if (bitmapDataBuffer[ITX.currentViewChannel - 1] == null) {
                return false
            }

            imageSave.saveForPreview(ctx, bitmapDataBuffer[ITX.currentViewChannel - 1], ITX.currentViewChannel - 1, cachekey)
        } catch (e: Exception) {
            Log.e("VideoDrawer", "ImageSaveForPreview Error")
        }
        return true
    }

    // SyncThread
    inner class SyncTimer : Thread() {
        /**
         * Counts frames that were paced normally; every fifth one lets checkDropFrame climb back
         * toward its maximum.
         */
        var flagForCheckDropFrame = 0
        /**
         * Drops in a row; more than 10 forces the sync manager to resynchronise from the next
         * frame.
         */
        var frameDropCount = 0
        private val MAXVALUE_FOR_CHECKFRAME = 50
        /**
         * Volatile because the drawer and caller threads set it while this thread reads it.
         */
        @Volatile
        var bThreadRun = true

        /**
         * Starts at 50, loses 1 per drop or oversized delay, gains 1 every fifth paced frame up to
         * 50, and restarts at 10 once it reaches 0.
         */
        var checkDropFrame = MAXVALUE_FOR_CHECKFRAME

        override fun run() {
            super.run()
            try {
                while (queue == null) { // wait until a queue is set
                    sleep(200)
                    if (!bThreadRun)
                        break
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Marks the next frame as a fresh start for the sync manager before any frame is
            // paced.
            syncManager.setIsFirstFrame(true)

            while (bThreadRun) {
                try {
                    // While drawing is off, the queue is left alone and the thread sleeps 1 ms per
                    // check.
                    if (!mbDraw)
                    {
                        Thread.sleep(1)
                        continue
                    }

                    // Waits at most 5 ms for a frame, so bThreadRun and mbDraw are checked often.
                    val bd = queue?.poll(5, TimeUnit.MILLISECONDS)
                    if (bd != null) {
                        // The first frame ever polled becomes bitmapData right away, so the drawer
                        // can start before any pacing happens.
                        if (bitmapData == null)
                            bitmapData = bd
                        // Frames whose isToDraw is false are dropped after a 1 ms pause and are
                        // never shown or timed.
                        if (!bd.isToDraw) {
                            Thread.sleep(1)
                            continue
                        }

                        // Delays above 5000 ms restart synchronisation and are set to 0. A delay
                        // of 0 is outside 1..2999, so such a frame also counts as a drop.
                        var _delayTime = syncManager.getDelayTime(
                            bd.itxHeader,
                            ITX.current_view_cnt,
                            ITX.isIframeOnly
                        )
                        if (_delayTime > 5000) {
                            syncManager.setIsFirstFrame(true)
                            if (checkDropFrame > 0)
                                checkDropFrame--
                            _delayTime = 0
                        }

                        if (checkDropFrame == 0)
                            checkDropFrame = 10

                        // delays outside 1..2999 ms count as dropped frames
                        if (_delayTime in 1..2999) {
                            // The swap holds the frame being replaced. lastVideoTimestamp is taken
                            // from that outgoing frame, with subSec masked to 0..255 and scaled by
                            // 5 ms; 100 s and subSec 40 give 100200.
                            val current = bitmapData
                            if (current != null) {
                                synchronized(current) {
                                    bitmapData = bd
                                    ITX.lastVideoTimestamp = (current.itxHeader.timeStamp * 1000
                                            + (current.itxHeader.subSec.toLong() and 0xffL) * 5L)
                                }

                            }
                            // A paced frame ends any run of drops.
                            frameDropCount = 0
                            flagForCheckDropFrame++
                            if (checkDropFrame < MAXVALUE_FOR_CHECKFRAME && flagForCheckDropFrame % 5 == 0)
                                checkDropFrame++

                            if (ITX.doBuffering == false && ITX.play_mode == 1) {
                                // In play_mode 1 with buffering off, the computed delay is
                                // replaced by 1 ms, so frames move on almost at once.
                                _delayTime = 1
                            }
                            sleep(_delayTime.toLong())
                        } else {
                            // Frames in this branch are not shown; bitmapData keeps the previous
                            // frame.
                            frameDropCount++

                            if (checkDropFrame > 0)
                                checkDropFrame--

                            if (frameDropCount > 10) {
                                // After the eleventh drop in a row, synchronisation restarts and
                                // the count begins again.
                                syncManager.setIsFirstFrame(true)
                                frameDropCount = 0
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    // An interrupt is only logged; the loop keeps going until bThreadRun is
                    // cleared.
                    e.printStackTrace()
                }

            }


        }
    }
}
