package com.melsalix.nviewer.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melsalix.videoview.VideoPlayView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSurfaceView
import java.time.Duration

/** Runs the main looper until the condition holds, or fails after the given seconds. */
internal fun waitFor(what: String, seconds: Long = 15, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("waited in vain for $what")
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** The intent the app started for the given activity, as the host would receive it. */
internal fun started(what: Class<*>, seconds: Long = 15): Intent {
    var intent: Intent? = null
    waitFor(what.simpleName + " to start", seconds) {
        intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == what.name } ?: intent
        intent != null
    }
    return intent!!
}

/** Lays the video view out and gives it a surface that draws into a bitmap at a display's pace (60 frames a second), as the host would. */
internal fun showSurface(view: VideoPlayView) {
    view.layout(0, 0, 800, 450)
    val screen = Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888)
    view.surfaceCreated(object : ShadowSurfaceView.FakeSurfaceHolder() {
        override fun lockCanvas(): Canvas = Canvas(screen).also { Thread.sleep(16) }
    })
}

/** The screen's layout paints a light ground of its own under the theme's dark text, so the window's title colour shows only in the system bars' strips. */
internal fun assertLightGround(activity: Activity) {
    val ground = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).background as? ColorDrawable
    assertTrue("no light ground of its own", ground != null && Color.luminance(ground.color) > 0.5f)
}

/**
 * The image-only buttons on screen (images with a click or touch listener of their own), each as the word laid
 * over it and the colour it shows, in layout order. Fails for one that shows no word, and for neighbours that look alike.
 */
internal fun buttonLooks(root: View): List<Pair<String, Int>> {
    fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    fun bounds(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
    val shown = all(root).filter { it.isShown && it.width > 0 && it.height > 0 }
    return shown.filterIsInstance<ImageView>().filter { it.hasOnClickListeners() || shadowOf(it).onTouchListener != null }.map { image ->
        val word = shown.filterIsInstance<TextView>().firstOrNull { bounds(it) == bounds(image) }?.text?.toString()
        assertFalse("no word on ${image.resources.getResourceEntryName(image.id)}", word.isNullOrBlank())
        word!! to (image.imageTintList?.defaultColor ?: ((image.drawable ?: image.background) as GradientDrawable).color!!.defaultColor)
    }.also { looks -> looks.zipWithNext().forEach { (a, b) -> assertNotEquals(a, b) } }
}
