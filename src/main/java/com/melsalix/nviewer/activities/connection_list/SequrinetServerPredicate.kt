/*
 * Predicate that selects servers flagged as Sequrinet entries.
 */
package com.melsalix.nviewer.activities.connection_list

internal object SequrinetServerPredicate : (ServerInfo) -> Boolean {
    override fun invoke(it: ServerInfo): Boolean =
        it.sequrinet
}
