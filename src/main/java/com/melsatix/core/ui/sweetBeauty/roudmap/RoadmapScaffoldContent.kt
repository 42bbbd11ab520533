/*
 * Composable content that draws the fragment's Body inside a Surface with a white background. It
 * takes the column scope its caller passes in.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class RoadmapScaffoldContent(
    private val fragment: RoadmapFragment
){
    @Composable
    fun invoke(columnScope: ColumnScope) {
        Surface(
            modifier = Modifier.background(Color.White)
        ) {
            fragment.Body()
        }
    }
}
