/*
 * Shows a short toast for a fixed message, built lazily on first use and then reused, and skips
 * showing while that toast's view is on screen, so repeated calls don't stack.
 */
package com.melsalix.nviewer.activities.util

import android.content.Context
import android.widget.Toast

class ToastMassageManager(
    val context: Context,
    val message: String
) {
    private var _toast: Toast? = null

    private val toast: Toast
        get() {
            if ( _toast == null ) _toast = Toast.makeText( context, message, Toast.LENGTH_SHORT )
            return _toast!!
        }

    fun show() {
        toast.apply {
            // When view is null, show runs on every call.
            if( view == null || view!!.isShown == false ) show()
        }
    }
}
