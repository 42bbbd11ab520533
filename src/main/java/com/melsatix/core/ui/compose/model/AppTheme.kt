/*
 * Two-value theme enum: type holds 0 for Light or 1 for Dark, and nextTheme flips between them.
 */
package com.melsatix.core.ui.compose.model

enum class AppTheme(val type: Int) {
    Light(0), Dark(1);

    fun isDarkTheme(): Boolean {
        return this == Dark
    }

    //获取切换的主题
    fun nextTheme(): AppTheme {
        return when (this) {
            Light -> Dark
            Dark -> Light
        }
    }
}
