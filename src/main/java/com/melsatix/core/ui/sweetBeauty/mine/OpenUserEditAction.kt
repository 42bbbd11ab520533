/*
 * Callable that opens UserEditActivity from the fragment's host activity; requires an attached
 * fragment.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import com.melsatix.core.ui.user.UserEditActivity
import org.jetbrains.anko.startActivity

/** 打开修改资料窗口 */
internal class OpenUserEditAction(val mine: FgtSweetBeautyMine) : () -> Unit {
    override fun invoke() {
        mine.requireActivity().startActivity<UserEditActivity>()
    }
}
