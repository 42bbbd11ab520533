/*
 * Stand-in for Tencent Bugly, a crash-report and update service that can't be had here: initialising does
 * nothing; crashes stay with the app's own handler (Cockroach).
 */
package com.tencent.bugly

import android.content.Context

object Bugly {
    @JvmStatic
    fun init(context: Context, appId: String, debug: Boolean) = Unit
}
