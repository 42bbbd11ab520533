/*
 * Places the route-time screen's Body inside a white Material Scaffold with a titled top bar. The
 * top bar's left action finishes the host activity rather than popping a fragment.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.melsatix.core.ui.compose.common.WTopBar

internal class RouteTimeScaffoldContent(private val time: FgtChooseRouteTime) {
    @Composable
    fun ColumnScope.invoke() {
        // Body is placed inside the Scaffold's content slot, so it draws below the top bar.
        Scaffold(
            topBar = {
                WTopBar(
                    title = "请选择出行时间",
                    leftClick = {
                        time.requireActivity().finish()
                    }
                )
            },
            backgroundColor = Color.White,
            content = {
                time.Body()
            }
        )
    }
}
