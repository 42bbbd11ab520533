package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melsatix.core.ui.other.SettingActivity
import org.jetbrains.anko.startActivity

/**
 * 点击 设置
 */
class FgtSweetBeautyMineBodyClickSetting(
    private val mine: FgtSweetBeautyMine
) {

    /**
     * Opens SettingActivity from the host fragment's context on each click; no state is read, so
     * the result depends only on modifier.
     */
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Remembered so recomposition keeps the same interaction source.
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(interactionSource, null) {
            // requireContext throws IllegalStateException if the fragment has been detached before
            // the click.
            mine.requireContext().startActivity<SettingActivity>()
        }
    }
}
