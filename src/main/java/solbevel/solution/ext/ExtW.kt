/*
 * Extension helpers for views, strings, numbers, bundles and resources. The touch-area helpers
 * install a delegate on the view's parent; expandTouchArea shares one delegate and its
 * view-to-rect map among all views under that parent. trigger keeps its throttle state in two view
 * tags, read and written by the private tag helpers. inflate sets the content view only when its
 * lazy value is first read. loadMoreListener needs the layout manager set before it is called.
 */
package solbevel.solution.ext

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import java.io.File
import java.io.Serializable
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt
import solbevel.solution.R
import solbevel.solution.recycleview.LoadMoreRecyclerOnScrollListener

/**
 * Makes the status bar transparent through UltimateBarX.
 */
fun FragmentActivity.transparentStatusBar() {
    UltimateBarX.with(this).transparent().applyStatusBar()
}


/**
 * 1. 增大view的点击区域, 必须写在view已经在viewTree上才能使用，否则以为parent=null直接退出了
 *
 * 2. 问题，传入大小必须合适，否则不起作用
 *  1）传入过大会和相邻控件touchDelegate重叠 2)传入过小不起作用
 *
 * 3. 当同一个parent里有多个需要增大点击区域的view时，对应设置的touchDelegateA会被touchDelegateB覆盖导致所有
 *    delegate原点击区域失效，只有最后一个设置的view起作用
 *
 *    使用expandTouchAreaSingleView替代时可能会引起 2)问题
 *
 * 注意：必须要等view树形结构建立后才设置此tag才有效
 */
