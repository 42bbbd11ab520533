/*
 * Draws the picker's top bar showing titleStr, with its left action closing the picker.
 */
package com.melsatix.common.ui.mediaPicker

import androidx.compose.runtime.Composable
import com.melsatix.core.ui.compose.common.WTopBar

@Composable
internal fun AtyMediaPicker.TopBarContent() {
    WTopBar(
        title = titleStr,
        leftClick = FinishPickerAction()
    )
}
