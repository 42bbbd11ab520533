/*
 * Follows the soft keyboard of an activity: tells a listener when it opens (with its height) and closes, and
 * keeps a view (the input bar) just above it.
 */
package solbevel.solution.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

object SoftKeyboardUtil {

    interface OnSoftInputListener {
        fun onOpen(keyboardHeight: Int)
        fun onClose()
    }

    fun attach(activity: Activity) = Builder(activity)

    class Builder(private val activity: Activity) {
        private var moved: View? = null

        fun move(view: View) = apply { moved = view }

        fun listener(listener: OnSoftInputListener) = apply {
            val root = activity.window.decorView
            var shownHeight = 0
            root.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
                val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
                val height = root.height - visible.bottom
                // Less than a sixth of the window is taken by bars, not by a keyboard.
                val keyboard = if (height > root.height / 6) height else 0
                if (keyboard == shownHeight) return@OnGlobalLayoutListener
                shownHeight = keyboard
                moved?.translationY = -keyboard.toFloat()
                if (keyboard > 0) listener.onOpen(keyboard) else listener.onClose()
            })
        }
    }
}
