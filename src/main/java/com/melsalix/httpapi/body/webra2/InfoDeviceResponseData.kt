/*
 * Groups the device details that InfoDeviceResponse carries: chip and lens capabilities, three
 * Stream fields, model, vendor, network and time data, and four encoding-mode objects.
 */
package com.melsalix.httpapi.body.webra2

/**
 * encode_mode is the only nullable field, so every other member must be supplied at construction.
 */
class InfoDeviceResponseData(
    val caps_chip : CapabilityOfChips,
    val caps_lens : CapabilityOfLens,
    val main : Stream,
    val second : Stream,
    val third : Stream,
    val model : ModelInfo,
    val vendor : String,
    val vcode : VendorCode,
    val network : NetworkInfo,
    val setLanguage : String,
    val encode_mode : String?,
    val timeinfo : TimeFormatInfo,
    val e0 : encodingMode0,
    val e1 : encodingMode1,
    val e3 : encodingMode3,
    val e4 : encodingMode4,
)
