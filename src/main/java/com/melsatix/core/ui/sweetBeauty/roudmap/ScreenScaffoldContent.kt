/*
 * Lays out a full-screen Material Scaffold whose top bar and body are new wrapper objects built
 * around the same FgtChooseSpot on each composition.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

/**
 * 界面全屏脚手架
 */
internal class ScreenScaffoldContent(private val spot: FgtChooseSpot) {
    @Composable
    fun invoke(columnScope: ColumnScope) {
        Scaffold(
            topBar = { TopBarContent(spot)() },
            content = { BodyContent(spot)(it) }
        )
    }
}
