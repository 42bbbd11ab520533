package com.melsatix.core.ui.sweetBeauty.mark

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melsatix.core.ui.compose.common.NoMoreFooter

/**
 * FgtSweatBeautyMarkHistory 列表中复用的列表项内容
 */
object FgtSweatBeautyMarkHistoryListItems {
    //region compose
    // 没有更多数据的底部提示
    internal val noMoreFooter: @Composable LazyItemScope.() -> Unit = {
        NoMoreFooter()
    }

    // 列表底部留白
    internal val bottomSpace: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(50.dp))
    }

    //endregion
}
