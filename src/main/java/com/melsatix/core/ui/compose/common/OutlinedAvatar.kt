/*
 * Draws a circular avatar with a ring around it: a circle filled with the outline color sits
 * behind the network image, which is inset and clipped to a circle.
 */
package com.melsatix.core.ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 带边框的头像
 */
@Composable
fun OutlinedAvatar(
    modifier: Modifier = Modifier,
    data: String,
    outlineSize: Dp = 3.dp,
    outlineColor: Color = MaterialTheme.colors.primaryVariant
) {
    Box(modifier = modifier
        .background(outlineColor, CircleShape)) {
        // Padding comes before fill and clip, so a band of outlineSize shows the background; for
        // example, 3.dp gives a 3.dp ring.
        NetworkImage(data = data, modifier = Modifier
            .padding(outlineSize)
            .fillMaxSize()
            .clip(CircleShape))
    }
}
