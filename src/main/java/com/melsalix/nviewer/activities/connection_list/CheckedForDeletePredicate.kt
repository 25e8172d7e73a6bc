/*
 * Predicate that selects servers whose isCheckedForDelete flag is set.
 */
package com.melsalix.nviewer.activities.connection_list

internal object CheckedForDeletePredicate : (ServerInfo) -> Boolean {
    override fun invoke(it: ServerInfo): Boolean =
        it.isCheckedForDelete
}
