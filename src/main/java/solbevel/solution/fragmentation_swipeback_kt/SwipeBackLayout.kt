/*
 * Wraps an activity's or a fragment's view so that a drag from the left edge slides it away and leaves the
 * page: once the view has moved past half its width, [onSwipedBack] runs; short of that it slides back.
 */
package solbevel.solution.fragmentation_swipeback_kt

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class SwipeBackLayout(context: Context) : FrameLayout(context) {

    /** How far from the left edge a drag may start. */
    enum class EdgeLevel { MIN, MED, MAX }

    var swipeBackEnable = true
    var edgeWidth = (20 * resources.displayMetrics.density).toInt()
        private set

    /** How far the page below moves with this one, as a share of the distance dragged. */
    var parallaxOffset = 0.33f

    var onSwipedBack: () -> Unit = {}

    private var startX = -1f

    fun setEdgeLevel(edgeLevel: EdgeLevel) {
        val width = resources.displayMetrics.widthPixels
        edgeWidth = when (edgeLevel) {
            EdgeLevel.MIN -> edgeWidth
            EdgeLevel.MED -> width / 2
            EdgeLevel.MAX -> width
        }
    }

    fun setEdgeLevel(widthPixel: Int) {
        edgeWidth = widthPixel
    }

    fun attach(content: View) {
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeBackEnable) return false
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) startX = if (ev.x <= edgeWidth) ev.x else -1f
        return startX >= 0 && ev.actionMasked == MotionEvent.ACTION_MOVE && ev.x - startX > edgeWidth / 2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val content = getChildAt(0) ?: return false
        if (startX < 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> content.translationX = (event.x - startX).coerceAtLeast(0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (content.translationX > width / 2) onSwipedBack() else content.translationX = 0f
                startX = -1f
            }
        }
        return true
    }
}
