/*
 * Draws each supplied box as an outline and runs a side-to-side head movement check on those
 * boxes. updateFaces replaces the stored list, requests a redraw and then advances the check. With
 * more than one box it resets and calls onToMunchFace. With exactly one box it waits for one near
 * the horizontal center, then latches left and right swings until both are seen and calls
 * onSuccess. Progress stays in the fields between calls until stopHandleShake clears it.
 */
package com.melsatix.face

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

class FaceBoundsOverlay @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null
) : View(ctx, attrs) {

    private val facesBounds = mutableListOf<FaceBounds>()
    private val boundsPaint = Paint().apply {
        this.style = Paint.Style.STROKE
        color = Color.parseColor("#FC4B6A")
        strokeWidth = 4f
    }

    private var startCenter = 0f
    private var isLeft = false
    private var isRight = false
    private var onShakeListener: OnShakeListener? = null

    internal fun updateFaces(bounds: List<FaceBounds>) {
        facesBounds.clear()
        facesBounds.addAll(bounds)
        invalidate()

        // Zero boxes leave progress unchanged, while several boxes discard it.
        if (bounds.size > 1) {
            stopHandleShake()
            onShakeListener?.onToMunchFace()
        }
        if (bounds.size == 1) {
            // A centered face sets the reference point; then the head must move both left and right of it
            if (startCenter == 0f) {
                // measuredWidth / 2 uses integer division: a width of 1080 gives 540, so a box
                // centered at 530 (distance 10) becomes the reference.
                if (abs(measuredWidth / 2 - bounds[0].box.centerX()) < 20) {
                    startCenter = bounds[0].box.centerX()
                    onShakeListener?.onCheckFace()
                }
            } else {
                val offset = bounds[0].box.centerX() - startCenter
                // Each flag latches once the offset passes 50 in its direction: with reference
                // 540, the center must go below 490 and above 590.
                if (!isLeft && offset < -50f) {
                    isLeft = true
                }

                if (!isRight && offset > 50f) {
                    isRight = true
                }
                if (isLeft && isRight) {
                    onShakeListener?.onSuccess()
                    // Resetting after onSuccess means the next centered single box starts a fresh
                    // check.
                    stopHandleShake()
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        facesBounds.forEach { bounds ->
            drawBounds(canvas, bounds.box)
        }
    }

    private fun center(rect: RectF) = PointF(rect.left + (rect.right - rect.left) / 2f, rect.top + (rect.bottom - rect.top) / 2f)

    private fun drawBounds(canvas: Canvas, box: RectF) = canvas.drawRect(box, boundsPaint)

    fun stopHandleShake() {
        startCenter = 0f
        isLeft = false
        isRight = false
    }

    fun setOnShakeListener(onShakeListener: OnShakeListener) {
        this.onShakeListener = onShakeListener
    }

    interface OnShakeListener {
        fun onCheckFace()
        fun onToMunchFace()
        fun onSuccess()
    }
}
