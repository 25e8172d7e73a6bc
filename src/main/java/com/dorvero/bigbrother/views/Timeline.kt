/*
 * Draws a ruler of evenly spaced vertical tick lines across the given width, alternating longer
 * and shorter ticks. draw() rebuilds the line array through graduate() on every call, so the ticks
 * follow the current width and height.
 */
package com.dorvero.bigbrother.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable

// Draw timeline graduation
class Timeline(private var width: Int = 0, private var height: Int = 0) : Drawable()
{
    companion object {
        private const val X = 0
        private const val Y = 1
    }

    private var pointers : FloatArray? = null
    private val point = 24

    override fun draw(canvas: Canvas)
    {
        graduate()

        val p = Paint()

        p.setARGB(127, 0, 0,0)
        p.strokeWidth = 1f
        val pointers = this.pointers
        if (pointers != null)
        {
            canvas.drawLines(pointers, p)
        }
    }

    private fun graduate()
    {
        // Four floats per line (startX, startY, endX, endY) for point*2+1 = 49 lines, so both the
        // left and right edges get a tick.
        pointers = FloatArray(4*(point*2+1))

        // With integer math and height 100, y1 = 20, y2 = 60 and y3 = 30, so even ticks run from
        // 20 to 80 and odd ticks from 20 to 50; with width 480, tick 1 sits at x = 10.
        val y1 = height*2/10
        val y2 = height - y1*2
        val y3 = height*3/10

        for (idx in 0..point*2)
        {
            pointers?.let {
                var tmp = idx*4
                it[tmp] = (idx*width/(point*2)).toFloat()
                it[++tmp] = y1.toFloat()
                it[++tmp] = (width*idx/(point*2)).toFloat()
                // long tick on even slots, short tick on odd slots, both starting at y1
                if (idx%2 == 0)
                {
                    ++tmp
                    // tmp-2 holds this line's start y, which is y1, so the end y is y1 plus the
                    // tick length.
                    it[tmp] = (it[tmp-2]) + y2
                } else {
                    ++tmp
                    it[tmp] = (it[tmp-2]) + y3
                }
            }
        }
    }

    override fun setAlpha(alpha: Int)
    {

    }

    override fun setColorFilter(cf: ColorFilter?)
    {

    }

    override fun getOpacity(): Int
    {
        return 0
    }
}
