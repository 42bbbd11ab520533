/*
 * A single palette read as ThemeColor.x. The status bar and background are separate values that
 * are both white, so changing one leaves the other unchanged.
 */
package com.melsatix.core.ui.compose.composeTheme

import androidx.compose.ui.graphics.Color

object ThemeColor {

    //app系统颜色
    val appColor = Color(0xFF7191F8)

    val transparent = Color.Transparent

    val statusBarColor = Color.White
    val backgroundColor = Color.White


    //线条颜色
    val divider = Color(0xFFE6E6E6)

    //文字颜色
    val txtGray = Color(0xFFB3B3B3)
    val txtBlack = Color(0xFF000000)
    val txtWhite = Color(0xFFFFFFFF)


}
