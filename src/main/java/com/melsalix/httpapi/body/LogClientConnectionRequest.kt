/*
 * Describes one client connection attempt: two result codes, device and client details, and a
 * delay in milliseconds.
 */
package com.melsalix.httpapi.body

class LogClientConnectionRequest (
    val result_ddns: Int,
    val result_pdc: Int,
    val device_id: String,
    val device_fwver: String,
    val client_model: String,
    val client_os: Int,
    val client_swver: String,
    val client_network: String,
    val delay_ms: Long
)
