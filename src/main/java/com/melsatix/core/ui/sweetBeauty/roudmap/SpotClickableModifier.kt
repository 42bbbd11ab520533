/*
 * Adds a click handler to a modifier that selects a city through CityClickAction, with no visual
 * press indication. It must be called during composition, since it uses remember.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

class SpotClickableModifier(
    private val spot: FgtChooseSpot,
    private val city: String,
    private val scope: CoroutineScope,
    private val state: ScrollState,
) {
    @Composable
    fun invoke(thisComposed: Modifier): Modifier {
        // Remembered so the same interaction source survives recomposition at this call site.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        return thisComposed.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = CityClickAction(spot, city, scope, state)
        )
    }
}
