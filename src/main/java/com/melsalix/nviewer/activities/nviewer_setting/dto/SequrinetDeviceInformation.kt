package com.melsalix.nviewer.activities.nviewer_setting.dto

/**
 * contractNo is the only nullable field.
 */
data class SequrinetDeviceInformation(
    val mac: String,
    val userId: String,
    val userPw: String,
    val autoLogin: Int,
    val idx: Int,
    val sequrinetId: String,
    val dvrServerName: String,
    val contractNo: String?
)
