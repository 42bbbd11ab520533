package com.melsatix.core.ui.sweetBeauty.userInfo

import android.graphics.Point
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * Switches the selected page to index after saving where the current page was scrolled.
 */
class SavePageAndSelectAction(
    private val fragment: FgtSweatBeautyUserInfo,
    private val state: MutableState<Int>,
    private val listState: LazyListState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Remember the scroll position of the current page before switching to another one.
        fragment.pageItemIndexOffset[state.value] =
            Point(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset)
        // This must come after the save, because until now state.value still names the page being
        // left.
        state.value = index
    }
}
