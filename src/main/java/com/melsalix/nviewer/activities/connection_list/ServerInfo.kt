/*
 * Holds one saved server entry: its connection settings, credentials and the flags the list screen
 * reads and sets.
 */
package com.melsalix.nviewer.activities.connection_list

import android.graphics.Bitmap

/**
 * As a data class, equals and hashCode cover every constructor field, including previewImage and
 * the list flags.
 */
data class ServerInfo(
        var rowID: Long,
        var previewImage: Bitmap?,
        var serverName:String,
        var sequrinet:Boolean = false, var mac:String = "", var userId: String = "", var userPw:String = "",
        var idx: Int,
        var host: String,
        var httpPort: Int,
        var rtspPort: Int,
        var autoLogin: Int,
        var deviceType: Int,
        var inputMode:String = "m",
        var softwareVersion:String = "",
        var https: Boolean,

        // 필수는 아닌데, 디폴트값을 따로 설정하고자 할 때,
        var autoConnect:Boolean = false,
        var isCheckedForDelete:Boolean = false,
        var isAsyncTasking:Boolean = false


) {


}
