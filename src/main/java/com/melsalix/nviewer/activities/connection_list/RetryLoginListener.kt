/*
 * Retry action for the login-failure dialog. If the stored user ID or password is empty, it only
 * shows errorMessage as a toast; otherwise it reconnects through the fragment's login module.
 */
package com.melsalix.nviewer.activities.connection_list

import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.view.LoginFailConfirmDialog

class RetryLoginListener(private val connection: Connection, private val fragment: ConnectionListFragment, private val errorMessage: String) :
    LoginFailConfirmDialog.RetryLogin {
    override fun retryLogin() {
        if (connection.userId.isEmpty() || connection.userPw.isEmpty()) {
            fragment.showShortToastMessage(errorMessage)
        } else {
            fragment.loginModule.failedConnect(connection, fragment.requireActivity())
        }
    }

    override fun failLogin() {

    }
}
