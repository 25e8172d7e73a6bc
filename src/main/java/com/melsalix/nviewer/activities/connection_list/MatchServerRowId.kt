/*
 * Predicate that matches servers with the same rowID as the given info.
 */
package com.melsalix.nviewer.activities.connection_list

internal class MatchServerRowId(val info: ServerInfo) : (ServerInfo) -> Boolean {
    override fun invoke(it: ServerInfo): Boolean =
        it.rowID == info.rowID
}
