/*
 * Makes an item open the media viewer at its own index when tapped, without ripple feedback.
 */
package com.melsatix.common.ui.mediaPicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

internal fun AtyMediaPicker.OpenViewerModifier(index: Int) = Modifier.composed{
    // Remembered so each item keeps one interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = OpenViewerAction(index),
    )
}
