/*
 * A row of a settings list: its label (android:text) on the left, its value and an arrow on the right.
 */
package com.melsatix.core.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melsatix.core.R

/**
 * Builds its children in code, so no layout file is needed; only android:text is read from XML.
 */
class ListLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val label = TextView(context)
    private val value = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        // 16 dp in pixels, for example 48 px at density 3, on all four sides.
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        // Reads the XML text attribute; the typed array is recycled once the text is taken.
        label.text = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).run {
            getText(0).also { recycle() }
        }
        label.setTextColor(Color.parseColor("#333333"))
        value.setTextColor(Color.parseColor("#999999"))
        value.gravity = Gravity.END
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Zero width with weight 1 gives the value all the space between the label and the arrow,
        // and its END gravity pushes the text against the arrow.
        addView(value, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ImageView(context).apply { setImageResource(R.drawable.sweat_beauty_arrow_right_gray) },
            LayoutParams((16 * resources.displayMetrics.density).toInt(), (16 * resources.displayMetrics.density).toInt()))
    }

    /**
     * Sets the right-hand value text; the label only comes from XML.
     */
    fun setSubText(text: CharSequence) {
        value.text = text
    }
}
