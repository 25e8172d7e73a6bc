/*
 * Login follow-up for deleting one Sequrinet server. On success the fragment deletes the server at
 * serverIndex; on failure it shows the dialog, rebuilds the list from the database and refreshes
 * the adapter.
 */
package com.melsalix.nviewer.activities.connection_list

import com.melsalix.nviewer.activities.util.SequrinetLoginModule

class DeleteSequrinetServerAfterLogin(
    private val fragment: ConnectionListFragment,
    private val serverIndex: Int
) : SequrinetLoginModule.AfterLogin {
    override fun funcAfterLogin() {
        fragment.deleteSequrinetServer(serverIndex)
    }

    override fun failToLogin() {
        fragment.showLoginFailAlertDialog()
        fragment.regenerateServerListWithDatabase(fragment.serverList)
        fragment.serverAdapter?.notifyDataSetChanged()
    }

}
