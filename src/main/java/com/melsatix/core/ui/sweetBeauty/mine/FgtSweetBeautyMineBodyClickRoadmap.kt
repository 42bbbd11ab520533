/*
 * Makes a modifier clickable so that a tap opens the roadmap history fragment through AtyContainer
 * without any indication; nothing is held, so every instance behaves the same.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melsatix.core.AtyContainer
import com.melsatix.core.ui.sweetBeauty.roudmap.FgtSweatBeautyRoadmapHistory

/**
 * 点击路线
 */
class FgtSweetBeautyMineBodyClickRoadmap {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(interactionSource, null) {
            // Each tap builds a new history fragment to start.
            AtyContainer.start(FgtSweatBeautyRoadmapHistory.newInstance())
        }
    }
}
