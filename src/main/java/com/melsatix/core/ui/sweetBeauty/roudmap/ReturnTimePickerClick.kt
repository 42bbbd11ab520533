/*
 * Click callback that opens the route-time screen's return time picker.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

class ReturnTimePickerClick(private val time: FgtChooseRouteTime) : () -> Unit {
    override fun invoke() {
        time.showReturnTimePicker()
    }
}
