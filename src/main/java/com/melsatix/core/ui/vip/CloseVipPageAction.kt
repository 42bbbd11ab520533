/*
 * A click callback that closes the VIP page by finishing the given DiamondVipActivity.
 */
package com.melsatix.core.ui.vip

class CloseVipPageAction(private val activity: DiamondVipActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
