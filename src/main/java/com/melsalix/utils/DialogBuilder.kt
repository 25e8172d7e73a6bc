/*
 * Builds three AlertDialogs in the DialogLightStyle theme and returns them without showing them: a
 * progress message, a titled message with one OK button, and an OK/Cancel prompt around a fixed
 * layout. Each builder inflates its layout without a parent, fills any text views, sets the layout
 * as the custom view and attaches the caller's callbacks to buttons or cancellation. Only the
 * progress dialog can be cancelled by back press or outside touch, and only when a cancelCallback
 * is given.
 */
package com.melsalix.utils

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.melsalix.nviewer.R

class DialogBuilder {

    companion object {

        // The caller has to call show() on the returned dialog
        fun createProgressDialog(
            context: Context,
            layoutInflater: LayoutInflater,
            message: String? = null,
            cancelCallback: (() -> Unit)? = null
        ): AlertDialog {
            val dialogBuilder = AlertDialog.Builder(context, R.style.DialogLightStyle)
            val dialogView = layoutInflater.inflate(R.layout.dialog_progress, null)
            dialogView.findViewById<TextView>(R.id.text_dialog_progress).text =
                    message ?: context.getString(R.string.please_wait_type1)
            dialogBuilder.setView(dialogView)

            // Without a callback the dialog closes only when the caller dismisses it. With a
            // callback, back press or outside touch cancels the dialog and runs the callback.
            if (cancelCallback == null) {
                dialogBuilder.setCancelable(false)
            } else {
                dialogBuilder.setCancelable(true)
                dialogBuilder.setOnCancelListener {
                    cancelCallback()
                }
            }

            val dialog = dialogBuilder.create()

            return dialog
        }

        // The caller has to call show() on the returned dialog
        fun createTitleDialog(
            context: Context,
            layoutInflater: LayoutInflater,
            title: String? = null,
            message: String? = null,
            closeButtonCallback: (() -> Unit)? = null
        ): AlertDialog {
            val dialogBuilder = AlertDialog.Builder(context, R.style.DialogLightStyle)
            val dialogView = layoutInflater.inflate(R.layout.dialog_simple_title, null)
            dialogView.findViewById<TextView>(R.id.text_title_dialog_simple_title).text =
                    title ?: context.getString(R.string.Warning)
            dialogView.findViewById<TextView>(R.id.text_message_dialog_simple_title).text =
                    message ?: context.getString(R.string.Warning) + ("!")
            dialogBuilder.setView(dialogView)

            // The negative button is the only button, and it closes the dialog whether or not
            // closeButtonCallback is null.
            dialogBuilder.setNegativeButton(context.getString(R.string.ok)) { _, _ ->
                closeButtonCallback?.invoke()
            }
            dialogBuilder.setCancelable(false)
            val dialog = dialogBuilder.create()

            return dialog
        }

        fun createAuthorityDialog(
            context: Context,
            layoutInflater: LayoutInflater,
            positiveCallback: () -> Unit,
            negativeCallback: () -> Unit
        ): AlertDialog {
            val dialogBuilder = AlertDialog.Builder(context, R.style.DialogLightStyle)
            val dialogView =
                layoutInflater.inflate(R.layout.dialog_enter_all_authority_add_device, null)

            dialogBuilder.setView(dialogView)
            dialogBuilder.setNegativeButton(context.getString(R.string.Cancel)) { _, _ ->
                negativeCallback()
            }

            dialogBuilder.setPositiveButton(context.getString(R.string.ok)) { _, _ ->
                positiveCallback()
            }

            dialogBuilder.setCancelable(false)

            val dialog = dialogBuilder.create()
            return dialog

        }
    }
}
