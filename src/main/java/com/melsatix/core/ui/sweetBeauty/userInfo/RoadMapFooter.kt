/*
 * Draws the last item of the road map list: a no-more footer once noMore is set, otherwise a
 * loading footer that fetches more for this uID.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melsatix.core.ui.compose.common.LoadingFooter
import com.melsatix.core.ui.compose.common.NoMoreFooter

class RoadMapFooter(
    private val fragment: FgtSweatBeautyUserInfo,
) {

    @Composable
    fun invoke(p: LazyItemScope) {
        if (fragment.roadMapViewModel.noMore.value) {
            NoMoreFooter()
        } else {
            LoadingFooter()
            // This runs during composition, so each recomposition while noMore is false repeats
            // the request.
            fragment.roadMapViewModel.getListByUid(fragment.uID, true)
        }
    }
}
