/*
 * Filtering predicate that also deletes each matched server as a side effect: Sequrinet entries
 * through the fragment, and local ones from the database by row ID.
 */
package com.melsalix.nviewer.activities.connection_list

import com.melsalix.nviewer.connection.DBAdapter

internal class DeleteServersPredicate(
    val deleteServerList: List<ServerInfo>, val fragment: ConnectionListFragment, val dbAdapter: DBAdapter
) : (ServerInfo) -> Boolean {
    override fun invoke(it: ServerInfo): Boolean {
        if(deleteServerList.isNotEmpty()){
            for(filter in deleteServerList){
                // Sequrinet filters match on idx and local ones on rowID; the first match triggers
                // the delete and returns true.
                val (isSame, isSequrinet) = if (filter.sequrinet) {
                    Pair(filter.idx == it.idx, filter.sequrinet)
                } else {
                    Pair(filter.rowID == it.rowID, filter.sequrinet)
                }
                if(isSame && isSequrinet){
                    fragment.deleteSequrinetServer(it.idx)
                } else if(isSame) {
                    dbAdapter.deleteLocalDeviceByRowID(it.rowID)
                }
                if(isSame){
                    return true
                }
            }
        }
        return false
    }
}
