package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.melsatix.core.AtyContainer
import com.melsatix.core.ui.sweetBeauty.mark.FgtSweatBeautyMarkHistory

/**
 * 点击 我的标记
 */
class FgtSweetBeautyMineBody3ClickMark() : (Modifier, Composer, Int) -> Modifier {

    /**
     * Start and end group calls must stay paired in this order; dropping either leaves the
     * composer unbalanced.
     */
    override fun invoke(mp: Modifier, c: Composer, i: Int): Modifier {
        c.startReplaceableGroup(-2096523755)
        // remember { MutableInteractionSource() }
        c.startReplaceableGroup(-3687241)
        sourceInformation(c, "C(remember):Composables.kt#9igjgp")
        var remembered = c.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = MutableInteractionSource()
            c.updateRememberedValue(remembered)
        }
        c.endReplaceableGroup()
        val interactionSource = remembered as MutableInteractionSource
        // A null indication means no press ripple is drawn on this target.
        val mp2 = mp.clickable(interactionSource, null) {
            // A new history fragment is built on every click.
            AtyContainer.start(FgtSweatBeautyMarkHistory.newInstance())
        }
        c.endReplaceableGroup()
        return mp2
    }
}
