/*
 * Same two-Stream shape as encodingMode3, yet a separate type with no shared parent.
 */
package com.melsalix.httpapi.body.webra2

class encodingMode4(
    val main: Stream,
    val second: Stream
)
