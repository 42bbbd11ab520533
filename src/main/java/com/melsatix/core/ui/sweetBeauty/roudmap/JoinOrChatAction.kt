/*
 * Runs one roadmap item's action when invoked, sending it to the fragment's doJoin flow when the
 * item allows joining and to chat otherwise.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean

class JoinOrChatAction(
    private val item: RoadMapListBean.RoadMapListData,
    private val fragment: RoadmapFragment
): Function0<Unit> {
    override fun invoke() {
        // canJoin alone picks the branch, so every item takes exactly one of the two paths.
        if (item.canJoin()) {
            fragment.doJoin(item)
        } else {
            fragment.chat(item)
        }
    }
}
