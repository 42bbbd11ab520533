/*
 * Stand-in for UMeng's analytics SDK, whose service can't be had here (and whose classes don't load under
 * Robolectric): initialising only notes that it was asked for. Events go to MobclickAgent.
 */
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    /** The app key and channel given, once initialised. */
    var appKey: String? = null
        private set
    var channel: String? = null
        private set

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {
        this.appKey = appKey
        this.channel = channel
    }

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        preInit(context, appKey, channel)
    }
}