fun View.expandTouchArea(dxInDp: Int = 20, dyInDp: Int = 20) {

    // Passes a null rect to TouchDelegate and uses its own map instead, so one parent can route
    // touches to many views.
    class MultiTouchDelegate(rect: Rect?, delegateView: View) : TouchDelegate(rect, delegateView) {

        private var delegateView: View? = null


        /**
         * Keyed by view, so calling expandTouchArea again on the same view replaces its rect.
         * Because mutableMapOf keeps insertion order, the view added first wins where rects
         * overlap.
         */
        val delegateViewMap = mutableMapOf<View, Rect>()

        /**
         * The target is chosen only on ACTION_DOWN and stays fixed until ACTION_CANCEL, so later
         * MOVE and UP events in the same gesture reach the same view. The event is moved to the
         * target's centre so it falls inside the view's own bounds. The method returns false when
         * no rect was hit.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {

            val x = event.x.toInt()
            val y = event.y.toInt()

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    delegateView = findDelegateViewUnder(x, y)
                }
                MotionEvent.ACTION_CANCEL -> {
                    delegateView = null
                }
            }
            return delegateView?.let { view ->
                event.setLocation(view.width / 2f, view.height / 2f)
                view.dispatchTouchEvent(event)
            } ?: false
        }

        private fun findDelegateViewUnder(x: Int, y: Int): View? {
            for ((view, rect) in delegateViewMap) {
                if (rect.contains(x, y)) return view
            }
            return null
        }
    }



    // Converted once to px. The start value grows the rect left and right, and the end value grows
    // it top and bottom.
    val deltaStart = context.dp2px(dxInDp)

    val deltaEnd = context.dp2px(dyInDp)

    val parent = this.parent
    if (parent is ViewGroup) {
        // A delegate already on the parent is kept. If it is not a MultiTouchDelegate, the posted
        // block below adds nothing.
        if (parent.touchDelegate == null) {
            parent.touchDelegate = MultiTouchDelegate(null, this)
        }
    } else {
        return
    }

    // Posted so the rect is read after layout. Negative inset values grow it, for example by 55 px
    // on each side for 20 dp at density 2.75.
    post {
        val rect = Rect()
        ViewGroupUtils.getDescendantRect(parent, this, rect)
        rect.inset(-deltaStart, -deltaEnd)

        parent.touchDelegate.let {
            if (it is MultiTouchDelegate) {
                it.delegateViewMap[this] = rect
            }
        }
    }
}

/**
 * 增大view点击区域，在同一个parent里view不宜过多，否则无效，当必须要处理多个时使用expandTouchArea
 */
fun View?.expandTouchAreaSingleView(sizeInDp: Int = 20) {
    // A null receiver, or a view with no parent yet, does nothing.
    val parent = this?.parent as View?

    if (parent != null) {
        parent.post {
            val view = this
            val p = view!!.context.dp2px(sizeInDp)
            val rect = Rect()
            // getHitRect gives the bounds in the parent's coordinates, which is the space
            // TouchDelegate tests against. The rect is grown by p on all four sides, and any
            // earlier delegate on the parent is replaced.
            view.getHitRect(rect)
            rect.top -= p
            rect.bottom += p
            rect.left -= p
            rect.right += p
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }
}

/**
 * Returns the digest as lowercase hex, two characters per byte, so 32 characters. It returns an
 * empty string only if the MD5 algorithm is missing.
 */
fun String.md5Encode(): String {
    try {
        //获取md5加密对象
        val instance: MessageDigest = MessageDigest.getInstance("MD5")
        //对字符传进行加密
        val digest: ByteArray = instance.digest(this.toByteArray())
        //创建一个StringBuffer对象
        val sb = StringBuffer()
        //把每一个byte 做一个与运算 0xff;
        for (b in digest) {
            //获取低八位有效值
            var i: Int = b.toInt() and 0xff
            //将整数转化为16进制
            var hexString = Integer.toHexString(i)
            // Masking with 0xff turns byte -1 into 255 ("ff"). A byte of 10 gives "a", which is
            // padded here to "0a".
            if (hexString.length < 2) {
                //如果是一位的话，补0
                hexString = "0" + hexString
            }
            sb.append(hexString)
        }
        return sb.toString()

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return ""
}




/**
 * The authority is the package name plus ".fileprovider", which must match a provider declared for
 * the app.
 */
fun File.getUri(ctx: Context): Uri =
    FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", this)

/**
 * 加载更多回调
 *
 * 参数表示当前页section
 */

fun RecyclerView.loadMoreListener(onLoadMore: (Int) -> Unit) {
    // The manager is captured now, so a layout manager set later is not seen by the listener.
    val manager = this.layoutManager ?: throw IllegalStateException("请先设置layoutManager")
    addOnScrollListener(
        object : LoadMoreRecyclerOnScrollListener(manager) {
            override fun onLoadMore(current_page: Int) {
                onLoadMore.invoke(current_page)
            }
        })
}

/**
 * 在Activity中的初始化ViewBinding
 *
 * ViewBinding的使用，配合实例化。
 *
 * 1.在app的build.gradle中配置viewBinding
 *
 * 2. private val _binding by inflate(ViewBindingClass::inflate)
 *
 * 3.设置contentView(_binding.root)
 */
fun <T : ViewBinding> Activity.inflate(
    inflater: (LayoutInflater) -> T
): Lazy<T> {
    // setContentView runs only on the first read of the lazy value.
    return lazy {
        inflater(layoutInflater).apply { setContentView(this.root) }
    }
}

inline fun <reified T> Bundle.put(key: String, value: T) {
    // Branch order matters: String is matched before CharSequence and Serializable, and Bundle
    // before Parcelable. A null value matches no branch and throws.
    when (value) {
        is Boolean -> putBoolean(key, value)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Short -> putShort(key, value)
        is Long -> putLong(key, value)
        is Byte -> putByte(key, value)
        is ByteArray -> putByteArray(key, value)
        is Char -> putChar(key, value)
        is CharArray -> putCharArray(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Float -> putFloat(key, value)
        is Bundle -> putBundle(key, value)
        is Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalStateException("Type of property $key is not supported")
    }
}



fun Context.dp2px(dpValue: Int): Int {
    return dp2px(dpValue.toFloat())
}


fun Context.px2dp(pxValue: Int): Int {
    return px2dp(pxValue.toFloat())
}


fun Context.px2sp(pxValue: Int): Int {
    return px2sp(pxValue.toFloat())
}


fun Context.sp2px(spValue: Int): Int {
    return sp2px(spValue.toFloat())
}


fun Context.dp2px(dpValue: Float): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input, so 20 dp at
    // density 2.75 gives 55.5, which becomes 55.
    val scale: Float = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}


fun Context.px2dp(pxValue: Float): Int {
    val scale: Float = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}


fun Context.px2sp(pxValue: Float): Int {
    // scaledDensity includes the user's font scale, so sp results change with that setting, unlike
    // dp.
    val fontScale: Float = resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}


fun Context.sp2px(spValue: Float): Int {
    val fontScale: Float = resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}




/**
 * @param let 有效值回调 当前字符不为空时
 */
fun String.notBlankLet(let: (String) -> Unit) {

    // isBlank is also true for a string of only whitespace, so the callback is skipped then.
    if (isBlank()) return
    let(this)
}


/**
 * 用户昵称最大显示长度
 */
fun String?.getNick(length: Int = 5): String =
    getMaxLength(length)


/**
 * Text longer than the limit is cut and gets "...", so "abcdefg" with 5 gives "abcde...". Text at
 * or under the limit, and null (read as ""), are returned as they are.
 */
fun String?.getMaxLength(length: Int = 5): String {
    // 默认最大显示长度5
    var nick = this ?: ""
    if (length < nick.length) {
        nick = nick.substring(0, length) + "..."
    }
    return nick
}



fun String.isURL(): Boolean {
    // Matches the scheme anywhere in the string, not only at the start.
    return this.contains("http://") || this.contains("https://")
}



fun Double.moneyTrans(): String {
    // First rounded to two decimals, then whole values drop the fraction. For example, 3.0 gives
    // "3", 3.456 gives "3.46", and 3.5 gives "3.5".
    val str = String.format(Locale.US, "%.2f", this).toDouble()

    if (str.roundToInt() - str == 0.0) {
        return str.toLong().toString()
    }
    return str.toString()
}


/**
 * Text that does not parse as a double is returned unchanged.
 */
fun String.moneyTrans(): String {
    return try {
        toDouble().moneyTrans()
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}


/**
 * With no tag yet this returns 0, so the first trigger always runs.
 */
private fun <T : View> T.getTriggerLastTime(): Long {
    return if (getTag(R.id.w_solution_triggerLastTimeKey) != null) {
        getTag(R.id.w_solution_triggerLastTimeKey) as Long
    } else {
        0
    }
}


private fun <T : View> T.setTriggerLastTime(triggerLastTime: Long) {
    setTag(R.id.w_solution_triggerLastTimeKey, triggerLastTime)
}


/**
 * Returns -1 with no tag. trigger always sets the delay before reading it.
 */
private fun <T : View> T.getTriggerDelay(): Long {
    return if (getTag(R.id.w_solution_triggerDelayKey) != null) {
        getTag(R.id.w_solution_triggerDelayKey) as Long
    } else {
        -1
    }
}


private fun <T : View> T.setTriggerDelay(triggerDelay: Long) {
    setTag(R.id.w_solution_triggerDelayKey, triggerDelay)
}


/**
 * The time is stored on every call, whether or not the block ran. So taps spaced closer than the
 * delay keep being suppressed.
 */
private fun <T : View> T.triggerEnable(): Boolean {
    val currentTime = System.currentTimeMillis()

    val flag = currentTime - getTriggerLastTime() >= getTriggerDelay()
    setTriggerLastTime(currentTime)
    return flag
}


/**
 * Runs block only if at least delay ms have passed since the previous call on this view.
 */
fun <T : View> T.trigger(delay: Long = 500, block: (T) -> Unit) {
    setTriggerDelay(delay)
    if (triggerEnable()) {
        block(this)
    }
}


/**
 * get drawable on any api
 */
fun Context.getDrawableSafe(@DrawableRes resId: Int): Drawable {
    // Throws if the resource yields no drawable.
    return AppCompatResources.getDrawable(this, resId)!!
}


/**
 * get color on any api
 */
fun Context.getColorSafe(@ColorRes resId: Int): Int {
    // From API 23 the Context method resolves theme-dependent colours. Older versions use the
    // Resources call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return getColor(resId)
    }
    return resources.getColor(resId)
}


/**
 * For example, AT_MOST 300 with the default 50 gives 50, and EXACTLY 300 gives 300. UNSPECIFIED
 * falls back to defValue.
 */
fun measureViewSize(measureSpec: Int, defValue: Int = 50): Int {
    val specMode = View.MeasureSpec.getMode(measureSpec)
    val specSize = View.MeasureSpec.getSize(measureSpec)
    return when (specMode) {
        View.MeasureSpec.AT_MOST -> {
            min(specSize, defValue)
        }
        View.MeasureSpec.EXACTLY -> {
            specSize
        }
        View.MeasureSpec.UNSPECIFIED -> {
            defValue
        }
        else -> defValue
    }
}

/**
 * 是否为偶数
 */
fun Int.isEven() = (this and 1) == 0
