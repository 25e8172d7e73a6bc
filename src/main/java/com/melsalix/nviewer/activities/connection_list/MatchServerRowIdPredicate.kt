/*
 * Predicate that matches servers whose rowID equals the given value.
 */
package com.melsalix.nviewer.activities.connection_list

internal class MatchServerRowIdPredicate(val rowID: Long) : (ServerInfo) -> Boolean {
    override fun invoke(it: ServerInfo): Boolean =
        it.rowID == rowID
}
