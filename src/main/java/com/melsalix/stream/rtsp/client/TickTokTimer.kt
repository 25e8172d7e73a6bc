/*
 * Logs elapsed milliseconds under type. tick() stores a start Date, and tok() stores the end and
 * logs t1 minus t0, so tick() must run first or t0!! throws.
 */
package com.melsalix.stream.rtsp.client

import android.util.Log
import java.util.Calendar
import java.util.Date

class TickTokTimer @JvmOverloads constructor(type: String = "") {

    var type: String? = type

    var t0: Date? = null

    var t1: Date? = null

    fun tick() {
        t0 = Calendar.getInstance().time
    }

    fun tok() {
        t1 = Calendar.getInstance().time
        Log.d("TickTok", type + " " + (t1!!.time - t0!!.time).toString() + " ms")
    }
}
