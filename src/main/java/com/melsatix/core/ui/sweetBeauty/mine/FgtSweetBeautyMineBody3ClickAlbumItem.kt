package com.melsatix.core.ui.sweetBeauty.mine

import com.melsatix.core.bean.AlbumItem
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier

/**
 * 点击照片
 */
class FgtSweetBeautyMineBody3ClickAlbumItem(
    private val mine: FgtSweetBeautyMine,
    private val albumList: State<List<AlbumItem>?>,
    private val index: Int
) :
    (Modifier, Composer, Int) -> Modifier {

    /**
     * index is fixed at construction, so each photo gets its own instance bound to its position.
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
            // albumList.value must be non-null at click time or !! throws; index is passed through
            // unchecked.
            mine.viewAlbum(albumList.value!!, index)
        }
        c.endReplaceableGroup()
        return mp2
    }
}
