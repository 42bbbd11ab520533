/*
 * Lays out the diamond VIP page as a black Scaffold with a white-tinted top bar and the activity's
 * own Body composable as its content.
 */
package com.melsatix.core.ui.vip

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.melsatix.core.R
import com.melsatix.core.ui.compose.common.WTopBar

class VipScaffoldContent(private val activity: DiamondVipActivity) {
    @Composable
    fun ColumnScope.Content() {
        // The back button finishes the activity through CloseVipPageAction.
        Scaffold(topBar = {
            WTopBar(
                title = "钻石会员",
                leftRes = R.drawable.btn_toolbar_back,
                leftClick = CloseVipPageAction(activity),
                tintWhite = true
            )
        }, backgroundColor = Color.Black) {
            // Body is a member of the activity, so the screen's content is defined there, not in
            // this class.
            activity.Body()
        }
    }
}
