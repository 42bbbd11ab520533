/*
 * Holds a named road address whose entries come either as a flat list or as a nested item tree.
 * realList turns both into name-plus-string-list entries, using list when it is non-empty and
 * otherwise converting each item.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap.bean

import java.util.ArrayList

/**
 * [list] 不为空时 优先使用 [list] 的数据源
 * [item] 在 [list] 为空时转换后使用
 */
data class RoadAddress(
    val name: String = "",
    val list: List<RoadAddressListItem> = ArrayList(),
    val item: List<RoadAddressItem> = ArrayList(),
) {
    /**
     * Unqualified name and item here resolve to the receiver item, so {A, [B, C]} becomes (A,
     * ["B","C"]) and each sub-item's own strings are dropped.
     */
    fun RoadAddressItem.map2RoadAddressListItem(): RoadAddressListItem {
        return RoadAddressListItem(
            name = name,
            list = item.map { it.name }
        )
    }

    /**
     * This is recomputed on every access.
     */
    val realList: List<RoadAddressListItem> get() {
        return if (list.isNotEmpty()) list else {
            item.map { it.map2RoadAddressListItem() }
        }
    }

    data class RoadAddressListItem(
        val name: String = "",
        val list: List<String> = ArrayList(),
    )

    data class RoadAddressItem(
        val name: String = "",
        val item: List<RoadAddressItemItem> = ArrayList(),
    ) {
        data class RoadAddressItemItem(
            val name: String = "",
            val item: List<String> = ArrayList(),
        )
    }
}
