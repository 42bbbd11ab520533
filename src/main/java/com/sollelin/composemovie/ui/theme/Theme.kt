/*
 * The program's Material theme: its colours, the card and button shapes, and the round shape of the search box.
 */
package com.sollelin.composemovie.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * pink900 is the theme's primary colour and infoButtonColor its secondary; the others are plain
 * values for screens to use.
 */
val pink900 = Color(0xFF880E4F)
val nameColor = Color(0xFF212121)
val itemCardColor = Color(0xFFFFF3F6)
val likeColorBg = Color(0x66000000)
val infoButtonColor = Color(0xFFE91E63)

val shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(16.dp)
)

/**
 * Only the large shape is set, to a 28dp radius; small and medium keep Material's defaults.
 */
val editShapes = Shapes(large = RoundedCornerShape(28.dp))

@Composable
fun MyTheme(content: @Composable () -> Unit) {
    // Light colours with the shapes above; the search box uses editShapes instead.
    MaterialTheme(
        colors = lightColors(primary = pink900, primaryVariant = Color(0xFF560027), secondary = infoButtonColor),
        shapes = shapes,
        content = content
    )
}
