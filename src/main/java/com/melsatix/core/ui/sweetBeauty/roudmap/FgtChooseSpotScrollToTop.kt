/*
 * Jumps the scroll state to offset zero, without animation, from a coroutine.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.ScrollState

suspend fun scrollSpotSheetToTop(spotScrollState: ScrollState) {
    spotScrollState.scrollTo(0)
}
