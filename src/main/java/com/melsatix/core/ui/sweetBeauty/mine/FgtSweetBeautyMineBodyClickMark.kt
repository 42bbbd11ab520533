/*
 * Makes a modifier clickable so that a tap starts the mark history fragment through AtyContainer,
 * with no indication shown; unlike the album clicks it holds no state and needs no host fragment.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melsatix.core.AtyContainer
import com.melsatix.core.ui.sweetBeauty.mark.FgtSweatBeautyMarkHistory

/**
 * 点击 我的标记
 */
class FgtSweetBeautyMineBodyClickMark {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(interactionSource, null) {
            // A fresh history fragment is made on each tap.
            AtyContainer.start(FgtSweatBeautyMarkHistory.newInstance())
        }
    }
}
