/*
 * When invoked, writes its fixed index into the activity's checkedItem value, which marks that VIP
 * item as selected.
 */
package com.melsatix.core.ui.vip

class SelectVipItemAction(private val activity: DiamondVipActivity, private val index: Int) : () -> Unit {

    override fun invoke() {
        activity.checkedItem.value = index
    }

}
