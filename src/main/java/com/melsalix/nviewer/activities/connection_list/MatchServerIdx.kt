/*
 * Predicate that matches servers whose idx equals that of the given info.
 */
package com.melsalix.nviewer.activities.connection_list

internal class MatchServerIdx(val info: ServerInfo) : (ServerInfo) -> Boolean {
    override fun invoke(it: ServerInfo): Boolean =
        it.idx == info.idx
}
