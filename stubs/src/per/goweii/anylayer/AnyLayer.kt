/*
 * Stand-in for AnyLayer (per.goweii.anylayer), which Maven Central doesn't serve: its dialog layer, a full-window
 * Dialog with a dimmed background and the content laid at the given gravity, built the way the app builds it.
 */
package per.goweii.anylayer

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

object AnyLayer {
    @JvmStatic
    fun dialog(context: Context) = DialogLayer(context)
}

abstract class Layer {
    interface OnDismissListener {
        fun onDismissing(layer: Layer)
        fun onDismissed(layer: Layer)
    }

    abstract fun <V : View> getView(id: Int): V?

    abstract fun dismiss()
}

class DialogLayer(private val context: Context) : Layer() {
    private val dialog = Dialog(context)
    private var contentLayout = 0
    private var backgroundColor = 0
    private var gravity = android.view.Gravity.CENTER
    private var compatSoftInput = false
    private var bindData: (Layer) -> Unit = {}
    private var dismissListener: OnDismissListener? = null
    private var content: View? = null

    fun contentView(layoutId: Int) = apply { contentLayout = layoutId }

    fun backgroundColorInt(color: Int) = apply { backgroundColor = color }

    fun gravity(gravity: Int) = apply { this.gravity = gravity }

    /** Whether the layer moves up with the soft keyboard. */
    fun compatSoftInput(compat: Boolean) = apply { compatSoftInput = compat }

    private var cancelableOutside = true

    fun cancelableOnTouchOutside(cancelable: Boolean) = apply { cancelableOutside = cancelable }

    fun cancelableOnClickKeyBack(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }

    fun bindData(block: (Layer) -> Unit) = apply { bindData = block }

    fun onDismissListener(listener: OnDismissListener) = apply { dismissListener = listener }

    /**
     * This stub shows a plain Dialog with no enter or exit animation, whereas AnyLayer adds its
     * layer to the activity's decor view and animates it.
     */
    fun show() = apply {
        val root = FrameLayout(context).apply { setBackgroundColor(backgroundColor) }
        val view = LayoutInflater.from(context).inflate(contentLayout, root, false)
        root.addView(view, FrameLayout.LayoutParams(view.layoutParams ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply { gravity = this@DialogLayer.gravity })
        content = view
        dialog.setContentView(root)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setSoftInputMode(if (compatSoftInput) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        root.setOnClickListener { if (cancelableOutside) dismiss() }
        view.isClickable = true
        // Here a back-key cancel reaches onDismissed without onDismissing, since only dismiss()
        // calls onDismissing, whereas AnyLayer calls both.
        dialog.setOnDismissListener { dismissListener?.onDismissed(this) }
        bindData(this)
        dialog.show()
    }

    override fun <V : View> getView(id: Int): V? = content?.findViewById(id)

    override fun dismiss() {
        if (!dialog.isShowing) return
        dismissListener?.onDismissing(this)
        dialog.dismiss()
    }
}
