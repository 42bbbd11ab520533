/*
 * Keeps the sticker's place in view coordinates, in maskRect, which drawing, dragging and the
 * close corner all use. showMask decides whether the sticker is drawn and whether touches go to
 * it. When combining, the rect is mapped back through the inverse of imageMatrix into the photo's
 * pixels, so the saved file matches what was on screen. The listener is only told when the close
 * corner removes the sticker.
 */
package com.melsatix.core.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.melsatix.core.R
import com.melsatix.core.utilities.BitmapUtil

/**
 * A photo with a sticker on it: [setMask] puts the sticker in the middle, a drag moves it, and its close
 * corner takes it off. [combineMaskImageFilePath] writes the photo with the sticker, at the photo's own size.
 */
class MaskCreateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface OnMaskChangeListener {
        fun onCloseShowMask()
    }

    var showMask = false
        private set
    private var mask: Bitmap? = null
    private val maskRect = RectF()
    private var showClose = true
    private val close: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.sweet_beaty_roadmap_close_grey) }
    private var listener: OnMaskChangeListener? = null
    private var lastX = 0f
    private var lastY = 0f

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setOnMaskChangeListener(listener: OnMaskChangeListener) {
        this.listener = listener
    }

    /**
     * Uses the current width and height, so it must run after layout; the sticker is a square 40%
     * of the width, centred. For example, 1000×1200 gives size 400 and the rect (300, 400, 700,
     * 800).
     */
    fun setMask(res: Int) {
        mask = BitmapFactory.decodeResource(resources, res)
        val size = width * 0.4f
        maskRect.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        showMask = true
        showClose = true
        invalidate()
    }

    fun clearMask() {
        showMask = false
        invalidate()
    }

    fun setShowCloseImage(show: Boolean) {
        showClose = show
        postInvalidate()
    }

    /** The photo with the sticker where it shows, written to the cache; null without a photo. */
    val combineMaskImageFilePath: String?
        get() {
            val photo = (drawable as? BitmapDrawable)?.bitmap ?: return null
            // A mutable copy, so the Canvas can draw on it while the displayed bitmap stays as it
            // was.
            val result = photo.copy(Bitmap.Config.ARGB_8888, true)
            val sticker = mask
            if (showMask && sticker != null) {
                // Removes the padding, because imageMatrix maps the drawable into the content area
                // inside the padding.
                val inPhoto = RectF(maskRect).apply { offset(-paddingLeft.toFloat(), -paddingTop.toFloat()) }
                // The inverse matrix turns view pixels into photo pixels; under a FIT_CENTER scale
                // of 0.5, the sticker covers twice as many pixels in the photo.
                Matrix().also { imageMatrix.invert(it) }.mapRect(inPhoto)
                Canvas(result).drawBitmap(sticker, null, inPhoto, null)
            }
            return BitmapUtil.bitmapToFile(result, context.cacheDir, false)
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sticker = mask ?: return
        if (!showMask) return
        canvas.drawBitmap(sticker, null, maskRect, null)
        if (showClose) canvas.drawBitmap(close, null, closeRect(), null)
    }

    private fun closeRect(): RectF {
        // The close icon sits over the sticker's top-right corner and reaches outside it. For
        // example, a 400-wide sticker gives size 80 and spans from (right−80, top−80) to
        // (right+40, top+40).
        val size = maskRect.width() / 5
        return RectF(maskRect.right - size, maskRect.top - size, maskRect.right + size / 2, maskRect.top + size / 2)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no sticker shown, touches behave as on a plain image view.
        if (!showMask) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press on the close icon removes the sticker; any other press starts a drag
                // from that point.
                if (showClose && closeRect().contains(event.x, event.y)) {
                    clearMask()
                    listener?.onCloseShowMask()
                    return true
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves the sticker by the finger's travel since the last event.
                maskRect.offset(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
        }
        // Consumes every event while the sticker shows, so the drag keeps receiving moves.
        return true
    }
}
