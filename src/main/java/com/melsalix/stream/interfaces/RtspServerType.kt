/*
 * Three RTSP server kinds, RtspDvr, RtspCam and RtspCamHd, as enum constants.
 */
package com.melsalix.stream.interfaces

enum class RtspServerType {
    RtspDvr,
    RtspCam,
    RtspCamHd
}
