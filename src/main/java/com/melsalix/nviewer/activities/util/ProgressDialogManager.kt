/*
 * Builds one progress AlertDialog through DialogBuilder the first time it is needed, makes it
 * ignore touches outside, and caches it. show and close skip activities that are finishing,
 * destroyed or not visible, and they catch the exceptions thrown for dead windows. As in the alert
 * manager, the no-argument overloads reuse the activity set by a constructor or by the first
 * build.
 */
package com.melsalix.nviewer.activities.util

import android.app.Activity
import android.app.AlertDialog
import android.view.WindowManager
import com.melsalix.utils.DialogBuilder

class ProgressDialogManager {
    private var progressDialog: AlertDialog? = null
    private lateinit var activity: Activity
    private var message: String? = null

    constructor()
    constructor(activity: Activity) {
        this.activity = activity
    }

    constructor(activity: Activity, message: String) {
        this.activity = activity
        this.message = message
    }

    /**
     * Lets callers write this[activity]. It builds and stores the activity only on the first call;
     * later calls return the cached dialog and ignore their argument.
     */
    operator fun get(activity: Activity): AlertDialog? {
        if (progressDialog == null) {
            progressDialog = DialogBuilder.createProgressDialog(activity, activity.layoutInflater, message)
            progressDialog!!.setCanceledOnTouchOutside(false)
            this.activity = activity
        }
        return progressDialog
    }

    fun get(): AlertDialog? {
        return this[activity]
    }

    fun show() {
        show(activity)
    }

    fun show(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed || !activity.window.decorView.rootView.isShown) return
        // A dialog already on screen is not shown again.
        if (this[activity]!!.isShowing) return
        try {
            // BadTokenException means the activity's window token is no longer valid; it is
            // printed and the dialog stays hidden.
            this[activity]!!.show()
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }

    fun close() {
        close(activity)
    }

    fun close(activity: Activity) {
        // For a finishing, destroyed or hidden activity this dismisses any existing dialog and
        // returns early.
        if (activity.isFinishing || activity.isDestroyed || !activity.window.decorView.rootView.isShown) {
            try {
                progressDialog?.dismiss()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            return
        }
        // With no dialog yet, this builds one, and because a new dialog is not showing, it returns
        // here.
        if (!this[activity]!!.isShowing) return
        if (progressDialog != null && progressDialog!!.isShowing) {
            try {
                this[activity]!!.dismiss()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }
    }
}
