/*
 * Gathers app-wide extension helpers for JSON conversion, text and money formatting, launcher
 * component switching, RecyclerView and ViewPager2 tweaks, debounced clicks and coroutine wrappers
 * for network calls. The toGsonStr, toPoJo and toNetPoJo functions share the GsonFactory
 * singleton, while toPOJO and toJson use a default Gson. The catch wrappers run a request on the
 * IO dispatcher and turn any thrown Exception into a BaseResponse, so callers inspect the response
 * instead of handling exceptions.
 */
package com.melsatix.core.utilities

import android.content.ComponentName
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melsatix.core.data.net.BaseResponse
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import solbevel.solution.gson.factory.GsonFactory

/**
 * Built on first access; used by the network-facing conversions.
 */
val netGson by lazy {
    GsonFactory.getSingletonGson()
}
val gson by lazy {
    Gson()
}

/**
 * A null receiver is serialized as an empty JSON string rather than the literal null.
 */
fun Any?.toGsonStr() = netGson.toJson(this ?: "")
inline fun <reified P> String.toPoJo(): P = netGson.fromJson(this, P::class.java)

fun FragmentActivity.changeAppIcon() {
    // The splash component is disabled before the other is enabled, and DONT_KILL_APP keeps the
    // process running while the launcher entry switches.
    packageManager.setComponentEnabledSetting(
        ComponentName(
            this,
            "${application.packageName}.SplashActivityWithLogic"
        ),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP
    )
    packageManager.setComponentEnabledSetting(
        ComponentName(this, "${application.packageName}.changeAfter"),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
    )
}

fun String?.getNick(length: Int = 5): String {
    return getMaxLength(length)
}

/**
 * Cuts only when the text is longer than the limit, e.g. "abcdefg" with 5 gives "abcde..."; a null
 * receiver gives an empty string.
 */
fun String?.getMaxLength(length: Int = 5): String {
    var newName = this ?: ""
    if (length < newName.length) {
        newName = newName.substring(0, length) + "..."
    }
    return newName
}

fun String.isURL(): Boolean {
    return this.contains("http://") || this.contains("https://")
}

fun Double.moneyTrans(): String {
    // Rounds to two decimals first: 3.0 becomes "3.00", then 3.0, and the whole-number check
    // returns "3"; 2.456 becomes 2.46 and stays "2.46".
    val format = String.format(Locale.ROOT, "%.2f", this)
    val m = format.toDouble()
    return if (m.roundToInt() - m == 0.0) {
        m.toLong().toString()
    } else {
        m.toString()
    }

}

fun String.moneyTrans(): String {
    var strValue = this
    try {
        // Non-numeric input is returned unchanged after its parse error is printed.
        strValue = this.toDouble().moneyTrans()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return strValue
}

inline fun <reified P> String.toPOJO(): P = gson.fromJson(this, P::class.java)
fun Any.toJson(): String = gson.toJson(this)

/**
 * 寻找中央位置
 */
fun RecyclerView.findCenterPosition(
    layoutManager: RecyclerView.LayoutManager,
    helper: OrientationHelper,
): Int {
    val childCount = layoutManager.childCount
    if (childCount == 0) {
        return RecyclerView.NO_POSITION
    }
    var closestChild: View? = null
    // Midpoint of the usable space between the paddings, e.g. padding 0 and space 1000 give 500; a
    // child starting at 400 with size 200 then has distance 0.
    val center: Int = helper.startAfterPadding + helper.totalSpace / 2
    var absClosest = Int.MAX_VALUE
    for (i in 0 until childCount) {
        val child = layoutManager.getChildAt(i)
        val childCenter: Int = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
        val absDistance: Int = abs(childCenter - center)

        /** if child center is closer than previous closest, set it as closest  */
        if (absDistance < absClosest) {
            absClosest = absDistance
            closestChild = child
        }
    }
    return if (closestChild != null) {
        layoutManager.getPosition(closestChild)
    } else {
        RecyclerView.NO_POSITION
    }
}
suspend fun <T> ViewModel.catch(job: suspend () -> BaseResponse<T>): BaseResponse<T> {
    return withContext(Dispatchers.IO) {
        return@withContext run {
            try {
                // On failure the caller gets a response with error code 21 and a fixed message
                // instead of an exception.
                job()
            } catch (e: Exception) {
                e.printStackTrace()
                val response = BaseResponse<T>().apply {
                    errCode = 21
                    msg = "请求出错"
                }
                Log.e("请求出错", "请求取消")
                response
            }
        }
    }
}

suspend fun <T> CoroutineScope.catch(job: suspend () -> BaseResponse<T>): BaseResponse<T> {
    return withContext(Dispatchers.IO) {
        return@withContext run {
            try {
                job()
            } catch (e: Exception) {
                e.printStackTrace()
                val response = BaseResponse<T>().apply {
                    errCode = 21
                    msg = "请求出错"
                }
                Log.e("请求出错", "请求取消")
                response
            }
        }
    }
}

fun View.setStopFastClickListener(l: (View) -> Unit) {
    this.setOnClickListener {
        // Clicks for which SupportUtil.isFastClick returns true are dropped.
        if (!SupportUtil.isFastClick()) l(this)
    }
}

internal fun ViewPager2.clearAnim() {
    val animator = recycleView().itemAnimator
    // Zero durations make item add, remove and change updates apply without animation; the safe
    // calls skip pages with no animator.
    animator?.removeDuration = 0
    animator?.addDuration = 0
    animator?.changeDuration = 0
}

internal fun ViewPager2.recycleView(): RecyclerView {
    // Reads the pager's private inner RecyclerView by reflection.
    val fe = this.javaClass.getDeclaredField("mRecyclerView")
    fe.isAccessible = true
    return fe.get(this) as RecyclerView
}

/**
 * 字符串到响应实体转换
 */
inline fun <reified T> String.toNetPoJo(): BaseResponse<T> =
    netGson.fromJson(this, object : TypeToken<BaseResponse<T>>() {}.type)
