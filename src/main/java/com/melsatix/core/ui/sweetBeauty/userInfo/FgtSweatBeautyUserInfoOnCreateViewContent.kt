/*
 * Builds the user info screen's content: it makes the status bar transparent, with dark icons on a
 * light theme, then shows a loading page until the other user's info has a value and draws the
 * body once it does.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.Color

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.melsatix.core.ui.compose.common.LoadingPage

internal class FgtSweatBeautyUserInfoOnCreateViewContent(
    private val info: FgtSweatBeautyUserInfo
) {
    @Composable
    fun invoke() {
        val systemUiController = rememberSystemUiController()
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = MaterialTheme.colors.isLight,
        )
        val otherUserInfo =
            info.otherUserInfoViewModel.otherUserInfo.observeAsState()
        if (otherUserInfo.value == null) {
            LoadingPage()
        } else {
            // The non-null assertion holds because the null case is handled in the branch above.
            info.Body(otherUserInfo.value!!)
        }
    }
}
