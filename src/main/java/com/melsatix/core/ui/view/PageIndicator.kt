/*
 * Draws one dot per page. setCount rebuilds the dots and re-applies current, and the current
 * setter recolours all of them.
 */
package com.melsatix.core.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/** A dot for each page of a pager; the [current] one is white, the others grey. */
class PageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var current = 0
        set(value) {
            field = value
            // The cast relies on every child being a dot made by setCount, whose background is a
            // GradientDrawable.
            for (i in 0 until childCount) (getChildAt(i).background as GradientDrawable)
                .setColor(if (i == value) Color.WHITE else Color.parseColor("#80FFFFFF"))
        }

    init {
        gravity = Gravity.CENTER
    }

    fun setCount(count: Int) {
        removeAllViews()
        // Dots are 6 dp across, with half that as margin on each side.
        val size = (6 * resources.displayMetrics.density).toInt()
        repeat(count) {
            addView(View(context).apply { background = GradientDrawable().apply { shape = GradientDrawable.OVAL } },
                LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        // Hidden when there are 0 or 1 pages.
        visibility = if (count > 1) VISIBLE else GONE
        // Clamps and recolours through the setter. For example, current 5 with count 3 becomes 2,
        // and count 0 gives coerceAtMost(-1) then 0.
        current = current.coerceAtMost(count - 1).coerceAtLeast(0)
    }
}
