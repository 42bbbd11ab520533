/*
 * The app's server, one method a call; each answers in the BaseResponse envelope unless it says otherwise.
 * The signed-in user is named by the appKey and token headers that RetrofitFactory adds.
 */
package com.melsatix.core.data.net

import com.melsatix.core.bean.LoginResult
import com.melsatix.core.bean.Province
import com.melsatix.core.bean.UploadBean
import com.melsatix.core.data.db.User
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
}
