/*
 * Keeps min ≤ low ≤ high ≤ max, and maps values to x positions and back through x() and value().
 * Both ends are inset by the thumb radius so the thumbs stay inside the view. A press picks the
 * nearer thumb, and moves drag only that one against the other. The listener hears the range only
 * when the finger lifts.
 */
package com.melsatix.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/** A bar with two thumbs that choose a range of whole numbers between [min] and [max]. */
class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var min = 0
        private set
    var max = 100
        private set
    var low = 0
        private set
    var high = 100
        private set
    private var listener: ((Int, Int) -> Unit)? = null
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4 * resources.displayMetrics.density }
    private val thumb = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#7191F8") }
    private val radius = 10 * resources.displayMetrics.density
    private var dragging = 0

    fun setRange(min: Int, max: Int) {
        this.min = min
        this.max = max
        // Re-clamps the current low and high into the new range.
        setValue(low, high)
    }

    fun setValue(low: Int, high: Int) {
        // low is clamped first, so high can then be held at or above it. For example, setValue(80,
        // 50) in 0..100 gives low 80 and high 80.
        this.low = low.coerceIn(min, max)
        this.high = high.coerceIn(this.low, max)
        invalidate()
    }

    fun setOnRangeChangedListener(listener: (low: Int, high: Int) -> Unit) {
        this.listener = listener
    }

    /**
     * With width 220, radius 10, and 0..100, the value 50 maps to 10 + 200·50/100 = 110.
     * coerceAtLeast(1) avoids dividing by zero when min equals max.
     */
    private fun x(value: Int) = radius + (width - 2 * radius) * (value - min) / (max - min).coerceAtLeast(1)

    /**
     * The inverse of x(), rounded and clamped: x 110 maps back to 50, and x 0 gives −5, which
     * clamps to min.
     */
    private fun value(x: Float) = (min + (x - radius) / (width - 2 * radius) * (max - min)).roundToInt().coerceIn(min, max)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes its width from the spec; its height is always three radii.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (radius * 3).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        line.color = Color.parseColor("#E6E6E6")
        canvas.drawLine(radius, y, width - radius, y, line)
        line.color = thumb.color
        canvas.drawLine(x(low), y, x(high), y, line)
        canvas.drawCircle(x(low), y, radius, thumb)
        canvas.drawCircle(x(high), y, radius, thumb)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                // 1 means the low thumb and 2 the high one. A tie picks low, which cannot then
                // pass high.
                dragging = if (abs(event.x - x(low)) <= abs(event.x - x(high))) 1 else 2
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val v = value(event.x)
                if (dragging == 1) setValue(v.coerceAtMost(high), high) else setValue(low, v.coerceAtLeast(low))
                // Moves redraw the bar, but the listener is only called when the finger lifts.
                if (event.action == MotionEvent.ACTION_UP) listener?.invoke(low, high)
            }
        }
        return true
    }
}
