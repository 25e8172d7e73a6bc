package com.melsalix.nviewer.activities.models

/**
 * Shared message and state codes. Negative values name dialogs and errors, and values from 251 up
 * name screen and connection modes, so the two groups never overlap.
 */
class VideoPlayBaseModel {
    companion object {
        const val RequestUserCameraAuth = -80 // 사용자 카메라 권한 요청

        const val DisconnectDialog = -5 // 접속 끊김 다이얼로그
        const val RtspDisconnectDialog = -6 // RTSP 접속 끊김 다이얼로그
        const val RtspEndOfFrame = -7
        const val RelayAlertDialog = -9 // Relay 연결 경고 다이얼로그
        const val NoPtzAuth = -3 // PTZ 조작 권한 없음

        const val PermissionDialog = -4
        const val DisconnectRelayDialog = -8

        /**
         * 10000 ms, which is 10 seconds between HTTP polls.
         */
        const val HttpPollInterval: Long = 10000 //polling 주기 10 초

        const val TryAgainAfterEnd = 253               //종료후 재접속 다이알로그
        const val ChangeDefaultScreen = 252               //기본화면 상태
        const val ChangeZoomRatio = 251                     //확대화면 상태로 변경

        const val ConnectRtspByP2P = 257           //Rtsp P2P로 접속 모드

        const val PlayIFrameOnly =  254    //I프레임만 복호화 해서 보여주는 방식
    }
}
