package com.melsatix.core.ui.sweetBeauty.userInfo

import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean

// Maps a lazy-list index to the key of the roadmap entry at that index
class RoadmapItemKey(
    private val key: (Any?) -> Any,
    private val items: List<RoadMapListBean.RoadMapListData>
) : Function1<Int, Any> {
    /**
     * An index outside items throws, so the list count must equal items.size.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
