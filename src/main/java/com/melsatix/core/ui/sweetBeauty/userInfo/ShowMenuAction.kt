/*
 * A no-argument callback that delegates to the fragment's showMenu.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

class ShowMenuAction(private val fragment: FgtSweatBeautyUserInfo) : () -> Unit {
    override fun invoke() {
        fragment.showMenu()
    }
}
