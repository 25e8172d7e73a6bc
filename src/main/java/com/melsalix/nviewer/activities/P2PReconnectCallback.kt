/*
 * Handles the reply to a request made when reconnecting over P2P. A response body is parsed into a
 * key-value map, and any usable host and port values are copied onto the activity's connection. A
 * ConnectRtspByP2P message carrying that connection is then posted to the activity's handler, the
 * DVR info is saved and the DDNS is flagged as modified. On failure the same message is posted
 * with the connection unchanged, so the RTSP connect step runs either way. Both paths dismiss the
 * progress dialog if one exists.
 */
package com.melsalix.nviewer.activities

import android.os.Message

import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.activities.models.VideoPlayBaseModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class P2PReconnectCallback(private val activity: VideoPlayBaseActivity) : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {

        val info = StringResponseParser.parseStringBodyToMap(response.body());
        val domain: String? = info["ddnsdomain"];
        val webPort: String? = info["webservport"];
        val netclntPort: String? = info["netclntport"];
        // Empty domains and ports that do not parse as integers are skipped, so the previous
        // values stay; for example, a webservport of "abc" leaves httpPort unchanged.
        domain?.takeIf { it.isNotEmpty() }?.let { activity.conn!!.host = it };
        webPort?.toIntOrNull()?.let { activity.conn!!.httpPort = it };
        netclntPort?.toIntOrNull()?.let { activity.conn!!.rtspPort = it };

        val message = Message.obtain().apply {
            what = VideoPlayBaseModel.ConnectRtspByP2P
            obj = activity.conn
        }
        activity.handler.sendMessage(message);

        activity.editDVRinfo(activity.conn);
        activity.ddnsModified = true

        activity.progressDialog?.let { with(activity) { it.safeDismiss() } };
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        val message = Message.obtain().apply {
            what = VideoPlayBaseModel.ConnectRtspByP2P
            obj = activity.conn
        }
        activity.handler.sendMessage(message)

        activity.progressDialog?.let { with(activity) { it.safeDismiss() } };
    }
}
