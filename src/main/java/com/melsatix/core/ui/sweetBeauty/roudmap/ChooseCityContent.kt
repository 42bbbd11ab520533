/*
 * Wraps the city chooser's Body so it can render inside a Compose column.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal class ChooseCityContent(private val city: FgtChooseCity) {
    @Composable
    fun ColumnScope.invoke() {
        city.Body()
    }
}
