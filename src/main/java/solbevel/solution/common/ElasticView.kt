/*
 * A FrameLayout that tilts toward the touch point and animates back to flat on release. Each event
 * is handled before normal dispatch. A down event animates to the tilt, a move event sets the tilt
 * directly, and an up, cancel or outside event returns the view to zero rotation. The two flags
 * hold back a release that arrives during the down animation until that animation ends.
 */
package solbevel.solution.common

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import solbevel.solution.R

class ElasticView constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val ANIMATION_DURATION = 200L
    internal val ANIMATION_DURATION_SHORT = 100L

    var isDebugPathEnabled = false

    private val _debugPath = lazy { DebugPath(this) }
    private val _shineProvider = lazy { ShineProvider(this) }

    private val isShineEnabled = false

    internal var _isActionUpPerformed = false
    internal var _isAnimating = false

    /* [1f..10f] */
    var flexibility: Float = 5f
        set(value) {
            if (value !in 1f..10f) throw IllegalArgumentException("Flexibility must be between [1f..10f].")
            field = value
        }

    init {
        isClickable = true
        init(attrs)
    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        processTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (isDebugPathEnabled) {
            _debugPath.value.onDispatchDraw(canvas)
        }
        if (isShineEnabled) {
            _shineProvider.value.onDispatchDraw(canvas)
        }
    }

    private fun processTouchEvent(event: MotionEvent) {
        // With flexibility 5, width 200 and x 150, the value is 150*5*2/200 = 7.5, which becomes
        // 7.5-5 = 2.5 degrees. Touches past the edges clamp to -5 or 5.
        val byX = event.x.times(flexibility).times(2).div(width).calculateRotation()

        // Negated, so a touch near the top gives a positive rotationX.
        val byY = event.y.times(flexibility).times(2).div(height).calculateRotation().unaryMinus()

        when (event.actionMasked) {

            MotionEvent.ACTION_DOWN -> {
                animator {
                    rotationY(byX)
                    rotationX(byY)
                    duration = ANIMATION_DURATION_SHORT
                    withStartAction {
                        _isActionUpPerformed = false
                        _isAnimating = true
                    }
                    withEndAction {
                        // A release that arrived while the down animation was running was
                        // deferred, and it is carried out here.
                        if (_isActionUpPerformed)
                            animateToOriginalPosition()
                        else
                            _isAnimating = false
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                rotationY = byX
                rotationX = byY
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE,
            MotionEvent.ACTION_UP -> {
                _isActionUpPerformed = true
                // If the down animation is still running, its end action starts the return
                // instead, so the return runs after the tilt finishes.
                if (!_isAnimating) {
                    animateToOriginalPosition()
                }
            }
        }
    }

    private fun init(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.w_solution_elasticView).apply {
            // The default is replaced only when the attribute is present, and the value still goes
            // through the setter's range check.
            if (hasValue(R.styleable.w_solution_elasticView_w_solution_flexibility)) {
                flexibility = getFloat(R.styleable.w_solution_elasticView_w_solution_flexibility, flexibility)
            }

            recycle()
        }
    }

    private fun animator(body: ViewPropertyAnimator.() -> Unit) {
        animate().apply {
            interpolator = FastOutSlowInInterpolator()
            // execute all ViewPropertyAnimator options
            body()
            start()
        }
    }

    internal fun animateToOriginalPosition() {
        animator {
            rotationX(0f)
            rotationY(0f)
            duration = ANIMATION_DURATION
        }
    }

    /**
     * Clamps to [0, 2*flexibility] and then shifts down by flexibility, so the centre of the view
     * maps to zero rotation.
     */
    private fun Float.calculateRotation(): Float {
        val result = when {
            this < 0 -> 0f
            this > 2 * flexibility -> 2 * flexibility
            else -> this
        }
        return result - flexibility
    }
}
