/*
 * Holds optional paging and message-index values, and each one defaults to null when it is
 * omitted.
 */
package com.melsalix.httpapi.body.ipex

class PushListRequest (
    val pageNo: Int? = null,
    val pageSize: Int? = null,
    val msgIdx: Int? = null
)
