/*
 * Runs the app end to end for manual use: it starts Hosts, launches Intro, waits for the activity
 * Intro starts, opens that as the device list and prints the rows. It drives the main looper by
 * hand, so delayed posts such as a splash delay only run as its clock is advanced. Hosts is closed
 * by use when the block ends, even on an early return.
 */
package com.melsalix.nviewer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.melsalix.nviewer.activities.Intro
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.stubs.Hosts
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start command (`mvn -B test -Dtest=StartApp`, left out of the plain test run): starts
 * the host stand-ins, launches Intro under Robolectric as a phone would, follows it to the device
 * list and prints what the list shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // use closes every server Hosts started once the block exits, including through the early
        // return below.
        Hosts.start().use { hosts ->
            println("stand-ins: cloud 127.0.0.1:${hosts.cloud.port()}, recorder http 127.0.0.1:${hosts.recorder.httpPort()}"
                    + " rtsp 127.0.0.1:${hosts.recorder.rtspPort()}")
            val app = RuntimeEnvironment.getApplication()
            val intro = Robolectric.buildActivity(Intro::class.java).setup()
            var next: Intent? = null
            // The 10 s limit is wall-clock time, while each pass advances the looper's own clock
            // by 100 ms.
            val deadline = System.currentTimeMillis() + 10_000
            while (next == null && System.currentTimeMillis() < deadline) {
                // idleFor moves the main looper's clock forward and runs whatever was posted with
                // a delay inside that window.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                next = shadowOf(app).nextStartedActivity
            }
            println("Intro started: ${next?.component?.className}")
            // Intro is taken through pause, stop and destroy so it does not run on alongside the
            // list.
            intro.pause().stop().destroy()
            // If Intro started nothing within the deadline, return leaves start() quietly. use is
            // inline, so this return ends the test.
            val list = Robolectric.buildActivity(ConnectionListActivity::class.java, next ?: return).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // measure(0, 0) passes UNSPECIFIED specs. The layout to 1080x1920 makes the ListView
            // create its child rows, and childCount counts only rows that fit.
            val rows = list.findViewById<ListView>(android.R.id.list).apply {
                measure(0, 0)
                layout(0, 0, 1080, 1920)
            }
            println("device list: ${rows.childCount} row(s)")
            for (i in 0 until rows.childCount) {
                println("  " + rows.getChildAt(i).findViewById<TextView>(R.id.item).text)
            }
            // The empty-list text is printed only when the view is visible, so a filled list
            // prints nothing here.
            list.findViewById<TextView>(R.id.txt_server_empty).takeIf { it.visibility == View.VISIBLE }
                ?.let { println("empty list: ${it.text}") }
        }
    }
}
