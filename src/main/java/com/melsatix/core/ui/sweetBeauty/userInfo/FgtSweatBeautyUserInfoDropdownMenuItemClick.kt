/*
 * Runs a menu item's action: it first closes the menu by setting the shared state to false, then
 * calls the click handler.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.runtime.MutableState

internal class FgtSweatBeautyUserInfoDropdownMenuItemClick(
    private val state: MutableState<Boolean>,
    private val onClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        state.value = false
        onClick()
    }
}
