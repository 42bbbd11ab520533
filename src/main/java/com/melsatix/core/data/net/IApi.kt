/*
 * The app's server, one method a call; each answers in the BaseResponse envelope unless it says otherwise.
 * The signed-in user is named by the appKey and token headers that RetrofitFactory adds.
 */
package com.melsatix.core.data.net

import com.melsatix.core.bean.LoginResult
import com.melsatix.core.bean.Province
import com.melsatix.core.bean.UploadBean
import com.melsatix.core.data.db.User
import com.melsatix.core.data.http.NetPath
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface IApi {

    @FormUrlEncoded
    @POST("shell/v1/sendCode")
    suspend fun sendCode(@Field("phone") phone: String): BaseResponse<Any>

    @FormUrlEncoded
    @POST("shell/v1/login")
    suspend fun login(@Field("phone") phone: String, @Field("code") code: String): BaseResponse<LoginResult>

    @POST("shell/v1/getUserInfo")
    suspend fun getUserInfo(): BaseResponse<User>

    /** Saves the fields given (the others stay): profile fields, registration answers and notification switches. */
    @FormUrlEncoded
    @POST("shell/v1/saveUserData")
    suspend fun saveUserData(@retrofit2.http.FieldMap fields: Map<String, String>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("shell/v1/setLocation")
    suspend fun setLocation(
        @Field("province") province: String, @Field("city") city: String,
        @Field("lat") lat: Double, @Field("lng") lng: Double
    ): BaseResponse<Any>

    @Multipart
    @POST("shell/v1/upload")
    suspend fun upload(@Part file: MultipartBody.Part): BaseResponse<UploadBean>

    /** The provinces and their cities, as a plain list. */
    @GET("shell/v1/getCity")
    suspend fun getCity(): List<Province>

    /** Which ways to pay to offer: 1 Alipay, 2 WeChat, 3 Alipay and, on request, WeChat. */
    @POST("shell/v1/getPayType")
    suspend fun getPayType(): BaseResponse<Int>

    @POST("shell/v1/getVipItems")
    suspend fun getVipItems(): BaseResponse<List<com.melsatix.core.bean.VipItem>>

    @POST("shell/v1/getWaitMessage")
    suspend fun getWaitMessage(): BaseResponse<com.melsatix.core.bean.WaitMessage>

    @FormUrlEncoded
    @POST("shell/v1/createOrder")
    suspend fun createOrder(@Field("product") product: String, @Field("payType") payType: Int): BaseResponse<com.melsatix.core.bean.PayOrder>

    /** Whether the order is paid; only the payment service's word makes it so. */
    @FormUrlEncoded
    @POST("shell/v1/orderStatus")
    suspend fun orderStatus(@Field("orderId") orderId: String): BaseResponse<Boolean>

    @FormUrlEncoded
    @POST("shell/v1/appUpdate")
    suspend fun appUpdate(@Field("versionCode") versionCode: Int): BaseResponse<com.melsatix.core.bean.AppUpdate>

    @POST("shell/v1/newNotification")
    suspend fun newNotification(): BaseResponse<Int>

    @FormUrlEncoded
    @POST("shell/v1/openMask")
    suspend fun openMask(@Field("appKey") appKey: String): BaseResponse<String>

    @FormUrlEncoded
    @POST("shell/v1/blackDeal")
    suspend fun blackDeal(@Field("appKey") appKey: String, @Field("black") black: Int): BaseResponse<Any>

    @FormUrlEncoded
    @POST("shell/v1/blackList")
    suspend fun blackList(@Field("page") page: Int): BaseResponse<List<com.melsatix.core.bean.BlackItem>>

    @FormUrlEncoded
    @POST("shell/v1/delBlack")
    suspend fun delBlack(@Field("id") id: String): BaseResponse<Any>

    @FormUrlEncoded
    @POST("shell/v1/chatUserInfo")
    suspend fun chatUserInfo(@Field("appKey") appKey: String): BaseResponse<com.melsatix.core.bean.ChatUserLabel>

    @FormUrlEncoded
    @POST("shell/v1/report")
    suspend fun report(@Field("uid") uid: String, @Field("type") type: String, @Field("content") content: String): BaseResponse<Any>

    @FormUrlEncoded
    @POST("shell/v1/getOtherUserInfo")
    suspend fun getOtherUserInfo(
        @Field("uid") uid: String, @Field("appKey") appKey: String,
        @Field("lat") lat: Double, @Field("lng") lng: Double
    ): BaseResponse<com.melsatix.core.bean.OtherUserInfo>

    @FormUrlEncoded
    @POST("shell/v1/seeCount")
    suspend fun seeCount(@Field("uid") uid: String): BaseResponse<com.melsatix.core.bean.StartChatItem>

    @FormUrlEncoded
    @POST("shell/v1/see")
    suspend fun see(@Field("uid") uid: String, @Field("paid") paid: Int): BaseResponse<com.melsatix.core.bean.StartChatItem>

    @FormUrlEncoded
    @POST("shell/v1/wechatCount")
    suspend fun wechatCount(@Field("uid") uid: String): BaseResponse<com.melsatix.core.bean.StartChatItem>

    @FormUrlEncoded
    @POST("shell/v1/wechat")
    suspend fun wechat(@Field("uid") uid: String): BaseResponse<com.melsatix.core.bean.StartChatItem>
    /** The spots of a [type] near ([lat], [lng]) in [city], matching [keywords] when given; pages from 1. */
    @FormUrlEncoded
    @POST("shell/v1/placeList")
    suspend fun placeList(
        @Field("city") city: String, @Field("lat") lat: Double, @Field("lng") lng: Double, @Field("type") type: Int,
        @Field("keywords") keywords: String?, @Field("page") page: Int, @Field("isRoute") isRoute: Int
    ): BaseResponse<List<com.melsatix.core.bean.FindSearch>>

    /** The spots of [city] with who checked in there; pages from 1, errCode 3 when no more. */
    @FormUrlEncoded
    @POST("shell/v1/markList")
    suspend fun sweetBeautyMarkList(
        @Field("city") city: String, @Field("lat") lat: Double, @Field("lng") lng: Double,
        @Field("page") page: Int, @Field("getNum") getNum: Int
    ): BaseResponse<List<com.melsatix.core.ui.sweetBeauty.mark.bean.SweetBeautyMarkItem>>

    @FormUrlEncoded
    @POST("shell/v1/findDetail")
    suspend fun findDetail(
        @Field("gdCode") gdCode: String, @Field("lat") lat: Double, @Field("lng") lng: Double, @Field("type") type: Int,
        @Field("page") page: Int, @Field("adName") adName: String, @Field("cityName") cityName: String,
        @Field("name") name: String, @Field("pName") pName: String, @Field("address") address: String
    ): BaseResponse<com.melsatix.core.bean.FindDetail>

    /** Checks in at a spot from where the user is ([myLat], [myLng]); errCode 3 with data 1 when too far away. */
    @FormUrlEncoded
    @POST("shell/v1/mark")
    suspend fun mark(
        @Field("myLat") myLat: Double, @Field("myLng") myLng: Double, @Field("lat") lat: Double, @Field("lng") lng: Double,
        @Field("gdCode") gdCode: String, @Field("type") type: Int, @Field("name") name: String,
        @Field("address") address: String, @Field("pName") pName: String, @Field("cityName") cityName: String,
        @Field("adName") adName: String
    ): BaseResponse<Int>

    /** The check-ins of the user [id]; pages from 0. */
    @FormUrlEncoded
    @POST("shell/v1/dynamic")
    suspend fun dynamic(@Field("id") id: String, @Field("page") page: Int): BaseResponse<List<com.melsatix.core.bean.DynamicItem>>

    @FormUrlEncoded
    @POST("shell/v1/delDynamic")
    suspend fun delDynamic(@Field("id") id: String): BaseResponse<Any>

    /** Everyone's routes; pages from 0, no data when no more. */
    @FormUrlEncoded
    @POST(NetPath.getRoute)
    suspend fun sweetBeautyGetRoute(@Field("page") page: Int): BaseResponse<MutableList<RoadMapListBean.RoadMapListData>>

    @FormUrlEncoded
    @POST(NetPath.getRouteByUid)
    suspend fun getRouteByUid(@Field("uid") user: String, @Field("page") page: Int): BaseResponse<MutableList<RoadMapListBean.RoadMapListData>>

    /** Asks to join the route group [rid]; the message names the membership needed when refused. */
    @FormUrlEncoded
    @POST(NetPath.routeJoin)
    suspend fun sweetBeautyRouteJoin(@Field("rid") rid: String): BaseResponse<Any>

    @FormUrlEncoded
    @POST(NetPath.routePraise)
    suspend fun sweetBeautyRoutePraise(@Field("route") route: String): BaseResponse<Any>

    @FormUrlEncoded
    @POST(NetPath.deleteRoute)
    suspend fun sweetBeautyDeleteRoute(@Field("route") route: String): BaseResponse<Any>

    /** Adds a route, given as JSON of its days and spots. */
    @FormUrlEncoded
    @POST(NetPath.addRoute)
    suspend fun sweetBeautyAddRoute(@Field("route") route: String): BaseResponse<Any>

    /** The spots of [city] a route may visit; pages from 1, empty when no more. */
    @FormUrlEncoded
    @POST("shell/v1/getCitySpot")
    suspend fun sweetBeautyGetCitySpot(@Field("city") city: String, @Field("page") page: Int): BaseResponse<MutableList<com.melsatix.core.bean.FindSearch>>

    /** The places a route may start from and go to, as a plain list. */
    @POST("shell/v1/travelAddress")
    suspend fun sweetBeautyTravelAddress(): MutableList<com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadAddress>

    /** The album of the user [uid], or of the signed-in user when it is blank. */
    @FormUrlEncoded
    @POST("shell/v1/album")
    suspend fun album(@Field("uid") uid: String): BaseResponse<List<com.melsatix.core.bean.AlbumItem>>

    /** Adds an uploaded photo ([type] 1, with its masked copy and whether a face shows) or video ([type] 2). */
    @FormUrlEncoded
    @POST("shell/v1/addAlbum")
    suspend fun addAlbum(
        @Field("type") type: Int, @Field("image") image: String, @Field("imageMask") imageMask: String,
        @Field("face") face: Int
    ): BaseResponse<com.melsatix.core.bean.AlbumItem>

    @FormUrlEncoded
    @POST("shell/v1/delAlbum")
    suspend fun delAlbum(@Field("id") id: String): BaseResponse<Any>

    /** Verifies the user as a real person from an uploaded photo of their face. */
    @FormUrlEncoded
    @POST("shell/v1/faceAuth")
    suspend fun faceAuth(@Field("image") image: String): BaseResponse<Any>

    /** Whether joining the route or outing [id] ([isInv] 1 for an outing) is free, paid or needs a membership. */
    @FormUrlEncoded
    @POST("shell/v1/enterCount")
    suspend fun enterCount(@Field("id") id: String, @Field("isInv") isInv: Int): BaseResponse<com.melsatix.core.bean.StartChatItem>

    /** Joins the route or outing [id]; [paid] 1 when it was just paid for. */
    @FormUrlEncoded
    @POST("shell/v1/enter")
    suspend fun enter(@Field("id") id: String, @Field("isInv") isInv: Int, @Field("paid") paid: Int): BaseResponse<Any>

    @POST("shell/v1/matchSetting")
    suspend fun matchSetting(): BaseResponse<com.melsatix.core.bean.MatchSetting>

    @FormUrlEncoded
    @POST("shell/v1/saveMatchSetting")
    suspend fun saveMatchSetting(@retrofit2.http.FieldMap fields: Map<String, String>): BaseResponse<Any>

    /** The find tasks, everyone's or the signed-in user's own ([mine] 1); pages from 1. */
    @FormUrlEncoded
    @POST("shell/v1/taskList")
    suspend fun taskList(@Field("page") page: Int, @Field("mine") mine: Int): BaseResponse<MutableList<com.melsatix.core.bean.FindTaskListItem>>

    /** Publishes a task; errCode 3 with the amount to pay into the wallet first when its balance is short. */
    @FormUrlEncoded
    @POST("shell/v1/createTask")
    suspend fun createTask(
        @Field("type") type: Int, @Field("content") content: String, @Field("peopleNum") peopleNum: Int,
        @Field("money") money: Double, @Field("city") city: String
    ): BaseResponse<Double>

    @FormUrlEncoded
    @POST("shell/v1/taskReviews")
    suspend fun taskReviews(@Field("taskId") taskId: String, @Field("page") page: Int): BaseResponse<MutableList<com.melsatix.core.bean.FindTaskListItem.Review>>

    /** Reviews the task (or the review [replayId]); a woman's review of the task's type takes its red packet. */
    @FormUrlEncoded
    @POST("shell/v1/taskReview")
    suspend fun taskReview(
        @Field("taskId") taskId: String, @Field("type") type: Int, @Field("content") content: String,
        @Field("replayId") replayId: String
    ): BaseResponse<com.melsatix.core.bean.FindTaskListItem>

    @FormUrlEncoded
    @POST("shell/v1/reviewLike")
    suspend fun reviewLike(@Field("reviewId") reviewId: String): BaseResponse<Any>

    /**
     * Publishes a route or outing: [dataType] 1 a work trip, 2 a journey (to the city [name]), 3 an outing of
     * [type] (1 room, 2 bar, 3 sights, 4 school, 5 food) in [name]; on [toTime], with a [budget] (0 none).
     */
    @FormUrlEncoded
    @POST("shell/v1/addInvitation")
    suspend fun addInvitation(
        @Field("dataType") dataType: Int, @Field("type") type: Int, @Field("name") name: String,
        @Field("toTime") toTime: String, @Field("budget") budget: String, @Field("msg") msg: String
    ): BaseResponse<Any>

    /** Invites the user [toUid] to an outing of [type] on [toTime]. */
    @FormUrlEncoded
    @POST("shell/v1/oneInv")
    suspend fun oneInv(
        @Field("toUid") toUid: String, @Field("type") type: Int, @Field("name") name: String,
        @Field("toTime") toTime: String, @Field("budget") budget: String, @Field("msg") msg: String
    ): BaseResponse<Any>

    /** The one-to-one invitations the signed-in user received; pages from 1. */
    @FormUrlEncoded
    @POST("shell/v1/oneInvList")
    suspend fun oneInvList(@Field("page") page: Int): BaseResponse<MutableList<com.melsatix.core.bean.OneInvItem>>

    @FormUrlEncoded
    @POST("shell/v1/acceptOneInv")
    suspend fun acceptOneInv(@Field("id") id: String): BaseResponse<Any>

    /** The users matched with the signed-in user, by [sort] (1 new, 2 near, 3 active); pages from 1. */
    @FormUrlEncoded
    @POST("shell/v1/meetList")
    suspend fun meetList(@Field("sort") sort: Int, @Field("page") page: Int): BaseResponse<MutableList<com.melsatix.core.bean.SeeAdapterItem>>

    /** The videos of users; pages from 1. */
    @FormUrlEncoded
    @POST("shell/v1/meetVideoList")
    suspend fun meetVideoList(@Field("page") page: Int): BaseResponse<MutableList<com.melsatix.core.bean.MeetVideoListItem>>
}
