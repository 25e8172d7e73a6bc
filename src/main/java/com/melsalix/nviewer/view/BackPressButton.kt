/*
 * Configures a TextLayeredButton as a back button. Construction sets its off and on drawables, the
 * back label, the text colors and gesture UI state. Attaching to a window then sizes the text area
 * from the layout params and right-aligns it, and update runs after each step so the changes take
 * effect.
 */
package com.melsalix.nviewer.view

import android.content.Context
import android.util.AttributeSet
import com.melsalix.nviewer.R
import kotlin.math.roundToInt

class BackPressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextLayeredButton(context, attrs, defStyleAttr) {

    init {
        btnAttrs.defaultSrc = R.drawable.title_btn_back_off_no_title
        btnAttrs.activeSrc = R.drawable.title_btn_back_on_no_title
        btnAttrs.text = resources.getString(R.string.back)
        btnAttrs.defaultFontColor = this.resources.getColor(R.color.navigation_button_text)
        btnAttrs.activeFontColor = resources.getColor(R.color.navigation_button_text)
        btnAttrs.useGestureUIState = true
        update()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (layoutParams != null) {
            // 우측 텍스트
            btnAttrs.textLayoutWidth = (layoutParams!!.width * 0.9f).roundToInt()
            btnAttrs.textLayoutHeight = layoutParams!!.height
            btnAttrs.textLayoutGravity = TextLayeredButton.TextLayoutGravity.RIGHT
            update()
        }
    }
}
