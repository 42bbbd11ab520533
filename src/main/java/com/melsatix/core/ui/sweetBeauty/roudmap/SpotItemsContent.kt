/*
 * Emits the flow layout's children: an item for the checked city, then one per spot in the view
 * model's list, then a footer.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.runtime.Composable
import com.melsatix.core.ui.compose.common.NoMoreFooter
import com.melsatix.core.ui.compose.common.SwipeLoadFooter
import kotlinx.coroutines.CoroutineScope

class SpotItemsContent(
    private val spot: FgtChooseSpot,
    private val scope: CoroutineScope,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        spot.SpotItem(spot.checkedCity.value, scope)
        spot.roadMapViewModel.citySpotList.value.forEach {
            spot.SpotItem(it.name, scope)
        }
        // spotNoMore picks the footer: the no-more footer once it is true, otherwise the
        // swipe-load footer.
        if (spot.roadMapViewModel.spotNoMore.value) {
            NoMoreFooter()
        } else {
            SwipeLoadFooter()
        }
    }
}
