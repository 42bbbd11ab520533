/*
 * Records the touch position on parentView in cx and cy for subclasses to draw at. Any event other
 * than a move parks the point off-screen, and every event triggers a redraw.
 */
package solbevel.solution.common

import android.view.MotionEvent
import android.view.View

abstract class CentrePointProvider(protected val parentView: View) {

    // off-screen position used while the pointer is not moving
    private val screenOffDistance = -300f
    protected var cx: Float = screenOffDistance
    protected var cy: Float = screenOffDistance

    init {
        parentView.setOnTouchListener { v, event ->
            this.attach(event)
            // Passes the event on so the view's normal touch handling still runs.
            v.onTouchEvent(event)
        }
    }

    private fun attach(event: MotionEvent) {
        val p = when (event.action) {
            MotionEvent.ACTION_MOVE -> Pair(event.x, event.y)
            else -> Pair(screenOffDistance, screenOffDistance)
        }
        cx = p.first
        cy = p.second
        parentView.invalidate()
    }
}
