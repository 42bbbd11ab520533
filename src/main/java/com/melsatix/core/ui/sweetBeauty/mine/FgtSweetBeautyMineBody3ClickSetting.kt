package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.melsatix.core.ui.other.SettingActivity
import org.jetbrains.anko.startActivity

/**
 * 点击 设置
 */
class FgtSweetBeautyMineBody3ClickSetting(
    private val mine: FgtSweetBeautyMine
) :
    (Modifier, Composer, Int) -> Modifier {

    /**
     * Opens SettingActivity from the host fragment's context on each click; no state is read, so
     * the result depends only on mp.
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
        val mp2 = mp.clickable(interactionSource, null) {
            // requireContext throws IllegalStateException if the fragment has been detached before
            // the click.
            mine.requireContext().startActivity<SettingActivity>()
        }
        c.endReplaceableGroup()
        return mp2
    }
}
