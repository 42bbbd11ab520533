/*
 * Draws a spot name inside a row as padded, bold, 14sp text, and picks its color from whether the
 * spot is checked.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.ui.compose.composeTheme.color9A

@Composable
fun RowScope.FgtChooseSpotSpotItemText(isChecked: Boolean, spotName: String) {
    // A checked spot uses a fixed color literal; an unchecked one falls back to the theme's
    // color9A.
    val textColor = if (isChecked) {
        Color(0xFF7191F8)
    } else {
        color9A
    }
    Text(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        text = spotName,
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
    )
}
