/*
 * Callbacks that take frame count arrays, an EOF byte, a status-message trigger and RTSP Response
 * objects.
 */
package com.melsalix.stream.interfaces

import com.melsalix.stream.rtsp.Response

interface S1SdkHandler {
    fun frameCntReceived(value: IntArray?)

    fun receiveEOF(value: Byte)

    fun sendStatusMessageHandler()


    fun responseHandler(response: Response?)
}
