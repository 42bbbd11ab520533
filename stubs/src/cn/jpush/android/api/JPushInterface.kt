/*
 * Stand-in for the JPush push SDK, which Maven Central doesn't serve: it registers nothing and delivers nothing
 * by itself. A notification click reaches the app as the intent the SDK would send
 * (cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION, with the push's JSON under "android").
 */
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    var isDebugMode = false
        private set
    var isInitialized = false
        private set

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        isDebugMode = debug
    }

    @JvmStatic
    fun init(context: Context) {
        isInitialized = true
    }

    /** Drops the alias under which pushes reached this device; there is none here. */
    @JvmStatic
    fun deleteAlias(context: Context, sequence: Int) {}
}
