/*
 * Layouts the screens share: a flow that wraps its children into rows, and a grid that lays its children out
 * in a fixed number of columns.
 */
package com.melsatix.core.ui.compose.custom

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Puts the children side by side, starting a new row when the next one doesn't fit. */
@Composable
fun ComposeFlowLayout(
    modifier: Modifier = Modifier,
    horizontalGap: Dp = 0.dp,
    verticalGap: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    Layout(content, modifier) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        val h = horizontalGap.roundToPx()
        val v = verticalGap.roundToPx()
        val positions = mutableListOf<Pair<Int, Int>>()
        var x = 0
        var y = 0
        var rowHeight = 0
        placeables.forEach {
            if (x > 0 && x + it.width > constraints.maxWidth) {
                x = 0
                y += rowHeight + v
                rowHeight = 0
            }
            positions += x to y
            x += it.width + h
            rowHeight = maxOf(rowHeight, it.height)
        }
        val width = if (constraints.hasBoundedWidth) constraints.maxWidth else placeables.maxOfOrNull { it.width } ?: 0
        layout(width.coerceAtLeast(constraints.minWidth), (y + rowHeight).coerceAtLeast(constraints.minHeight)) {
            placeables.forEachIndexed { i, p -> p.placeRelative(positions[i].first, positions[i].second) }
        }
    }
}

/** Lays the children out in [rows] equal columns, row after row, [rowSpacing] apart both ways. */
@Composable
fun StaggeredGrid(modifier: Modifier = Modifier, rows: Int = 3, rowSpacing: Dp = 0.dp, content: @Composable () -> Unit) {
    Layout(content, modifier) { measurables, constraints ->
        val gap = rowSpacing.roundToPx()
        val cell = ((constraints.maxWidth - gap * (rows - 1)) / rows).coerceAtLeast(0)
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = cell, maxWidth = cell, minHeight = 0)) }
        val heights = placeables.chunked(rows).map { row -> row.maxOf { it.height } }
        val height = heights.sum() + gap * (heights.size - 1).coerceAtLeast(0)
        layout(constraints.maxWidth, height.coerceAtLeast(constraints.minHeight)) {
            var y = 0
            placeables.chunked(rows).forEachIndexed { r, row ->
                row.forEachIndexed { c, p -> p.placeRelative(c * (cell + gap), y) }
                y += heights[r] + gap
            }
        }
    }
}
