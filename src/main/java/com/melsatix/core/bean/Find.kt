/*
 * Places and check-ins: a spot near a position, a spot's page with the users who checked in there.
 */
package com.melsatix.core.bean

import com.google.gson.annotations.SerializedName
import com.melsatix.core.utilities.SupportUtil

/** A spot; [distance] is in metres from where the user is. */
data class FindSearch(
    val type: Int = 0,
    val typeCode: String = "",
    val gdCode: String = "",
    val name: String = "",
    val photo: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val distance: Long = 0,
    @SerializedName("pname") val pName: String = "",
    @SerializedName("cityname") val cityName: String = "",
    @SerializedName("adname") val adName: String = "",
    val address: String = ""
) {
    /** The distance as it is shown. */
    val km: String get() = SupportUtil.getKmDistance(distance)
}

/** A user who checked in at a spot. */
data class FindUserInfo(
    val id: String? = null,
    val appKey: String? = null,
    val sex: Int = 0,
    val nick: String = "",
    val image: String = "",
    val ageAddressJob: String = ""
)

/** A spot's page: its map picture and a page of the users who checked in there. */
data class FindDetail(var imageUrl: String = "", val userList: MutableList<FindUserInfo> = mutableListOf())
