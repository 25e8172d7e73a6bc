/*
 * Passes a login module's result back to the video activity. On success it edits the DVR info of
 * the activity's current connection. On failure it shows a logout alert whose OK button only
 * closes the dialog.
 */
package com.melsalix.nviewer.activities

import android.app.AlertDialog
import android.content.DialogInterface

import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.SequrinetLoginModule

class EditDvrAfterLogin(private var activity: VideoPlayBaseActivity) : SequrinetLoginModule.AfterLogin {
    override fun funcAfterLogin() {
        activity.editDVRinfo(activity.conn);
    }

    override fun failToLogin() {
        AlertDialog.Builder(activity)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(activity.getString(R.string.logout))
                .setMessage(activity.getString(R.string.logoutnetworkerror))
                .setPositiveButton(activity.getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
                }).create().show()
    }
}
