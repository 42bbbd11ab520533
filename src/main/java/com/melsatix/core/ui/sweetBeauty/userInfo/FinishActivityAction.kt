/*
 * A no-argument callback that finishes the fragment's hosting activity.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

class FinishActivityAction(private val fragment: FgtSweatBeautyUserInfo) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
