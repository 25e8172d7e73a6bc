/*
 * Eight RTSP event kinds, passed as frameKind to RtspTaskListener.onRtspTaskFrameReceived.
 */
package com.melsalix.stream.interfaces

enum class RtspSort {
    RTSP_FRAME_CNT,
    RTSP_RTP_HEADER,
    RTSP_I_CODEC,
    RTSP_STATE,
    RTSP_VA_EVENT,
    RTSP_ERROR_SOCKET,
    RTSP_ERROR_AUTHFAL,
    RTSP_WHOLE_TASK
}
