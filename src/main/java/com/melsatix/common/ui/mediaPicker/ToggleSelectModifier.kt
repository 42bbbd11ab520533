/*
 * Makes an item toggle its own selection when tapped, with no ripple or press indication.
 */
package com.melsatix.common.ui.mediaPicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.melsatix.core.mediaPicker.A_MediaItem

internal fun AtyMediaPicker.ToggleSelectModifier(item: A_MediaItem) = Modifier.composed {
    val interactionSource = remember { MutableInteractionSource() }
    // A new toggle lambda is built and run on each click, so it reads checkedList and maxSelect as
    // they are at that moment.
    clickable(
        interactionSource = interactionSource, indication = null
    ) { ToggleSelectAction(item)()}

}
