/*
 * Turns the shown user's blackDeal call into a no-argument function, for use as a menu action.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

internal class FgtSweatBeautyUserInfoDropdownMenuBlackDeal(
    private val info: FgtSweatBeautyUserInfo
) : Function0<Unit> {
    override fun invoke() {
        info.otherUserInfoViewModel.blackDeal()
    }
}
