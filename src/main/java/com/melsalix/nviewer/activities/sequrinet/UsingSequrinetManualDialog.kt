/*
 * Shows a manual dialog without a title bar and with two exits. Closing it saves whether the
 * dialog should appear again, and the login button opens SequrinetLoginActivity.
 */
package com.melsalix.nviewer.activities.sequrinet

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.CheckBox

import com.melsalix.nviewer.R

class UsingSequrinetManualDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(
            Window.FEATURE_NO_TITLE
        )
        setContentView(
            R.layout.using_sequrinet_manual_dialog
        )
        val closeButton = findViewById<Button>(R.id.btn_sequricover)
        closeButton.setOnClickListener {
            // The saved flag is the inverse of the checkbox, so a checked box stores
            // showSequriCover = false in "PrefName". apply writes asynchronously, so dismiss does
            // not wait for the write.
            context.getSharedPreferences(
                "PrefName",
                Context.MODE_PRIVATE
            ).also {
                val checkBox = findViewById<CheckBox>(R.id.chk_sequrinetcover)
                val states = checkBox.isChecked
                val editor = it.edit()
                editor.putBoolean(
                    "showSequriCover",
                    !states
                )
                editor.apply()
            }
            dismiss()
        }
        val loginButton = findViewById<Button>(R.id.btn_sequricover_tologin)
        // This path leaves showSequriCover unchanged.
        loginButton.setOnClickListener {
            Intent(
                context,
                SequrinetLoginActivity::class.java
            ).also {
                context.startActivity(it)
            }
            dismiss()
        }
    }
}
