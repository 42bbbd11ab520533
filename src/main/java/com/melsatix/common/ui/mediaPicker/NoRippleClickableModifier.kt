/*
 * Builds a click modifier that runs showCamera with no ripple or other press indication.
 */
package com.melsatix.common.ui.mediaPicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

internal fun AtyMediaPicker.NoRippleClickableModifier() = Modifier.composed {
    // Remembered per composed element so the same interaction source survives recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource, indication = null
    ) { ShowCameraAction()() }
}
