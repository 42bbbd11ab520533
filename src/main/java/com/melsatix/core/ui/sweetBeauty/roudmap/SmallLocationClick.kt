/*
 * Binds one location name so that a no-argument click handler can pass it to
 * updateCheckedLocation.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

/**
 * 为了下面的方法传递参数
 */
class SmallLocationClick(private val city: FgtChooseCity, private val location: String) : () -> Unit {

    /**
     * 小景点点击方法
     */
    override fun invoke() {
        city.vm.updateCheckedLocation(location)
    }
}
