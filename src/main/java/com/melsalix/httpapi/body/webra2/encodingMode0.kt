/*
 * Groups main, second and third Stream values; same shape as encodingMode1.
 */
package com.melsalix.httpapi.body.webra2

class encodingMode0(
    val main: Stream,
    val second: Stream,
    val third: Stream
)
