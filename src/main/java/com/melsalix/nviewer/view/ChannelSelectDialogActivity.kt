package com.melsalix.nviewer.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ArrayAdapter
import com.dorvero.bigbrother.common.ITX
import com.melsalix.nviewer.databinding.ChannelSelectDialogBinding

/**
 * Activity shown as a dialog that picks one channel, 1 to ITX.infoDVRChannel. Confirm returns
 * RESULT_OK with the channel number as a String in the "ch" extra; Cancel returns RESULT_CANCELED.
 */
class ChannelSelectDialogActivity : Activity() {

    private lateinit var bind: ChannelSelectDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        bind = ChannelSelectDialogBinding.inflate(layoutInflater)
        setContentView(bind.root)

        val channels = (1..ITX.infoDVRChannel).map { it.toString() }
        bind.cameraSelectSpinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            channels
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        bind.btnChannelSelectConfirm.setOnClickListener {
            // With no channel there is nothing to pick, so the result stays RESULT_CANCELED.
            bind.cameraSelectSpinner.selectedItem?.let {
                setResult(RESULT_OK, Intent().putExtra("ch", it.toString()))
            }
            finish()
        }

        bind.btnChannelSelectCancel.setOnClickListener {
            finish()
        }
    }
}
