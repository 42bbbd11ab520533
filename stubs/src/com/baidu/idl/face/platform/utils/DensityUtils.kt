/*
 * Stand-in for the Baidu face SDK's DensityUtils, which Maven Central doesn't serve: dp to pixels.
 */
package com.baidu.idl.face.platform.utils

import android.content.Context

object DensityUtils {
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
