/*
 * Immutable holder of five model name strings, with no logic.
 */
package com.melsalix.httpapi.body.webra2

class ModelInfo(
    val model_type : String,
    val modelname : String,
    val activex_model : String,
    val model : String,
    val modelname_std : String,
)
