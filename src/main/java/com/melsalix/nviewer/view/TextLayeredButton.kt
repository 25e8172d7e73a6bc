package com.melsalix.nviewer.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.GestureDetectorCompat

import com.melsalix.nviewer.R
import com.melsalix.nviewer.databinding.TextLayeredButtonBinding

/**
 * Marks an unset text size; update() only overrides the XML size for other values.
 */
const val TEXT_SIZE_NOT_ASSIGNED = -1

/**
 *  This class is used to create button that use xml file text_layered_button.
 *  Button shows a background image with a text layer on top of it.
 *  - Button's background images :
 *              btn_background - Button's background image
 *              btn_background_active - Button's background image when in active state
 *
 *  Button have two status on and off
 *  turnOn : Turn on button
 *  turnOff : Turn off button turn back to default sate background image and text color
 *
 *  When useGestureUIState is set, a touch down turns the button on and a single tap up turns it off.
 *
 *  Attributes
 *  @property btnAttrs.defaultSrc: Default value is btn_background
 *  @property btnAttrs.activeSrc: Default value @drawable/btn_background_active
 *  @property btnAttrs.textLayoutWidth: This value set by use "textLayoutWidth" attribute in <TextLayeredButton>. Default value is 0
 *  @property btnAttrs.textLayoutHeight: This value set by use "textLayoutHeight" attribute in <TextLayeredButton>. Default value is 0
 *  @property btnAttrs.textLayoutGravity: Default value is TextLayoutGravity.CENTER Set by "textLayoutGravity" attribute
                                        * values are "RIGHT", "LEFT", "TOP", "BOTTOM", "CENTER"
 *  @property btnAttrs.text: Default value is "Button"
 *  @property btnAttrs.textSize: Default value is set by TEXT_SIZE_NOT_ASSIGNED flag.
 *                               If this value set to TEXT_SIZE_NOT_ASSIGNED it will be use from xml file
 *  @property btnAttrs.defaultFontColor: Default value is video_surface_button_text color
 *  @property btnAttrs.activeFontColor: Default value is video_surface_button_text_active color
 *  @property btnAttrs.useGestureUIState: Default value is false;
 *  @property btnAttrs.onOffState: Default value is OnOffState.OFF
 *
 */
