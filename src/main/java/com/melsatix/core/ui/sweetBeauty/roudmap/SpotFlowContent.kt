/*
 * Lays out the spot items in a vertically scrollable flow layout, with the items drawn by
 * SpotItemsContent. The caller supplies the scroll state, so the scroll position is kept outside
 * this class and can be reset elsewhere.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melsatix.core.ui.compose.custom.ComposeFlowLayout
import kotlinx.coroutines.CoroutineScope

class SpotFlowContent(
    private val spotScrollState: ScrollState,
    private val spot: FgtChooseSpot,
    private val scope: CoroutineScope,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Items wrap into rows, with 20 dp between neighbours and 10 dp between rows.
        ComposeFlowLayout(
            Modifier
                .padding(start = 0.dp, top = 30.dp, end = 10.dp, bottom = 30.dp)
                .verticalScroll(
                    state = spotScrollState,
                ),
            verticalGap = 10.dp,
            horizontalGap = 20.dp,
            content = SpotItemsContent(spot, scope)
        )
    }
}
