/*
 * Renders the camera tile, a fixed-size image that opens the camera when tapped and shows no press
 * feedback.
 */
package com.melsatix.common.ui.mediaPicker

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melsatix.core.R

@Composable
internal fun AtyMediaPicker.CameraItemContent() {
    // FillBounds stretches the drawable to fill the 95 dp square regardless of its own aspect
    // ratio.
    Image(
        painter = painterResource(id = R.drawable.camera),
        modifier = Modifier
            .size(95.dp)
            .then(NoRippleClickableModifier()),
        contentDescription = null,
        contentScale = ContentScale.FillBounds,
    )
}
