package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

internal class BodyContent(private val spot: FgtChooseSpot): @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // The Scaffold padding is ignored. Body() runs with spot as receiver.
        spot.apply { Body() }
    }
}
