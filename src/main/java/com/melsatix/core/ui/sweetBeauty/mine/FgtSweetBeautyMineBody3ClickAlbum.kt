package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.melsatix.core.ui.user.MyAlbumActivity
import org.jetbrains.anko.startActivity

/**
 * 点击相册
 */
class FgtSweetBeautyMineBody3ClickAlbum(
    private val mine: FgtSweetBeautyMine
) :
    (Modifier, Composer, Int) -> Modifier {

    /**
     * Must be invoked during composition, since it reads and writes remembered slots through the
     * given composer.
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
        // No ripple is shown, as indication is null.
        val mp2 = mp.clickable(interactionSource, null) {
            // requireContext throws if the fragment is no longer attached when the click arrives.
            mine.requireContext().startActivity<MyAlbumActivity>()
        }
        c.endReplaceableGroup()
        return mp2
    }
}
