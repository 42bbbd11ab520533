/*
 * The state of the app that every screen reads: the signed-in user, where the user is, and the choices of
 * the session. Kept in fields so that it reads alike from Kotlin (CommonInfo.userInfo) and through its getters.
 */
package com.melsatix.core.data

import com.melsatix.core.MeetYouApplication
import com.melsatix.core.data.db.AppDatabase
import com.melsatix.core.data.db.User
import kotlinx.coroutines.launch

object CommonInfo {
    @JvmField
    var userInfo: User? = null

    /** Where the user is: the city, its province, and the position. */
    @JvmField
    var city = ""
    @JvmField
    var province = ""
    @JvmField
    var lat = 0.0
    @JvmField
    var lng = 0.0

    /** The customer service's appKey, which the server names at sign-in. */
    @JvmField
    var serKey = ""

    /** 1 when the user's mask opens to everyone they chat with. */
    @JvmField
    var openMaskAuto = 0

    @JvmField
    var albumHasVideo = false

    /** The analytics marks to send when the payment under way succeeds or fails. */
    @JvmField
    var currentMarkSuccessKey = ""
    @JvmField
    var currentMarkFailKey = ""

    val openMaskAutoValue: Boolean get() = openMaskAuto == 1

    fun getUserInfo(): User? = userInfo

    /** Takes [user] as the signed-in user and keeps it on the device. */
    fun updateUserInfo(user: User) {
        userInfo = user
        MeetYouApplication.appScope.launch {
            AppDatabase.getInstance(MeetYouApplication.instance).userDao().insert(user)
        }
    }

    /**
     * Forgets the signed-in user on the device, then tells the screens, which go back to the start: the start
     * reads the kept user, so it is gone by then.
     */
    fun logout() {
        userInfo = null
        MeetYouApplication.appScope.launch {
            AppDatabase.getInstance(MeetYouApplication.instance).userDao().clear()
            com.melsatix.core.event.EventBus.getInstance().with<Boolean>("logout").postValue(true)
        }
    }

    fun isMan() = userInfo?.sex == 1

    fun isWoman() = userInfo?.sex == 2

    /** A verified member (or more). */
    fun isNormalVip() = (userInfo?.vipLevel ?: 0) >= 1

    fun isDiamondVip() = userInfo?.isDiamondVipInTime() == true

    /** Whether the user's membership lasts today. */
    fun isVipInTime() = isDiamondVip() || isNormalVip()

    fun canPlayVideo() = isWoman() || isDiamondVip()

    fun canOpenMask() = isDiamondVip()

    fun isAlbumHasVideo() = albumHasVideo

    fun setAlbumHasVideo(has: Boolean) {
        albumHasVideo = has
    }

    fun getHeaderPlaceholder(sex: Int?, round: Boolean): Int = User.headerPlaceholder(sex)

    fun setCurrentMarkSuccessKey(key: String) {
        currentMarkSuccessKey = key
    }

    fun setCurrentMarkFailKey(key: String) {
        currentMarkFailKey = key
    }

    fun setOpenNormalVipSuccess(success: Boolean) {
        val user = userInfo ?: return
        if (success && (user.vipLevel ?: 0) < 1) {
            user.vipLevel = 1
            updateUserInfo(user)
        }
    }

    fun setOpenDiamondVipSuccess(success: Boolean) {
        val user = userInfo ?: return
        if (success) {
            user.vipLevel = 2
            updateUserInfo(user)
        }
    }
}
