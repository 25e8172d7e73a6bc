package com.melsalix.nviewer.jobs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.melsalix.videoview.VideoPlayView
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
internal fun started(what: Class<*>): Intent {
    var intent: Intent? = null
    waitFor(what.simpleName + " to start") {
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
