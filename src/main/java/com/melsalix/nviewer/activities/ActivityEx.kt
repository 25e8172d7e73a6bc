package com.melsalix.nviewer.activities

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

open class ActivityEx : Activity() {

    fun showShortToastMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun <T : TextView> getStringFrom(viewId: Int): String {
        return findViewById<T>(viewId).text.toString()
    }

    fun <T : CompoundButton> isCheckedFrom(viewId: Int): Boolean {
        return findViewById<T>(viewId).isChecked
    }

    fun <T : View> attachClickListenerTo(viewId: Int, listener: (view: View) -> Unit) {
        findViewById<T>(viewId).setOnClickListener(listener)
    }

    /**
     * Returns null when no view has this id; visibility takes View.VISIBLE, INVISIBLE or GONE.
     */
    fun <T : View> updateVisibilityTo(viewId: Int, visibility: Int): T? {
        val resultView = findViewById<T>(viewId)
        resultView?.setVisibility(visibility);
        return resultView
    }

    /**
     * A null flag leaves visibility untouched and null text leaves the text untouched; false maps
     * to GONE, not INVISIBLE.
     */
    fun updateTextView(viewId: Int, isVisibility: Boolean?, text: String?): TextView {
        val resultView = findViewById<TextView>(viewId)

        if (isVisibility != null) {
            resultView.visibility = if (isVisibility) View.VISIBLE else View.GONE
        }

        if (text != null) {
            resultView.text = text;
            resultView.invalidate()
        }

        return resultView
    }

    /**
     * Yields null when the button is missing, otherwise Unit.
     */
    fun updateImageButton(viewId: Int, imageRscId: Int): Unit? {
        val resultBtn = findViewById<ImageButton>(viewId)
        return resultBtn?.setImageResource(imageRscId)
    }
}
