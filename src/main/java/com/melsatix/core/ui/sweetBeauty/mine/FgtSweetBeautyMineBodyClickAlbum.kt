/*
 * Turns a modifier into a click target that opens MyAlbumActivity from the host fragment's
 * context; passing null as indication means the tap shows no ripple.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melsatix.core.ui.user.MyAlbumActivity
import org.jetbrains.anko.startActivity

/**
 * 点击相册
 */
class FgtSweetBeautyMineBodyClickAlbum(
    private val mine: FgtSweetBeautyMine
) {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Remembered so one interaction source lasts across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(interactionSource, null) {
            // Needs the fragment still attached, since requireContext throws otherwise.
            mine.requireContext().startActivity<MyAlbumActivity>()
        }
    }
}
