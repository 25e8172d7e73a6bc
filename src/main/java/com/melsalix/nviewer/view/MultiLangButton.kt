/*
 * Provides a button whose text size follows the device's default language. Sizes for English,
 * Korean and German are read from styled attributes at construction. On each attach, update
 * centers the text and applies the German size, the Korean size, or the English size for any other
 * language.
 */
package com.melsalix.nviewer.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import com.melsalix.nviewer.R
import java.util.Locale

open class MultiLangButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatButton(context, attrs, defStyleAttr) {
    lateinit var multiLangAttrs: MultiLangTextAttr

    init{
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MultiLangButton, defStyleAttr, 0)
        try {
            // An attribute that is not set is stored as -1, which means the current text size is
            // kept.
            multiLangAttrs = MultiLangTextAttr(
                    typedArray.getDimensionPixelSize(R.styleable.MultiLangButton_engSize, -1),
                    typedArray.getDimensionPixelSize(R.styleable.MultiLangButton_korSize, -1),
                    typedArray.getDimensionPixelSize(R.styleable.MultiLangButton_germanSize, -1))
        }
        finally{
            typedArray.recycle()
        }
    }

    fun getTextSize(size : Int) : Int{
        // textSize is in pixels, so -1 falls back to the size already set, truncated to an Int.
        return if ( size == -1)
            textSize.toInt()
        else size
    }

    fun update(){
        gravity = Gravity.CENTER
        val language = Locale.getDefault().language
        val fontSize =
        when(language){
            "de" ->     getTextSize(multiLangAttrs.germanSize)
            "ko" ->     getTextSize(multiLangAttrs.korSize)
            else ->     getTextSize(multiLangAttrs.engSize)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        update()
    }
}
