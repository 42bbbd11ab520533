/*
 * Ends a swipe-refresh after a fixed one-second pause, whether or not any data load has finished.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import com.google.accompanist.swiperefresh.SwipeRefreshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 刷新延迟操作
 *
 * 模拟刷新操作，延迟1秒后停止刷新状态
 */
internal class RefreshDelayAction(private val refreshState: SwipeRefreshState) {
    /**
     * 执行刷新操作
     *
     * 延迟1秒后停止刷新状态
     *
     * @param scope 协程作用域
     */
    suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        // Clearing the flag hides the swipe-refresh indicator.
        refreshState.isRefreshing = false
    }
}
