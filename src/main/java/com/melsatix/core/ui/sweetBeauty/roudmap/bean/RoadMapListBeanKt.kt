@file:JvmName("RoadMapListBeanKt")

package com.melsatix.core.ui.sweetBeauty.roudmap.bean

/**
 * Joins each `to` with " | " and no leading separator, e.g. A, B gives "A | B". An empty list
 * gives "".
 */
fun List<RoadMapListBean.RoadMapListData.RoadMap>.getOneDaySpotStr(): String {
    return StringBuilder().run {
        this@getOneDaySpotStr.forEachIndexed { index, roadMap ->
            if (index != 0) {
                append(" | ")
            }
            append(roadMap.to)
        }
        toString()
    }
}
