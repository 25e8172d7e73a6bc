/*
 * Wraps SearchAiDetectorRequestData under a single non-null ai_search field.
 */
package com.melsalix.httpapi.body.webra2

class SearchAiDetectorRequest(
    val ai_search : SearchAiDetectorRequestData
)
