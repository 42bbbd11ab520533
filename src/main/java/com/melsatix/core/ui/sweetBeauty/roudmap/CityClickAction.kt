/*
 * Handles a city tap: records it as checked, requests its spots and scrolls the list to the top.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CityClickAction(
    private val spot: FgtChooseSpot,
    private val city: String,
    private val scope: CoroutineScope,
    private val state: ScrollState,
) : () -> Unit {
    override fun invoke() {
        // Re-tapping the already checked city is ignored, so there is no repeat request or scroll.
        if (spot.checkedCity.value == city) return
        spot.checkedCity.value = city
        spot.roadMapViewModel.getCitySpot(city)
        // 滚动到顶部，展示新的数据
        scope.launch { state.scrollTo(0) }
    }
}
