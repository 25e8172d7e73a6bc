/*
 * Gives subclassed activities small helpers that look up a view by id in the current content
 * layout. They read its text or checked state, attach a click listener, or change its visibility,
 * text or image resource. The helpers share no state; each does its own lookup.
 */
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

    fun getStringFrom(viewId: Int): String {
        return findViewById<TextView>(viewId).text.toString()
    }

    fun isCheckedFrom(viewId: Int): Boolean {
        return findViewById<CompoundButton>(viewId).isChecked
    }

    fun attachClickListenerTo(viewId: Int, listener: (view: View) -> Unit) {
        findViewById<View>(viewId).setOnClickListener(listener)
    }

    /**
     * The safe call means a missing id changes nothing and the caller gets null.
     */
    fun updateVisibilityTo(viewId: Int, visibility: Int): View? {
        val resultView = findViewById<View>(viewId)
        resultView?.setVisibility(visibility);
        return resultView
    }

    /**
     * A null argument leaves that property alone; false hides the view with GONE, so it also gives
     * up its layout space.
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
     * Returns null when no ImageButton has this id, otherwise Unit after the image is set.
     */
    fun updateImageButton(viewId: Int, imageRscId: Int): Unit? {
        val resultBtn = findViewById<ImageButton>(viewId)
        return resultBtn?.setImageResource(imageRscId)
    }
}
