/*
 * Binds the screen to a no-argument function so that hideSoftInput can be passed on as a plain
 * callback.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

/**
 * 为了下面的方法传递参数
 */
class HideSoftInputCallback(private val city: FgtChooseCity) : () -> Unit {

    /**
     * 隐藏键盘
     */
    override fun invoke() {
        city.hideSoftInput()
    }
}
