/*
 * Converts a JSON log message into a channel number taken from the first element of its params
 * array.
 */
package com.melsalix.nviewer.view

import org.json.JSONException
import org.json.JSONObject

class ConvertLogChannel {

    fun getLogChannel(msg: JSONObject): Int {
        // This is read outside the try, so a missing params key throws instead of returning 0.
        val jParam = msg.getJSONArray("params")
        var realChannel = 0

        try {
            if (jParam.length() >= 1) {
                var isArmFlag = false
                if (jParam[0] is String) {
                    if ((jParam[0] as String).length < 3) {
                        isArmFlag = true
                    }
                }

                val value: String = msg.getString("type")
                val isVirtualFlag =  (value.contains("log30") || value.contains("log31"))

                // Short string params, or a log30 or log31 type, keep the value; any other case
                // adds one, so params [0] with type log10 gives 1.
                if(isArmFlag || isVirtualFlag) {
                    // "params":[1]일때 0index 그대로 사용
                    realChannel = jParam.getInt(0)
                }
                else {
                    // "params":[0]일때 1index 사용
                    realChannel = jParam.getInt(0)
                    realChannel++
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Empty params, or a JSON error caught above, leaves the result at 0.
        return realChannel
    }
}
