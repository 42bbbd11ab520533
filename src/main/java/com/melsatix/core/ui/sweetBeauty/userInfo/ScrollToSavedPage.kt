package com.melsatix.core.ui.sweetBeauty.userInfo

import android.graphics.Point
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Restores the scroll position that was saved for the selected page.
fun scrollToSavedPage(scope:CoroutineScope,fragment: FgtSweatBeautyUserInfo,state:MutableState<Int>,listState: LazyListState) {
    // scrollToItem suspends, so it runs in a coroutine. A page without a saved position opens at
    // item 0, offset 0.
    scope.launch {
        val point = fragment.pageItemIndexOffset[state.value] ?: Point(0, 0)
        listState.scrollToItem(point.x, point.y)
    }
}
