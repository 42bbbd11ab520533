/*
 * Swipe threshold function that gives a 50% fractional threshold for every pair of states.
 */
package com.melsatix.core.ui.compose.common

import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ThresholdConfig

internal object SwipeToRefreshAndLoadLayoutThreshold :
    (Boolean, Boolean) -> ThresholdConfig {

    override fun invoke(from: Boolean, to: Boolean): ThresholdConfig =
        FractionalThreshold(0.5F)

}
