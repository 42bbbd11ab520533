/*
 * A no-argument callback for starting a chat with the viewed user. Unless both users have the same
 * sex value, it records a mark and asks the fragment's view model for a chat number using the
 * other user's id, app key, nick and image; otherwise it shows a short toast.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import android.widget.Toast
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.utilities.SupportUtil

class OpenChatAction(
    private val otherUserInfo: OtherUserInfo,
    private val fragment: FgtSweatBeautyUserInfo
) : () -> Unit {
    override fun invoke() {
        val sex = CommonInfo.userInfo?.sex
        // A null own sex counts as different, so the request goes ahead when the current user's
        // info is missing.
        if (sex == null || sex != otherUserInfo.sex) {
            SupportUtil.mark(fragment.requireContext(), "detail_s_msg")
            fragment.seeViewModel.getChatNumber(
                otherUserInfo.id,
                otherUserInfo.appKey,
                otherUserInfo.nick,
                otherUserInfo.image
            )
        } else {
            Toast.makeText(fragment.requireActivity(), "暂时不能和TA聊天，找个异性聊天吧～", Toast.LENGTH_SHORT).show()
        }
    }
}
