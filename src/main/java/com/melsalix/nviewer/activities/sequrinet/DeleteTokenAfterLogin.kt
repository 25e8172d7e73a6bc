package com.melsalix.nviewer.activities.sequrinet

import com.melsalix.nviewer.activities.util.SequrinetLoginModule

/**
 * Connects the login module to this screen. On success token deletion is retried; on failure the
 * network error dialog is shown.
 */
class DeleteTokenAfterLogin(private val parent: AcceptTermsActivity): SequrinetLoginModule.AfterLogin {
    override fun funcAfterLogin() {
        parent.deleteToken()
    }

    override fun failToLogin() {
        parent.showNetworkErrorWhileLoginAlertDialog()
    }
}
