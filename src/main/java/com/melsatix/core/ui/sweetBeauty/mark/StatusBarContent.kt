/*
 * Hosts the fragment's Body inside a Surface painted with colorF5, for use as a Column's content.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melsatix.core.ui.compose.composeTheme.colorF5

/**
 * 状态栏下方的页面内容
 *
 * 以 colorF5 为背景的 Surface 承载页面主体
 */
internal class StatusBarContent(private val fragment: MarkFragment) {

    @Composable
    fun invoke(columnScope: ColumnScope) {
        // colorF5 is set through the modifier rather than through the Surface's own color
        // parameter.
        Surface(modifier = Modifier.background(colorF5),content = { fragment.Body() })
    }
}
