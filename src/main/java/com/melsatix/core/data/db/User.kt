/*
 * The signed-in user, as the server gives it and as the `user` table keeps it (see UserDao_Impl). Its id is
 * stored in the column "id"; reading a row gives it back through the constructor's id argument.
 */
package com.melsatix.core.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.melsatix.core.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Entity(tableName = "user")
class User(
    @ColumnInfo(name = "appkey") var appKey: String? = null,
    var phone: String? = null,
    var nick: String? = null,
    var sex: Int? = null,
    var height: Int? = null,
    var birthday: String? = null,
    var balance: Int = 0,
    var figure: Int? = null,
    var occupation: Int? = null,
    var education: Int? = null,
    var educationText: String? = null,
    var occupationText: String? = null,
    var isShowWeixin: Int = 0,
    var isFace: Int = 0,
    var constellation: String? = null,
    var image: String? = null,
    var weixin: String? = null,
    @ColumnInfo(name = "weixin_status") var weixinStatus: String? = null,
    var sign: String? = null,
    var money: String? = null,
    var withdrawalAccount: String? = null,
    var withdrawalUser: String? = null,
    var withdrawalIDCard: String? = null,
    var withdrawalFace: String? = null,
    var age: Int? = null,
    /** The last day of a diamond membership, yyyy-MM-dd. */
    var vip: String? = null,
    /** 0 none, 1 verified (normal) member, 2 diamond member. */
    var vipLevel: Int? = null,
    var location: String? = null,
    var travelCity: String? = null,
    /** 1 for the signed-in user's row. */
    var state: Int = 1,
    var ticket: Int = 0,
    var album: Int = 0,
    @SerializedName("id") @PrimaryKey @ColumnInfo(name = "id") var userId: String? = null,
    @ColumnInfo(name = "update_time") var lastLoginDate: Calendar = Calendar.getInstance(),
    @ColumnInfo(name = "image_mask") var imageMask: String? = null,
    @ColumnInfo(name = "appsercet") var appSercet: String? = null
) {
    /** The row as UserDao_Impl reads it: the id comes in the argument after the last-login date. */
    constructor(
        appKey: String?, phone: String?, nick: String?, sex: Int?, height: Int?, birthday: String?, balance: Int,
        figure: Int?, occupation: Int?, education: Int?, educationText: String?, occupationText: String?,
        isShowWeixin: Int, isFace: Int, constellation: String?, image: String?, weixin: String?,
        weixinStatus: String?, sign: String?, money: String?, withdrawalAccount: String?, withdrawalUser: String?,
        withdrawalIDCard: String?, withdrawalFace: String?, age: Int?, vip: String?, vipLevel: Int?,
        location: String?, travelCity: String?, state: Int, ticket: Int, album: Int, userId: String?,
        lastLoginDate: Calendar, id: String?, imageMask: String?, appSercet: String?
    ) : this(
        appKey, phone, nick, sex, height, birthday, balance, figure, occupation, education, educationText,
        occupationText, isShowWeixin, isFace, constellation, image, weixin, weixinStatus, sign, money,
        withdrawalAccount, withdrawalUser, withdrawalIDCard, withdrawalFace, age, vip, vipLevel, location, travelCity,
        state, ticket, album, userId ?: id, lastLoginDate, imageMask, appSercet
    )

    /** The routes the user wants to make, as the server gives them; not kept in the table. */
    @Ignore var invita: String? = null
    @Ignore var pushMsg: Int? = null
    @Ignore var pushVisitor: Int? = null
    @Ignore var pushRoutePraise: Int? = null

    val figureText: String?
        get() = figure?.let { FIGURES.getOrNull(it) }

    /** The avatar, or an empty string when there is none. */
    val notEmptyIcon: String
        get() = image ?: ""

    val vipTypeDesc: String
        get() = when {
            isDiamondVipInTime() -> "钻石会员"
            (vipLevel ?: 0) >= 1 -> "认证会员"
            else -> "普通用户"
        }

    val vipTimeDesc: String
        get() = when {
            isDiamondVipInTime() -> "有效期至$vip"
            (vipLevel ?: 0) >= 1 -> "永久有效"
            else -> "未开通会员"
        }

    val diamondVipActive: Boolean
        get() = isDiamondVipInTime()

    val normalVipActive: Boolean
        get() = (vipLevel ?: 0) >= 1

    fun isDiamondVipInTime(): Boolean {
        if (vipLevel != 2) return false
        val end = vip?.let { runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(it) }.getOrNull() } ?: return true
        return !end.before(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).let { it.parse(it.format(Date())) })
    }

    companion object {
        val FIGURES = listOf("保密", "偏瘦", "匀称", "微胖", "健壮")

        /** The avatar to show until a picture loads, by sex (1 man, 2 woman). */
        fun headerPlaceholder(sex: Int?) = if (sex == 2) R.drawable.header_normal_woman else R.drawable.header_normal_man
    }
}
