package com.melsatix.core.ui.sweetBeauty.userInfo

import com.melsatix.core.bean.DynamicItem

// Maps a lazy-list index to the key of the dynamic entry at that index
class ItemKey(
    private val key: (Any?) -> Any,
    private val items: List<DynamicItem>
) : Function1<Int, Any> {
    /**
     * An index outside items throws; the list count must equal items.size.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
