/*
 * Draws one dropdown menu item's label as text, padded 10dp from the start and coloured by how the
 * user is touching the item.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.melsatix.core.ui.compose.composeTheme.ThemeColor

internal class FgtSweatBeautyUserInfoDropdownMenuItemText(
    private val text: String,
    private val pressState: State<Boolean>,
    private val focusState: State<Boolean>
) {
    /**
     * Both states are read during composition, so a change in either one redraws the label with
     * the new colour.
     */
    @Composable
    fun invoke(rowScope: RowScope) {
        // The label takes the app theme colour while the item is pressed or focused, and is black
        // otherwise.
        Text(
            text = text,
            color = if (pressState.value || focusState.value) ThemeColor.appColor else Color.Black,
            modifier = Modifier.padding(start = 10.dp),
        )
    }
}
