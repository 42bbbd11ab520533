/*
 * Lists the three home-screen tabs, each paired with a filled Material icon.
 */
package com.melsatix.core.ui.compose.model

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The icon is fixed per constant, and declaration order sets each tab's ordinal from 0 to 2.
 */
enum class HomeScreenTab(val icon: ImageVector) {
    Conversation(icon = Icons.Filled.ArrowDropDown),
    Friendship(icon = Icons.Filled.ArrowForward),
    UserProfile(icon = Icons.Filled.ArrowBack)
}
