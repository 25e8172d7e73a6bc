/*
 * Builds a single AlertDialog the first time it is needed and reuses it. The dialog has a fixed
 * icon, the stored title and message, no cancel, and one OK button, and every show and close call
 * works on that same dialog. The activity is stored only by a constructor or by the build that
 * creates the dialog, so the no-argument overloads reuse that activity.
 */
package com.melsalix.nviewer.activities.util

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.melsalix.nviewer.R

class AlertDialogManager {
    /**
     * Null until the first getter call builds it and never reset, so title, message and listener
     * are fixed by whichever call builds first.
     */
    private var alertDialog: AlertDialog? = null
    private lateinit var activity: Activity
    private var message: String? = null
    private var title: String? = null

    constructor() {}
    constructor(activity: Activity) {
        this.activity = activity
    }

    constructor(activity: Activity, message: String) {
        this.activity = activity
        this.message = message
    }

    constructor(activity: Activity, title: String, message: String) {
        this.activity = activity
        this.title = title
        this.message = message
    }

    private fun getAlertDialog(activity: Activity): AlertDialog? {
        if (alertDialog == null) {
            val builder = AlertDialog.Builder(activity)
            builder.setIcon(R.drawable.alert_dialog_icon)
            title?.let { builder.setTitle(it) }
            message?.let { builder.setMessage(it) }
            builder.setCancelable(false)
            // The empty handler still closes the dialog, because AlertDialog buttons dismiss it by
            // default.
            builder.setPositiveButton("OK") { _, _ -> }
            alertDialog = builder.create()
            this.activity = activity
        }
        return alertDialog
    }

    /**
     * The listener is only used if this call builds the dialog; once a dialog is cached, a
     * listener passed later is ignored.
     */
    private fun getAlertDialog(
        activity: Activity,
        onClickListener: DialogInterface.OnClickListener
    ): AlertDialog? {
        if (alertDialog == null) {
            val builder = AlertDialog.Builder(activity)
            builder.setIcon(R.drawable.alert_dialog_icon)
            title?.let { builder.setTitle(it) }
            message?.let { builder.setMessage(it) }
            builder.setCancelable(false)
            builder.setPositiveButton("OK", onClickListener)
            alertDialog = builder.create()
            this.activity = activity
        }
        return alertDialog
    }

    fun showAlertDialog() {
        getAlertDialog()!!.show()
    }

    fun showAlertDialog(activity: Activity) {
        getAlertDialog(activity)!!.show()
    }

    fun showAlertDialog(
        activity: Activity,
        onClickListener: DialogInterface.OnClickListener
    ) {
        getAlertDialog(activity, onClickListener)!!.show()
    }

    /**
     * Goes through the lazy getter, so with no dialog yet it builds one only to dismiss it.
     */
    fun closeAlertDialog(activity: Activity) {
        getAlertDialog(activity)!!.dismiss()
    }

    fun closeAlertDialog() {
        getAlertDialog()!!.dismiss()
    }

    /**
     * Needs an activity from a constructor or an earlier build; after the no-argument constructor,
     * reading the lateinit property throws.
     */
    private fun getAlertDialog(): AlertDialog? {
        return getAlertDialog(activity)
    }
}
