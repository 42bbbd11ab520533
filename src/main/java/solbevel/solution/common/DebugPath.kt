/*
 * Draws a view's outline and its centre lines, to see how a tilting view moves.
 */
package solbevel.solution.common

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class DebugPath(private val view: View) {
    private val paint = Paint().apply { color = Color.RED; style = Paint.Style.STROKE; strokeWidth = 2f }

    fun onDispatchDraw(canvas: Canvas) {
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        canvas.drawRect(0f, 0f, w, h, paint)
        canvas.drawLine(w / 2, 0f, w / 2, h, paint)
        canvas.drawLine(0f, h / 2, w, h / 2, paint)
    }
}
