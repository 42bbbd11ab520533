package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.melsatix.core.AtyContainer
import com.melsatix.core.ui.sweetBeauty.roudmap.FgtSweatBeautyRoadmapHistory

/**
 * 点击路线
 */
class FgtSweetBeautyMineBody3ClickRoadmap() : (Modifier, Composer, Int) -> Modifier {

    /**
     * Wraps the given modifier with a click that opens the roadmap history; nothing else in the
     * chain changes.
     */
    override fun invoke(mp: Modifier, c: Composer, i: Int): Modifier {
        c.startReplaceableGroup(-2096523755)
        // remember { MutableInteractionSource() }
        c.startReplaceableGroup(-3687241)
        sourceInformation(c, "C(remember):Composables.kt#9igjgp")
        // Composer.Empty marks a slot with no stored value yet, so the source is built only once
        // per call site.
        var remembered = c.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = MutableInteractionSource()
            c.updateRememberedValue(remembered)
        }
        c.endReplaceableGroup()
        val interactionSource = remembered as MutableInteractionSource
        val mp2 = mp.clickable(interactionSource, null) {
            AtyContainer.start(FgtSweatBeautyRoadmapHistory.newInstance())
        }
        c.endReplaceableGroup()
        return mp2
    }
}
