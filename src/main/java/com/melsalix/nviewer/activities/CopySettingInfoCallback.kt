package com.melsalix.nviewer.activities

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reply of get_setup.camera.compatibility_copy_setting_info, asked on every live view resume. No
 * screen of the app reads a copy-setting value, so there is nothing to apply: the reply and a
 * failure both end the request quietly.
 */
class CopySettingInfoCallback : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
    }
}
