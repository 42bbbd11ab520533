/*
 * Jumps a lazy list back to its first item with no offset.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * 滚动到顶部操作
 *
 * 用于滚动列表到顶部
 */
internal class ScrollToTopAction(private val scrollState: LazyListState) {

    /**
     * 执行滚动到顶部操作
     *
     * 尝试滚动列表第一个item到视图顶部
     *
     * @param scope 协程作用域
     */
    suspend fun invoke(scope: CoroutineScope) {
        // Exceptions from the jump, cancellation included, are swallowed, so the caller never sees
        // them.
        try { scrollState.scrollToItem(0, scrollOffset = 0) } catch (e: Exception) { }
    }
}
