/*
 * Holds eleven read-only String fields; as a plain class, equal fields don't make instances equal.
 */
package com.melsalix.httpapi.body.webra2

class VendorCode(
    val sn :String,
    val heater :String,
    val ir_led :String,
    val dnn :String,
    val vendor :String,
    val nation :String,
    val na :String,
    val date_index:String,
    val sensor: String,
    val mega: String,
    val lens: String
)
