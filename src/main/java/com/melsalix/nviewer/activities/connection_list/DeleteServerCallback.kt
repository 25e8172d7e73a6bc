/*
 * Applies the result of a server delete request to the database, the in-memory list and the
 * fragment's guide views.
 */
package com.melsalix.nviewer.activities.connection_list

import android.util.Log
import com.melsalix.httpapi.body.ipex.CommonResponse
import kotlin.collections.removeAll
import retrofit2.Response

internal class DeleteServerCallback(
    val info: ServerInfo,
    val fragment: ConnectionListFragment,
    val targetServerList: ArrayList<ServerInfo>
) : (Response<CommonResponse>) -> Unit {
    override fun invoke(response: Response<CommonResponse>) {
        // This flag is cleared before any status check, so the entry is no longer marked busy
        // whatever the outcome.
        info.isAsyncTasking = false
        if (response.code() == 200) {
            // An HTTP 200 with a body code other than 200 removes nothing, but the code below
            // still resyncs the list and updates the guides.
            if (response.body()?.code == 200) {
                val adapter = fragment.getDbAdapterInstance()
                adapter.open()
                adapter.deleteSequrinetDeviceByIndex(info.idx)
                adapter.close()
                targetServerList.removeAll(MatchServerIdx(info))
            }
            fragment.syncWithItxObjectAndNotifyToAdapter()

            fragment.updateGuideAddDeviceBalloon(fragment.serverAdapter?.count ?: 0)
            fragment.updateGuideAddDeviceText(fragment.serverAdapter?.count ?: 0)
        } else {
            Log.e("Network", response.code().toString() + " error!")
        }
    }
}
