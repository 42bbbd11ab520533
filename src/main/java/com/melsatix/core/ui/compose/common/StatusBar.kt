/*
 * The status bar behind a Compose screen: tinted with a colour, or transparent with the screen drawn under it.
 * Both provide the window insets that the screens' status-bar spacers read.
 */
package com.melsatix.core.ui.compose.common

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import com.google.accompanist.insets.ProvideWindowInsets

/**
 * Tints the status bar [color], with dark icons on a light colour; the content sits below the bar unless
 * [fitsStatusBar] is false.
 */
@Composable
fun TintStatusBar(
    color: Color,
    activity: Activity = LocalContext.current as Activity,
    fitsStatusBar: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    SideEffect {
        activity.window.statusBarColor = color.toArgb()
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars =
            color.luminance() > 0.5f
    }
    @Suppress("DEPRECATION")
    ProvideWindowInsets {
        Column(if (fitsStatusBar) Modifier.statusBarsPadding() else Modifier, content = content)
    }
}

/** Makes the status bar transparent and draws the content under it, with [darkIcons] or light ones. */
@Composable
fun TransStatusBar(activity: Activity, darkIcons: Boolean, content: @Composable () -> Unit) {
    SideEffect {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = darkIcons
    }
    @Suppress("DEPRECATION")
    ProvideWindowInsets { content() }
}
