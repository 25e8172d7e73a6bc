/*
 * Holds one locally saved device entry with its address, ports and login data; every field is
 * non-null, and ports are strings.
 */
package com.melsalix.nviewer.activities.nviewer_setting.dto

data class LocalDeviceInformation(
    val dvr_server_name: String,
    val url: String,
    val http_port: String,
    val rtsp_port: String,
    val user_id: String,
    val user_pw: String,
    val auto_login: Int,
    val device_type: Int,
    val mac: String,
    val sequrinet_id: String,
    val idx: Int
)
