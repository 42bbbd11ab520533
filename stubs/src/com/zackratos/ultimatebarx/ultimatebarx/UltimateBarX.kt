/*
 * Stand-in for UltimateBarX (status bar styling), which Maven Central doesn't serve: the members the app calls,
 * handed on to the window's own status bar colour and light-icons flag.
 * UltimateBarX.with(activity).color(c).light(true).applyStatusBar(); .transparent() draws under the bar.
 */
package com.zackratos.ultimatebarx.ultimatebarx

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class UltimateBarX private constructor(private val activity: FragmentActivity) {
    private var color = Color.TRANSPARENT
    private var light = false
    private var transparent = false

    companion object {
        fun with(activity: FragmentActivity) = UltimateBarX(activity)
    }

    fun color(color: Int) = apply { this.color = color }

    fun colorRes(@ColorRes color: Int) = apply { this.color = ContextCompat.getColor(activity, color) }

    fun light(light: Boolean) = apply { this.light = light }

    fun transparent() = apply { transparent = true; color = Color.TRANSPARENT }

    @Suppress("DEPRECATION")
    fun applyStatusBar() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        var flags = window.decorView.systemUiVisibility
        flags = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        if (transparent) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = flags
    }
}
