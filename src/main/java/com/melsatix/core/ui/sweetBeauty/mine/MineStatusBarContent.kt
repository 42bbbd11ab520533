/*
 * Composable that makes the status bar transparent, with dark icons when the Material theme is
 * light, then renders Body with the given FgtSweetBeautyMine as receiver.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController

internal class MineStatusBarContent(private val mine: FgtSweetBeautyMine) {

    @Composable
    operator fun invoke() {

        val systemUiController = rememberSystemUiController()
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = MaterialTheme.colors.isLight
        )

        with(mine) {
            Body()
        }

    }

}
