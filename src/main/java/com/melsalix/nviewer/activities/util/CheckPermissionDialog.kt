/*
 * A dialog with no window title that shows the given title and message from an inflated layout. It
 * passes the user's choice to the optional callback before closing, and only its two buttons can
 * close it.
 */
package com.melsalix.nviewer.activities.util

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.melsalix.nviewer.databinding.PermissionDialogBinding

class CheckPermissionDialog(
    context: Context,
    val title: String,
    val message: String,
    private val tryCheckPermission: TryCheckPermission?
) : Dialog(context) {
    lateinit var bind: PermissionDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = PermissionDialogBinding.inflate(layoutInflater)
        // Android needs window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(bind.root)
        bind.permissionDialogTitle.text = title
        bind.permissionDialogMsg.text = message

        bind.btnPermissionCancel.setOnClickListener {
            // The callback runs before dismiss; a null callback just dismisses.
            tryCheckPermission?.back()
            dismiss()
        }

        bind.btnPermissionOk.setOnClickListener {
            tryCheckPermission?.proceed()
            dismiss()
        }

        // The back key and touches outside do not close the dialog.
        setCancelable(false)
    }

    interface TryCheckPermission {
        fun proceed()
        fun back()
    }
}
