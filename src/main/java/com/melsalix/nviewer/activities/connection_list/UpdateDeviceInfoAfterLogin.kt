/*
 * Login follow-up for a device update. Success sends the connection's details to the Sequrinet
 * server; failure only shows the login-fail dialog and leaves the list untouched.
 */
package com.melsalix.nviewer.activities.connection_list

import com.melsalix.nviewer.activities.util.SequrinetLoginModule
import com.melsalix.nviewer.connection.Connection

class UpdateDeviceInfoAfterLogin(private val fragment: ConnectionListFragment, private val connection: Connection): SequrinetLoginModule.AfterLogin {
    override fun funcAfterLogin() {
        fragment.requestUpdateDeviceInformationToSequrinetServer(connection)
    }

    override fun failToLogin() {
        fragment.showLoginFailAlertDialog()
    }

}
