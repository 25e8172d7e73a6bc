/*
 * Login follow-up for loading the list. Success fetches the servers from the Sequrinet server;
 * failure shows the dialog, rebuilds the list from the database and refreshes the adapter.
 */
package com.melsalix.nviewer.activities.connection_list

import com.melsalix.nviewer.activities.util.SequrinetLoginModule

class FetchServerListAfterLogin(private val fragment: ConnectionListFragment): SequrinetLoginModule.AfterLogin {
    override fun funcAfterLogin() {
        fragment.fetchServerListFromSequrinetServer()
    }

    override fun failToLogin() {
        fragment.showLoginFailAlertDialog()
        fragment.regenerateServerListWithDatabase(fragment.serverList)
        fragment.serverAdapter?.notifyDataSetChanged()
    }
}
