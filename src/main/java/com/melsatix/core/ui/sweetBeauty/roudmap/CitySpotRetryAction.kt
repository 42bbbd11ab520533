/*
 * Re-requests spots for whichever city is checked at the moment of the call.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

class CitySpotRetryAction(private val spot: FgtChooseSpot) : () -> Unit {
    override fun invoke() {
        spot.roadMapViewModel.getCitySpot(spot.checkedCity.value)
    }
}
