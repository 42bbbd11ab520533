/*
 * Click callback that opens the route-time screen's start time picker.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

class StartTimePickerClick(private val time: FgtChooseRouteTime) : () -> Unit {
    override fun invoke() {
        time.showStartTimePicker()
    }
}
