/*
 * Pairs a numeric result code with exactly one UcgInfoData record.
 */
package com.melsalix.httpapi.body.ipex

class UcgInfoResponse(
    val code: Int,
    val data: UcgInfoData
)
