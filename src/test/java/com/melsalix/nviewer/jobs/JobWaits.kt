package com.melsalix.nviewer.jobs

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
