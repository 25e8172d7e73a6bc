/*
 * Sends PtzCommand requests for a channel through RetrofitManager, using the Connection's full URL
 * and credentials. Every overload ends in the string-parameter request, which enqueues the call.
 * The numeric overload first may rescale the speed, then packs speed, preset and swing start into
 * param1. The requested flag is raised before each enqueue and lowered by either callback, and one
 * flag serves all calls on this instance.
 */
package com.melsalix.nviewer.activities.util

import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.nviewer.connection.Connection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestPtzCommandManager(
    private val connection: Connection,
    private val retrofitManager: RetrofitManager = RetrofitManager()
) {

    var requested: Boolean = false

    /**
     * True only for the eight CONTINUOUS_ direction commands, which are the only ones whose speed
     * gets rescaled.
     */
    private fun isCommandNeedCalculatingSpeed(command: PtzCommand): Boolean {
        var isTrue = false
        arrayOf(
            PtzCommand.CONTINUOUS_UP,
            PtzCommand.CONTINUOUS_DOWN,
            PtzCommand.CONTINUOUS_LEFT,
            PtzCommand.CONTINUOUS_RIGHT,
            PtzCommand.CONTINUOUS_LEFT_UP,
            PtzCommand.CONTINUOUS_LEFT_DOWN,
            PtzCommand.CONTINUOUS_RIGHT_UP,
            PtzCommand.CONTINUOUS_RIGHT_DOWN
        ).forEach {
            if ( it == command ) isTrue = true
        }
        return isTrue
    }

    fun stop(
        channel: Int
    ) {
        // Speed 50 is below the 51 threshold, so STOP is never rescaled.
        request(channel, PtzCommand.STOP, 50, 0, 0, 0)
    }

    fun request(
        channel: Int,
        command: PtzCommand
    ) {
        request(channel, command, 50, 0, 0, 0)
    }

    fun request(
        channel: Int,
        command: PtzCommand,
        param0: Int
    ) {
        // param0 becomes the speed; preset and swing values are zero.
        request( channel, command, param0, 0, 0, 0 )
    }

    fun request(
        channel: Int,
        command: PtzCommand,
        param1: String
    ) {
        request( channel, command, param1, "0" )
    }

    fun request(
        channel: Int,
        command: PtzCommand,
        param1: String,
        param2: String
    ) {
        request( channel, command, param1, param2, null )
    }

    fun request (
        channel: Int,
        command: PtzCommand,
        param1: String,
        param2: String,
        successCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null,
    ) {
        requested = true
        retrofitManager.enqueuePtzCommand(
            url = connection.getFullURL(),
            id = connection.userId,
            pw = connection.userPw,
            channel = channel,
            command = command.value,
            param1 = param1,
            param2 = param2,
            callback = object: Callback<String>{
                // Retrofit calls this for any HTTP response, error status codes included, so
                // successCallback runs without a status check.
                override fun onResponse(call: Call<String>, response: Response<String> ) {
                    requested = false
                    successCallback?.let { it() }
                }

                // Called when the call could not complete, such as on a network error or another
                // exception.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    requested = false
                    errorCallback?.let { it() }
                }
            }
        )
    }

    fun request(
        channel: Int,
        command: PtzCommand,
        speed: Int,
        presetNo: Int,
        swingFrom: Int,
        swingTo: Int,
        successCallback: (() -> Unit)? = null,
        errorCallback: (() -> Unit)? = null
    ) {
        val firstVersionLimit = 49
        // When swver is not null it must start with two digits, or substring or toInt throws.
        val swver = ITX.swver
        // The first two characters of the software version give its major version number
        val v1 = if (swver != null) { swver.substring(0,2).toInt() } else 0

        // Rescales only when ITX.infoSupportWebra2 is set or the major version is at least 49, the
        // speed is 51 or more, and the command is a continuous move. The division is integer:
        // speed 80 gives 8 * 25.5 = 204, and speed 55 gives 5 * 25.5 = 127.5, truncated to 127.
        val calculatedSpeed =
            if (( ITX.infoSupportWebra2 || v1 >= firstVersionLimit ) && speed >= 51) {
                if (isCommandNeedCalculatingSpeed(command)) {
                    (speed / 10 * 25.5).toInt()
                } else speed
            } else speed

        // Speed 204, preset 3 and swingFrom 0 give param1 "204,3,0", and swingTo travels alone in
        // param2.
        request(
            channel,
            command,
            "$calculatedSpeed,$presetNo,$swingFrom",
            swingTo.toString(),
            successCallback,
            errorCallback
        )
    }
}
