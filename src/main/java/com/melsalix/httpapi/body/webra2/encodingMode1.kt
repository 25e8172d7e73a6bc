/*
 * Groups three Stream values named main, second and third, compared by identity.
 */
package com.melsalix.httpapi.body.webra2

class encodingMode1(
    val main: Stream,
    val second: Stream,
    val third: Stream
)
