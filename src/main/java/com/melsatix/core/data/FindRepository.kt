/*
 * Places, check-ins and other users: the spots near a position and the users who checked in there, checking
 * in, and another user's profile.
 */
package com.melsatix.core.data

import com.melsatix.core.data.net.IApi

/**
 * Holds no state. Each call is handed to IApi with its arguments in order, mostly to the call of
 * the same name, so its answers and failures are IApi's.
 */
class FindRepository(private val api: IApi) {

    /** The profile of a user, named by [uid] or [appKey], with the distance from ([lat], [lng]). */
    suspend fun getUserInfo(uid: String?, appKey: String?, lat: Double, lng: Double) =
        api.getOtherUserInfo(uid.orEmpty(), appKey.orEmpty(), lat, lng)

    /**
     * keywords may be null and is passed on as null; isRoute goes to the server unchanged.
     */
    suspend fun placeList(city: String, lat: Double, lng: Double, type: Int, keywords: String?, page: Int, isRoute: Int) =
        api.placeList(city, lat, lng, type, keywords, page, isRoute)

    suspend fun sweetBeautyMarkList(city: String, lat: Double, lng: Double, page: Int, getNum: Int) =
        api.sweetBeautyMarkList(city, lat, lng, page, getNum)

    /**
     * Sends the spot's code, position, type and its name and address fields, as a FindSearch
     * carries them, with the page to load.
     */
    suspend fun findDetail(
        gdCode: String, lat: Double, lng: Double, type: Int, page: Int,
        adName: String, cityName: String, name: String, pName: String, address: String
    ) = api.findDetail(gdCode, lat, lng, type, page, adName, cityName, name, pName, address)

    /**
     * myLat and myLng come first, then the spot's own lat and lng, followed by the spot's fields.
     */
    suspend fun mark(
        myLat: Double, myLng: Double, lat: Double, lng: Double, gdCode: String, type: Int,
        name: String, address: String, pName: String, cityName: String, adName: String
    ) = api.mark(myLat, myLng, lat, lng, gdCode, type, name, address, pName, cityName, adName)

    /**
     * The flag becomes 1 or 0: taskList(2, true) asks for page 2 with 1, taskList(2, false) with
     * 0.
     */
    suspend fun taskList(page: Int, mine: Boolean) = api.taskList(page, if (mine) 1 else 0)

    suspend fun createTask(type: Int, content: String, peopleNum: Int, money: Double, city: String) =
        api.createTask(type, content, peopleNum, money, city)

    suspend fun taskReviews(taskId: String, page: Int) = api.taskReviews(taskId, page)

    /**
     * replayId is passed as given.
     */
    suspend fun taskReview(taskId: String, type: Int, content: String, replayId: String) =
        api.taskReview(taskId, type, content, replayId)

    suspend fun reviewLike(reviewId: String) = api.reviewLike(reviewId)

    suspend fun meetList(sort: Int, page: Int) = api.meetList(sort, page)

    suspend fun meetVideoList(page: Int) = api.meetVideoList(page)
}
