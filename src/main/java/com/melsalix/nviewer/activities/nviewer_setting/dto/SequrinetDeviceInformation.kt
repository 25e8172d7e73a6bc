/*
 * Holds one sequrinet device entry. The annotated fields read their snake_case JSON keys, while
 * mac, userId, userPw and idx must match their property names exactly. Only contractNo may be
 * null.
 */
package com.melsalix.nviewer.activities.nviewer_setting.dto

import com.google.gson.annotations.SerializedName

data class SequrinetDeviceInformation(
    val mac: String,
    val userId: String,
    val userPw: String,
    @SerializedName("auto_login") val autoLogin: Int,
    val idx: Int,
    @SerializedName("sequrinet_id") val sequrinetId: String,
    @SerializedName("dvr_server_name") val dvrServerName: String,
    @SerializedName("contract_no") val contractNo: String?
)