open class TextLayeredButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    /**
     * Mutable holder for the parsed attributes; changing a field shows nothing on screen until
     * update() is called.
     */
    data class TextLayeredButtonAttr(var defaultSrc: Int, var activeSrc: Int, var textLayoutWidth: Int, var textLayoutHeight: Int,
                                     var textLayoutGravity: TextLayoutGravity = TextLayoutGravity.CENTER,
                                     var text: String, var textSize: Int, var defaultFontColor: Int, var activeFontColor: Int,
                                     var useGestureUIState: Boolean = false, var onOffState: OnOffState = OnOffState.OFF)

    enum class OnOffState(val value: Int) {
        ON(0),
        OFF(1);

        companion object {
            /**
             * Maps an attribute integer to a state; any value other than 0 or 1 falls back to OFF.
             */
            fun getState(enumValue: Int): OnOffState {
                for (states in OnOffState.values()) {
                    if (states.value == enumValue) return states
                }
                return OFF
            }
        }

        /**
         * Enum entries are single shared instances, so this listener is shared by every
         * TextLayeredButton and each new button replaces the one set before it.
         */
        var updateListener: StateUpdateListener? = null

        fun update() {
            updateListener?.update()
        }

        fun setStateUpdateListener(listener: () -> Unit) {
            updateListener = object : StateUpdateListener {
                override fun update() {
                    listener()
                }
            }
        }

        interface StateUpdateListener {
            fun update()
        }
    }

    enum class TextLayoutGravity(val value: Int) {
        TOP(0),
        BOTTOM(1),
        CENTER(2),
        LEFT(3),
        RIGHT(4);

        companion object {
            /**
             * Any attribute value outside 0 to 4 falls back to CENTER.
             */
            fun getGravity(enumValue: Int): TextLayoutGravity {
                for (gravity in TextLayoutGravity.values()) {
                    if (gravity.value == enumValue) return gravity
                }
                return CENTER
            }
        }

    }

    init {
        inflate(context, R.layout.text_layered_button, this)
    }

    fun testView(context: Context) {
        View(context)
    }

    /**
     * Kotlin runs initializers in declaration order, so this must stay above the second init
     * block, whose update() call reads the binding.
     */
    private val textLayeredButtonBinding = TextLayeredButtonBinding.bind(getChildAt(0))

    private lateinit var mDetector: GestureDetectorCompat
    lateinit var btnAttrs: TextLayeredButtonAttr

    init {
        mDetector = GestureDetectorCompat(context, this)
        // Attaches the enum-wide state listeners; update() below applies this button's state
        // directly.
        setOnOffStateListener()

        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.TextLayeredButton,
                defStyleAttr, 0)

        try {
            val defaultSrc = a.getResourceId(R.styleable.TextLayeredButton_defaultSrc, R.drawable.btn_background)
            val activeSrc = a.getResourceId(R.styleable.TextLayeredButton_activeSrc, R.drawable.btn_background_active)
            // Pixel size written straight into the text layout's params in update(); the default 0
            // gives a zero-size text area.
            val textLayoutWidth = a.getDimensionPixelSize(R.styleable.TextLayeredButton_textLayoutWidth, 0)
            val textLayoutHeight = a.getDimensionPixelSize(R.styleable.TextLayeredButton_textLayoutHeight, 0)
            val textLayoutGravity: TextLayoutGravity = TextLayoutGravity.getGravity(
                    a.getInt(R.styleable.TextLayeredButton_textLayoutGravity, TextLayoutGravity.CENTER.value))
            val text = a.getString(R.styleable.TextLayeredButton_text) ?: "Button"
            // Stays TEXT_SIZE_NOT_ASSIGNED when the attribute is absent, so update() keeps the
            // size from the layout XML.
            val textSize = a.getDimensionPixelSize(R.styleable.TextLayeredButton_textSize, TEXT_SIZE_NOT_ASSIGNED)
            // The fallback colour is looked up on every construction, even when the attribute is
            // given.
            val defaultFontColor = a.getColor(
                    R.styleable.TextLayeredButton_defaultFontColor,
                    a.resources.getColor(R.color.video_surface_button_text))
            val activeFontColor = a.getColor(
                    R.styleable.TextLayeredButton_activeFontColor,
                    a.resources.getColor(R.color.video_surface_button_text_active))
            val onOffState: OnOffState = OnOffState.getState(
                    a.getInt(R.styleable.TextLayeredButton_onOffState, OnOffState.OFF.value))
            val useGestureUIState = a.getBoolean(R.styleable.TextLayeredButton_useGestureUIState,
                    false)

            btnAttrs = TextLayeredButtonAttr(
                    defaultSrc,
                    activeSrc,
                    textLayoutWidth,
                    textLayoutHeight,
                    textLayoutGravity,
                    text,
                    textSize,
                    defaultFontColor,
                    activeFontColor,
                    useGestureUIState,
                    onOffState)

            update()
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle()
        }
    }

    private fun setOnOffStateListener() {
        OnOffState.ON.setStateUpdateListener(object : () -> Unit {
            override fun invoke() {
                turnOn()
            }
        })

        OnOffState.OFF.setStateUpdateListener(object : () -> Unit {
            override fun invoke() {
                turnOff()
            }
        })
    }

    fun update() {
        val textLayout = textLayeredButtonBinding.textLayeredButtonTextSpace
        val params = textLayout.layoutParams

        params.width = btnAttrs.textLayoutWidth
        params.height = btnAttrs.textLayoutHeight

        if (params is FrameLayout.LayoutParams) {
            // TOP and BOTTOM set no horizontal gravity and LEFT and RIGHT no vertical one, so
            // FrameLayout uses left or top on the other axis.
            val gravity = when (btnAttrs.textLayoutGravity) {
                TextLayoutGravity.TOP -> Gravity.TOP
                TextLayoutGravity.BOTTOM -> Gravity.BOTTOM
                TextLayoutGravity.CENTER -> Gravity.CENTER
                TextLayoutGravity.LEFT -> Gravity.LEFT
                TextLayoutGravity.RIGHT -> Gravity.RIGHT
            }
            params.gravity = gravity
        }

        // Reassigning the params, not just mutating them, is what requests a new layout.
        textLayout.layoutParams = params

        textLayeredButtonBinding.textLayeredButtonText.text = btnAttrs.text
        // The default colour is set first; the state update below then applies the active colour
        // when the state is ON.
        textLayeredButtonBinding.textLayeredButtonText.setTextColor(btnAttrs.defaultFontColor)

        if (btnAttrs.textSize != TEXT_SIZE_NOT_ASSIGNED) {
            textLayeredButtonBinding.textLayeredButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnAttrs.textSize.toFloat())
        }

        // Applies this button's own state to this button.
        if (btnAttrs.onOffState == OnOffState.ON) turnOn() else turnOff()
    }

    fun turnOn() {
        textLayeredButtonBinding.textLayeredButtonBackground.setImageResource(btnAttrs.activeSrc)
        textLayeredButtonBinding.textLayeredButtonText.setTextColor(btnAttrs.activeFontColor)
    }

    fun turnOff() {
        textLayeredButtonBinding.textLayeredButtonBackground.setImageResource(btnAttrs.defaultSrc)
        textLayeredButtonBinding.textLayeredButtonText.setTextColor(btnAttrs.defaultFontColor)
    }

    /**
     * Focus changes only the look; btnAttrs.onOffState is left unchanged.
     */
    override fun onFocusChanged(hasFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        Log.d("TextLayeredButton", "Focus on/off")
        if (hasFocus) {
            turnOn()
        } else {
            turnOff()
        }
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector's result is ignored; later events of a gesture arrive only if super
        // consumes ACTION_DOWN, which View does when the view is clickable.
        mDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Always reports the event as handled; the look changes only with useGestureUIState set, and
     * type strings other than "Touch" and "TouchUp" do nothing.
     */
    private fun doGestures(type: String, event: MotionEvent?): Boolean {
        if (btnAttrs.useGestureUIState && event != null) {
            if (type == "Touch") {
                turnOn()
            } else if (type == "TouchUp") {
                turnOff()
            }
        }
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        return doGestures("Touch", e)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onShowPress(e: MotionEvent) {

    }

    /**
     * Not called after a scroll or long press, so those gestures leave the active look in place.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return doGestures("TouchUp", e)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent) {

    }

}
