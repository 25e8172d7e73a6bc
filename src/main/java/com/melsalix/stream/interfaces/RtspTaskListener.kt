package com.melsalix.stream.interfaces

/**
 * Payloads are typed Any? and may be null, so implementers must check the type and null before
 * use.
 */
interface RtspTaskListener {
    /**
     * status message change
     *
     * @param response - a status code
     * @param stateMessage - a status message
     */
    fun onRtspTaskResponse(response: Int, stateMessage: Any?)

    /**
     * thread exception handle
     *
     * @param e - a exception
     */
    fun onRtspTaskException(e: Exception?, threadException: Any?)

    /**
     * frame data receive notify, socket status
     */
    fun onRtspTaskFrameReceived(frameKind: RtspSort?, frameStatus: Any?)

    fun onRtspTaskFirstFrameReceived(viewId: Int, frameBitmap: Any?)

    fun onRtspTaskCallback(nEventID: Any?)

    fun onRtspTaskEOFreceived(sEndMessage: String?)

    fun clearQueueAfterStream()

}
