/*
 * Factory object that builds a fresh ChooseCityVM on every invoke call.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

internal object ChooseCityVmInit : () -> ChooseCityVM {
    override fun invoke(): ChooseCityVM = ChooseCityVM()
}
