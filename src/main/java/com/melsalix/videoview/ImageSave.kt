/*
 * Renders a decoded video frame into a new RGB_565 bitmap whose height depends on the frame
 * header's resolution code, then stores it either in a disk thumbnail cache or as JPEGs. Both save
 * and saveForPreview copy their arguments into a fresh ImageSave and start a thread running that
 * object's imageSaveThread, so each job keeps its own state. A full save writes one JPEG to a file
 * under ITX.getFilePath and another into the MediaStore under DCIM/smartview. The MediaStore entry
 * is inserted as pending and made visible after its bytes are written, and the result reaches
 * OnImageSaveListener on the worker thread.
 */
package com.melsalix.videoview

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.provider.MediaStore
import com.dorvero.bigbrother.common.ITX
import com.melsalix.decoder.BitmapData
import com.melsalix.nviewer.activities.util.DiskLruImageCache
import com.melsalix.utils.ByteUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class ImageSave {
    private var context: Context? = null
    private var channelId = 0
    private var bitmapData: BitmapData? = null
    private var forPreview = false
    private var cacheKey: String? = null

    /**
     * Only the job object's listener is called: true with the file name on success, false with
     * null on a caught file or I/O error.
     */
    var listener: OnImageSaveListener? = null

    fun save(
        context: Context?,
        bitmapData: BitmapData?,
        channelId: Int,
        imageSaveListener: OnImageSaveListener?
    ) {
        // Arguments go into the fields of a new ImageSave, which its worker thread reads later,
        // so a second call before that thread runs does not replace them.
        val job = ImageSave()
        job.context = context
        job.channelId = channelId
        job.bitmapData = bitmapData
        job.listener = imageSaveListener
        job.forPreview = false
        Thread(job.imageSaveThread, "ImageSave").start()
    }

    /**
     * Preview jobs are given no listener, so nothing is reported back; cachekey names the entry in
     * the thumbnails cache.
     */
    fun saveForPreview(
        ctx: Context?,
        bmdata: BitmapData?,
        chId: Int,
        cachekey: String?
    ) {
        val job = ImageSave()
        job.context = ctx
        job.channelId = chId
        job.bitmapData = bmdata
        job.forPreview = true
        job.cacheKey = cachekey
        Thread(job.imageSaveThread, "ImageSave").start()
    }

    private var rowID: Long = 0
    private val imageSaveThread = Runnable {
        var out: OutputStream? = null
        var saved = false
        // Built as milliseconds, underscore, channel, such as 1234_3.jpg for channel 3, and reused
        // as the MediaStore display name and the success result.
        val file_name = System.currentTimeMillis().toString() + "_" + channelId.toString() + ".jpg"
        try {
            val res = ByteUtils.unsignedByte(bitmapData!!.itxHeader.resolution)

            val w = bitmapData!!.width
            var h = bitmapData!!.height
            val h2: Int
            // Depending on the resolution, the frame is stretched to double height
            // or its top half is scaled up to the full height.
            when (res) {
                // For a 704x240 frame with code 2, src is 704x240 and dest is 704x480, so every
                // row is drawn twice as tall.
                2, 0x12 -> {
                    h2 = h
                    h *= 2
                }
                // With 480 rows, only rows 0 to 239 are read and stretched over all 480 output
                // rows.
                4 -> h2 = h / 2
                20, 0x86 -> h2 = h / 2
                else -> h2 = h
            }

            val bits = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
            val cv = Canvas(bits)
            // Both rects start at the origin and share width w, so drawBitmap scales only
            // vertically.
            val src = Rect(0, 0, w, h2)
            val dest = Rect(0, 0, w, h)
            cv.drawBitmap(bitmapData!!.bitmap, src, dest, null)

            if (forPreview) {
                // The cache is limited to 10 MB and stores entries as JPEG at quality 70.
                val imageCache = DiskLruImageCache.getDiskLruImageCache(
                    context, "thumbnails", 1024 * 1024 * 10, Bitmap.CompressFormat.JPEG, 70
                )
                imageCache.putBitmap(cacheKey, bits)
            } else {
                var file: File? = null
                file = File(ITX.getFilePath(context!!), file_name)
                // This stream stays open until the finally block closes it.
                out = FileOutputStream(file)
                bits.compress(Bitmap.CompressFormat.JPEG, 100, out)
                val valuesImages = ContentValues(7)
                valuesImages.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/smartview")
                valuesImages.put(MediaStore.Images.Media.DISPLAY_NAME, file_name)
                valuesImages.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The entry stays hidden from other apps until the bytes are written and
                // IS_PENDING is set back to 0 below.
                valuesImages.put(MediaStore.Images.Media.IS_PENDING, 1)
                valuesImages.put(MediaStore.Images.Media.ORIENTATION, 0)
                val uri =
                    context!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valuesImages)
                if (uri != null) {
                    // If insert or openFileDescriptor gives null, no bytes are written and the
                    // entry stays pending, yet the job still reports success.
                    val pfd = context!!.contentResolver.openFileDescriptor(uri, "w", null)
                    if (pfd != null) {
                        pfd.use {
                            FileOutputStream(pfd.fileDescriptor).use { fos ->
                                val bos = ByteArrayOutputStream()
                                bits.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                                val buffer = bos.toByteArray()
                                fos.write(buffer)
                                bos.close()
                            }
                        }
                        // Clearing the values first makes the update change only IS_PENDING.
                        valuesImages.clear()
                        valuesImages.put(MediaStore.Images.Media.IS_PENDING, 0)
                        context!!.contentResolver.update(uri, valuesImages, null, null)
                    }
                }
            }
            bits.recycle()
            // Success is flagged only after every step has finished, so the finally block reports
            // it just once and only after out is closed.
            saved = true
        } catch (fnfex: FileNotFoundException) {
            // This must come before the IOException catch, which also covers it; this branch
            // prints no stack trace.
            listener?.onImageSaveProc(false, null)
        } catch (ioex: IOException) {
            ioex.printStackTrace()
            listener?.onImageSaveProc(false, null)
        } finally {
            try {
                // If closing throws, failure is reported instead of success.
                out?.close()
                if (saved) listener?.onImageSaveProc(true, file_name)
            } catch (e: IOException) {
                listener?.onImageSaveProc(false, null)
            }
        }
    }
}
