/*
 * A dialog with no title bar that shows the PTZ help layout and closes when its one button is
 * tapped.
 */
package com.melsalix.nviewer.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.melsalix.nviewer.databinding.PtzHelpBinding

/**
 * Shows how the PTZ controls work. Its one button closes it.
 */
class PTZHelpDialog(activity: Activity) : Dialog(activity) {
    lateinit var bind: PtzHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = PtzHelpBinding.inflate(layoutInflater)
        // Must come before setContentView, because a window rejects feature requests once its
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(bind.root)

        bind.btnSequricover.setOnClickListener {
            dismiss()
        }
    }
}
