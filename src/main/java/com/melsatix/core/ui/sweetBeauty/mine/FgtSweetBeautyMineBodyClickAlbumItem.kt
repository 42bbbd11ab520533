/*
 * Makes a modifier clickable so that a tap hands the whole album list and this photo's index to
 * the fragment's viewAlbum, with no indication shown on the tap.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import com.melsatix.core.bean.AlbumItem
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * 点击照片
 */
class FgtSweetBeautyMineBodyClickAlbumItem(
    private val mine: FgtSweetBeautyMine,
    private val albumList: State<List<AlbumItem>?>,
    private val index: Int
) {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(interactionSource, null) {
            // The list is read when the tap happens, not at composition, so the latest album is
            // used; it must be non-null by then or the !! throws.
            mine.viewAlbum(albumList.value!!, index)
        }
    }
}
