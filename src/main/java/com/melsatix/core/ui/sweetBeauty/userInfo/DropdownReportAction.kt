/*
 * Opens ReportTypeActivity for the profile user, passing its id as the "uid" extra; nothing
 * happens while otherUserInfo is still null.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import com.melsatix.core.ui.other.ReportTypeActivity

import org.jetbrains.anko.startActivity

internal class DropdownReportAction(private val fragment: FgtSweatBeautyUserInfo) :
    Function0<Unit> {
    override fun invoke() {
        fragment.otherUserInfoViewModel.otherUserInfo.value?.let {
            fragment.requireActivity().startActivity<ReportTypeActivity>(
                "uid" to it.id
            )
        }
    }

}
