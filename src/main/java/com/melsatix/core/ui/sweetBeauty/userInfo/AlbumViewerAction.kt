/*
 * Builds a MediaViewer from the fragment's context over every album entry, opening at the given
 * index with a placeholder picked by sex, and shows it when the object is called as a () -> Unit
 * callback.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import com.melsatix.core.R
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem

class AlbumViewerAction(
    private val fragment: FgtSweatBeautyUserInfo,
    private val otherUserInfo: OtherUserInfo,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        MediaViewer.with(fragment.requireContext())
            .setDataList(
                otherUserInfo.album.map {
                    // Mapping keeps album order, so index points at the same entry in both lists.
                    ViewerItem(it.type, it.image)
                }.toMutableList()
            )
            .setCurrent(index)
            .setPlaceholder(
                if (otherUserInfo.sex == 1) {
                    R.drawable.meet_man_header_noramal
                } else {
                    R.drawable.meet_woman_header_normal
                }
            )
            .show()
    }
}
