/*
 * Groups two Stream values, main and second, with no third stream.
 */
package com.melsalix.httpapi.body.webra2

class encodingMode3(
    val main: Stream,
    val second: Stream
)
