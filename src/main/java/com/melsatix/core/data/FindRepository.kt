/*
 * Places, check-ins and other users: the spots near a position and the users who checked in there, checking
 * in, and another user's profile.
 */
package com.melsatix.core.data

import com.melsatix.core.data.net.IApi

class FindRepository(private val api: IApi) {

    /** The profile of a user, named by [uid] or [appKey], with the distance from ([lat], [lng]). */
    suspend fun getUserInfo(uid: String?, appKey: String?, lat: Double, lng: Double) =
        api.getOtherUserInfo(uid.orEmpty(), appKey.orEmpty(), lat, lng)
}
