/*
 * Another user as their profile shows them: their photos and video, their routes and outings, and what
 * greeting them costs.
 */
package com.melsatix.core.bean

/** One item of an album: [type] 1 a photo, 2 a video; [image] the file as others see it. */
data class AlbumItem(val id: String, val type: Int = 1, val image: String = "", val imageMask: String = "", val sort: Int = 0)

/** A page of a profile's pager: [type] 0 a photo, 1 a video. */
data class SeeItem(val type: Int, val url: String, val uid: String = "")

/** A check-in of a user at a place: [type] "1" hotel, "2" bar, "3" sight, "4" school, else food; [createTime] "yyyy-MM-dd". */
data class DynamicItem(
    val id: String = "",
    val name: String = "",
    val photos: String = "",
    val type: String = "",
    val createTime: String = ""
)

/** What greeting a user costs: [status] 1 free, -1 pay [money], other values ask for a membership (see dealSeeMoney). */
data class StartChatItem(val status: Int? = null, val money: Double? = null, val msg: String? = null)

data class OtherUserInfo(
    val id: String = "",
    val appKey: String = "",
    val nick: String = "",
    val image: String = "",
    val imageMask: String = "",
    val sex: Int = 0,
    val age: Int = 0,
    val city: String = "",
    val sign: String = "",
    /** "♀ 24", as the header shows it. */
    val genderAndAge: String = "",
    /** Where the user lives, their job and height, on one line. */
    val cityJobHeight: String = "",
    /** 1 while the user is online; else when they left, as [outTime]. */
    val isOnLine: Int = 0,
    val outTime: String = "",
    /** 1 when the user has a WeChat id to show. */
    val weixin: Int = 0,
    val weixinStatus: String = "",
    private val showWeixin: Int = 0,
    val openMaskAuto: Int = 0,
    val video: String? = null,
    val album: List<AlbumItem> = emptyList(),
    val routeData: List<RouteData> = emptyList(),
    /** 1 when the user takes one-to-one invitations. */
    val invitationOne: Int = 0
) {
    fun isShowWeixin(): String = showWeixin.toString()

    /** The pages of the profile's pager: the video first, then the photos, masked unless [open]. */
    fun albumList(open: Boolean): List<SeeItem> {
        val pages = mutableListOf<SeeItem>()
        if (!video.isNullOrEmpty()) pages += SeeItem(1, video, id)
        pages += SeeItem(0, if (open || imageMask.isEmpty()) image else imageMask, id)
        album.filter { it.type == 1 }.forEach { pages += SeeItem(0, it.image, id) }
        return pages
    }

    /**
     * A route or outing of the user: [dataType] 1 a work trip, 2 a journey, else an outing of [type] with its
     * [budget]; [sign] 1 when the signed-in user joined it. [oneInv] marks the page that offers a one-to-one
     * invitation instead.
     */
    data class RouteData(
        val oneInv: Boolean = false,
        val id: String = "",
        val dataType: String = "",
        val name: String = "",
        val to_time: String = "",
        val type: String = "0",
        val budget: String = "0",
        val sign: Int = 0
    )
}

/** A one-to-one invitation received: from the user [uid], to an outing of [type] in [name] on [toTime]. */
data class OneInvItem(
    val id: String = "",
    val uid: String = "",
    val appKey: String = "",
    val nick: String = "",
    val header: String = "",
    val type: Int = 0,
    val name: String = "",
    val toTime: String = "",
    val budget: String = "0",
    val msg: String = "",
    /** 0 waiting, 1 accepted. */
    var status: Int = 0
)
