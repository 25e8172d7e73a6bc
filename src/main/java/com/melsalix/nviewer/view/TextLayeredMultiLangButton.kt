/*
 * Sets the button label's pixel size from the device language each time the view is attached.
 * Construction reads up to three sizes from the MultiLangButton style attributes into
 * multiLangAttrs. onAttachedToWindow then applies the German, Korean or fallback size to the text
 * view bound from the first child, which must already exist when this class's initializers run.
 */
package com.melsalix.nviewer.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.melsalix.nviewer.R
import com.melsalix.nviewer.databinding.TextLayeredButtonBinding
import java.util.Locale

class TextLayeredMultiLangButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextLayeredButton(context, attrs,
    defStyleAttr) {

    private val textLayeredButtonBinding: TextLayeredButtonBinding = TextLayeredButtonBinding.bind(getChildAt(0))
    var multiLangAttrs: MultiLangTextAttr

    init {
        // Attributes absent from both the XML and the style read as -1, the marker getTextSize
        // treats as unset.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MultiLangButton,
            defStyleAttr,
            0
        )
        try {
            multiLangAttrs = MultiLangTextAttr(
                typedArray.getDimensionPixelSize(R.styleable.MultiLangButton_engSize, -1),
                typedArray.getDimensionPixelSize(R.styleable.MultiLangButton_korSize, -1),
                typedArray.getDimensionPixelSize(R.styleable.MultiLangButton_germanSize, -1)
            )
        } finally {
            typedArray.recycle()
        }
    }

    // -1 means the size was not set, so the current text size is kept
    private fun getTextSize(size: Int): Int {
        // textSize is a float in pixels and is truncated here, so 41.7 px becomes 41.
        return if (size == -1) textLayeredButtonBinding.textLayeredButtonText.textSize.toInt() else size
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pixel units match the getDimensionPixelSize values. Any language other than de or ko,
        // such as fr, uses engSize.
        textLayeredButtonBinding.textLayeredButtonText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            when (Locale.getDefault().language) {
                "de" -> {
                        getTextSize(multiLangAttrs.germanSize)
                    }
                "ko" -> {
                    getTextSize(multiLangAttrs.korSize)
                }
                else -> {
                    getTextSize(multiLangAttrs.engSize)
                }
            }.toFloat()
        )
    }
}
