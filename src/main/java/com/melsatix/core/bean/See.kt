/*
 * The meet list and the meet videos: the users matched with the signed-in user, with a route of theirs to
 * join or a greeting to send, and the videos of users.
 */
package com.melsatix.core.bean

/**
 * A user of the meet list: [canJoin] when their [routeData] (a [RouteData] as JSON, an outing when [isInv])
 * may be joined, else they may be greeted; [typeDesc] names the route's kind.
 */
data class SeeAdapterItem(
    val id: String = "",
    val appKey: String = "",
    val nick: String = "",
    val showUrl: String = "",
    val sex: Int = 0,
    val age: Int = 0,
    val city: String = "",
    val canJoin: Boolean = false,
    val isInv: Boolean = false,
    val typeDesc: String = "",
    val routeData: String = "",
    /** Whether the signed-in user joined the route. */
    var entered: Boolean = false
)

/** A route of the meet list: [dataType] 1 a work trip, 2 a journey, else an outing of [type] ([msg] the place). */
data class RouteData(
    val id: String = "",
    val sign: Int = 0,
    val type: Int = 0,
    val dataType: Int = 0,
    val msg: String = "",
    val time: String = "",
    val budget: String = "0"
)

/** A user's video of the meet videos. */
data class MeetVideoListItem(
    val uid: String = "",
    val appkey: String = "",
    val nick: String = "",
    val header: String = "",
    val sex: Int = 0,
    val video: String = ""
)
