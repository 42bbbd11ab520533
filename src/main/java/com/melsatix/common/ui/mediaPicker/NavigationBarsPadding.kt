/*
 * Pads a modifier by the navigation-bar insets from LocalWindowInsets, applying only the start,
 * end and bottom sides enabled at construction. Because invoke is @Composable, it must be called
 * during composition, where the padding values are remembered and track inset changes.
 */
package com.melsatix.common.ui.mediaPicker

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal class NavigationBarsPadding(
    private val start: Boolean,
    private val end: Boolean,
    private val bottom: Boolean
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val windowInsets = LocalWindowInsets.current
        return modifier
            .padding(
                paddingValues = rememberInsetsPaddingValues(
                    insets = windowInsets.navigationBars,
                    applyStart = start,
                    applyEnd = end,
                    applyBottom = bottom
                )
            )
    }
}
