/*
 * Stateless shared callback that starts a new FgtChooseRouteTime instance through AtyContainer.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import com.melsatix.core.AtyContainer

object OpenRouteTimeAction: Function0<Unit> {
    override fun invoke() {
        AtyContainer.start(FgtChooseRouteTime.newInstance())
    }
}
