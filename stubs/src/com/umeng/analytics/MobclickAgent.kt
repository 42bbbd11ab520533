/*
 * Stand-in for UMeng's analytics events (see com/umeng/commonsdk/UMConfigure.kt): an event is kept in the
 * process and written to the log instead of being sent.
 */
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    /** The events of the process, oldest first. */
    val events = mutableListOf<String>()

    @JvmStatic
    fun onEvent(context: Context, event: String) {
        events += event
        Log.d("MobclickAgent", event)
    }
}
