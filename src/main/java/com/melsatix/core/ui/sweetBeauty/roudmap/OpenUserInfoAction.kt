/*
 * Opens OtherUserInfoActivity for the user attached to one roadmap item.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean
import com.melsatix.core.ui.user.OtherUserInfoActivity

class OpenUserInfoAction(
    private val fragment: RoadmapFragment,
    private val item: RoadMapListBean.RoadMapListData
): Function0<Unit> {
    override fun invoke() {
        // requireActivity throws if the fragment is detached; the numeric uid is passed as a
        // string.
        OtherUserInfoActivity.start(fragment.requireActivity(), item.user.uid.toString())
    }
}
