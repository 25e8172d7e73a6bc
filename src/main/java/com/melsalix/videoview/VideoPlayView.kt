/*
 * Shows video on a SurfaceView whose drawing is done by an owned VideoDrawer. At construction the
 * view registers itself as its holder's callback, so the surface lifecycle starts and stops the
 * drawer.
 */
package com.melsalix.videoview

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.dorvero.bigbrother.common.ITX

class VideoPlayView(context: Context, attr: AttributeSet?) :
    SurfaceView(context, attr), SurfaceHolder.Callback {
    @JvmField val drawer: VideoDrawer = VideoDrawer(context)

    fun getDrawer(): VideoDrawer = drawer

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Records the view's size in ITX and sets the pixel format before handing the holder to
        // the drawer.
        ITX.newWidth = width
        ITX.newHeight = height
        holder.setFormat(PixelFormat.RGBA_8888)
        drawer.setDisplay(holder)
        drawer.runVideoDrawer()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // A later surfaceCreated starts drawing again.
        drawer.stopVideoDrawer()
    }


    init {
        getHolder().addCallback(this)
    }
}
