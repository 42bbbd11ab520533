/*
 * Clips content to a rectangle whose bottom edge bulges downward: the straight sides stop padding
 * above the bottom, and a curve joins them.
 */
package com.melsatix.core.ui.compose.composeTheme

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class BezierShape(private val padding: Float) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // A new Path starts at the origin, so the first lineTo draws the left edge down from the
        // top-left corner.
        val path = Path().apply {
            lineTo(0f, size.height - padding)
            // The control point at bottom centre makes the curve dip halfway into the padding:
            // with height 100 and padding 20, the ends sit at y=80 and the middle at y=90.
            quadraticBezierTo(size.width / 2, size.height, size.width, size.height - padding)
            lineTo(size.width, size.height - padding)
            lineTo(size.width, 0f)
            lineTo(0f, 0f)
        }
        return Outline.Generic(path)
    }

    override fun toString() = "DiagonalShape"
}
