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
class FgtSweetBeautyMineBody3ClickAlbumAgain(
    private val mine: FgtSweetBeautyMine
) : (Modifier, Composer, Int) -> Modifier {

    /**
     * Behaves exactly like FgtSweetBeautyMineBody3ClickAlbum; both open MyAlbumActivity from the
     * fragment's context.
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
        // The cast holds because this slot is only ever written with a MutableInteractionSource
        // above.
        val interactionSource = remembered as MutableInteractionSource
        val mp2 = mp.clickable(interactionSource, null) {
            mine.requireContext().startActivity<MyAlbumActivity>()
        }
        // Closes the outer group opened on entry, after the inner remember group has already been
        // closed.
        c.endReplaceableGroup()
        return mp2
    }
}
