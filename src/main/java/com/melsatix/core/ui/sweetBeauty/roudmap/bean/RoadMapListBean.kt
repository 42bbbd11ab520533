/*
 * Holds the road-map list response as mutable data classes whose defaults fill any fields missing
 * from the JSON. Each data entry pairs a list of spots with a user. The spots are grouped by their
 * toTime, and the earliest group time decides whether joining is still possible. The user's
 * gender, age and location are joined into one display line, and an extension joins a group's
 * destinations.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap.bean

import com.google.gson.annotations.SerializedName
import com.melsatix.core.utilities.TimeUtil

data class RoadMapListBean(
        var data: List<RoadMapListData> = listOf(),
        var errCode: Int = 0,
        var msg: String = ""
) {

    data class RoadMapListData(
            var list: List<RoadMap> = listOf(),
            var user: User = User()
    ) {
        data class RoadMap(
                var from: String = "",
                var fromId: Int = 0,
                var group: String = "",
                var id: Int = 0,
                var time: String = "",
                var to: String = "",
                var toId: Int = 0,
                @SerializedName("to_time")
                var toTime: String = "",
                var uid: Int = 0
        )

        data class User(
                var birthday: String = "",
                var group: String = "",
                var image: String = "",
                @SerializedName("isPraise")
                var isPraiseYet: Int = 0,
                var location: String = "",
                var nick: String = "",
                var uid: Int = 0,
                var appkey: String ="",
                @SerializedName("praise")
                var praise: Int = 0,
                var sex: Int = 0
        ){
            /**
             * Recomputed on each read. The first gender label is used only when sex is 1; any
             * other value gives the second. Blank parts and their separators are skipped, so sex 2
             * with an empty birthday and location "X" gives the second label, then " | X".
             */
            val genderAgeAddress: String get() =
                StringBuilder().run {
                    append(if (sex == 1) "男" else "女")
                    if (birthday.isNotBlank()) {
                        append(" | ")
                        append(TimeUtil.getAgeByBirthday(birthday))
                    }
                    if (location.isNotBlank()) {
                        append(" | ")
                        append(location)
                    }
                    toString()
                }
        }

        // Earliest start time among the day groups, 0 when there are none.
        fun getMinStartTime(): Long{
            // An empty list makes minOrNull return null, so the result falls back to 0.
            return oneDaySpotsList.map { it.key }.map { TimeUtil.stringToLong(it) }.minOrNull()?:0
        }
        // Groups the spots by their toTime, keeping the original order.
        val oneDaySpotsList: Map<String, List<RoadMap>> get() {
            // Rebuilt on every access. The linked map keeps groups in the order their toTime first
            // appears.
            return linkedMapOf<String, MutableList<RoadMap>>().apply {
                list.forEach {
                    getOrPut(it.toTime){ mutableListOf() }.add(it)
                }
            }
        }

        /**
         * With no spots the minimum is 0, so this returns false.
         */
        fun canJoin(): Boolean = System.currentTimeMillis() < getMinStartTime()
    }
}

fun List<RoadMapListBean.RoadMapListData.RoadMap>.getOneDaySpotStr(): String {
    // Each spot's destination is joined with " | "; an empty list gives "".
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
