/*
 * Supplies the screen's top bar: a WTopBar with a fixed title whose left-button click pops
 * FgtChooseSpot through PopAction.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.runtime.Composable

import com.melsatix.core.ui.compose.common.WTopBar

/**
 * 顶部工具栏
 */
internal class TopBarContent(private val spot: FgtChooseSpot) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        WTopBar(
            title = "选择景点",
            leftClick = PopAction(spot)
        )
    }
}
