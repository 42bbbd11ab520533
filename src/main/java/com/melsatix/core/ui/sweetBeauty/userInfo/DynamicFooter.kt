/*
 * Draws the last item of the dynamics list: a no-more footer once the view model sets noMore,
 * otherwise a loading footer that asks for more data.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melsatix.core.ui.compose.common.LoadingFooter
import com.melsatix.core.ui.compose.common.NoMoreFooter

class DynamicFooter(
    private val fragment: FgtSweatBeautyUserInfo,
) {

    @Composable
    fun invoke(p: LazyItemScope) {
        if (fragment.dynamicViewModel.noMore.value) {
            NoMoreFooter()
        } else {
            LoadingFooter()
            // This runs during composition, so every recomposition while noMore is false calls
            // getData(true) again.
            fragment.dynamicViewModel.getData(true)
        }
    }
}
