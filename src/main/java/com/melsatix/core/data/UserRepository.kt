/*
 * The user's own account on the server: signing in, the profile and its settings, where the user is.
 */
package com.melsatix.core.data

import com.melsatix.core.bean.MatchItem
import com.melsatix.core.data.db.User
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.data.net.IApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class UserRepository(private val api: IApi) {

    /** Asks the server to send a sign-in code to [phone]. */
    suspend fun sendCode(phone: String) = api.sendCode(phone)

    suspend fun login(phone: String, code: String) = api.login(phone, code)

    suspend fun getUserInfo() = api.getUserInfo()

    suspend fun saveUserData(item: MatchItem): BaseResponse<Any> = api.saveUserData(
        listOf("pushMsg" to item.pushMsg, "pushVisitor" to item.pushVisitor, "pushRoutePraise" to item.pushRoutePraise,
            "from" to item.from, "want" to item.want, "relation" to item.relation, "atmosphere" to item.atmosphere, "source" to item.source)
            .filter { it.second != null }.associate { it.first to it.second.toString() }
    )

    /** Saves the profile fields of [user] that are set. */
    suspend fun saveUser(user: User): BaseResponse<Any> = api.saveUserData(
        listOf("nick" to user.nick, "sex" to user.sex, "birthday" to user.birthday, "height" to user.height,
            "figure" to user.figure, "location" to user.location, "occupation" to user.occupation,
            "occupationText" to user.occupationText, "education" to user.education,
            "educationText" to user.educationText, "image" to user.image, "imageMask" to user.imageMask,
            "weixin" to user.weixin)
            .filter { it.second != null }.associate { it.first to it.second.toString() }
    )

    /** The user's settings: the notification switches among them. */
    suspend fun getV1UserData(): BaseResponse<User> = api.getUserInfo()

    suspend fun setLocation(province: String, city: String, lat: Double, lng: Double) =
        api.setLocation(province, city, lat, lng)

    suspend fun upload(file: File) = api.upload(
        MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
    )

    suspend fun appUpdate(versionCode: Int) = api.appUpdate(versionCode)

    suspend fun newNotification() = api.newNotification()

    /** The unmasked photo of [appKey], when the user may see it. */
    suspend fun openMask(appKey: String) = api.openMask(appKey)

    /** Blocks ([black] true) or unblocks [appKey]. */
    suspend fun blackDeal(appKey: String, black: Boolean) = api.blackDeal(appKey, if (black) 1 else 0)

    suspend fun blackList(page: Int) = api.blackList(page)

    suspend fun delBlack(id: String) = api.delBlack(id)

    suspend fun chatUserInfo(appKey: String) = api.chatUserInfo(appKey)

    /** Reports the user [uid] for [type] of wrong. */
    suspend fun report(uid: String, type: String, content: String) = api.report(uid, type, content)

    /** Whether greeting [uid] is free, paid or needs a membership (errCode 3 with the reason). */
    suspend fun getSeeNumCount(uid: String) = api.seeCount(uid)

    /** Takes a greeting of [uid]; the answer gives the greeting to send. */
    suspend fun getSeeNum(uid: String) = api.see(uid, 0)

    /** Takes the greeting of [uid] that was just paid for. */
    suspend fun getSeeMsgAfterPay(uid: String) = api.see(uid, 1)

    suspend fun getWechatCount(uid: String) = api.wechatCount(uid)

    suspend fun getWechat(uid: String) = api.wechat(uid)

    /** The check-ins of the user [id]. */
    suspend fun dynamic(id: String, page: Int) = api.dynamic(id, page)

    suspend fun delDynamic(id: String) = api.delDynamic(id)

    suspend fun album(uid: String = "") = api.album(uid)

    /**
     * Uploads the files of a photo ([type] 1) or video ([type] 2) and adds it to the album; paths that are
     * already on the server are kept as they are.
     */
    suspend fun addAlbum(type: Int, image: String, imageMask: String = "", face: Int = 0): BaseResponse<com.melsatix.core.bean.AlbumItem> {
        val urls = listOf(image, imageMask).map { path ->
            if (path.isBlank() || path.startsWith("http")) path
            else upload(File(path)).let { if (it.getSuccess()) it.data.url else return BaseResponse(it.errCode, it.msg, null) }
        }
        return api.addAlbum(type, urls[0], urls[1], face)
    }

    suspend fun delAlbum(id: String) = api.delAlbum(id)

    /** Uploads the photo at [path] and verifies the user with it. */
    suspend fun faceAuth(path: String): BaseResponse<Any> {
        val up = upload(File(path))
        return if (up.getSuccess()) api.faceAuth(up.data.url) else BaseResponse(up.errCode, up.msg, null)
    }

    suspend fun enterCount(id: String, isInv: Boolean) = api.enterCount(id, if (isInv) 1 else 0)

    suspend fun enter(id: String, isInv: Boolean, paid: Boolean) = api.enter(id, if (isInv) 1 else 0, if (paid) 1 else 0)

    suspend fun matchSetting() = api.matchSetting()

    suspend fun saveMatchSetting(setting: com.melsatix.core.bean.MatchSetting) = api.saveMatchSetting(
        mapOf(
            "city" to setting.city, "minAge" to "${setting.minAge}", "maxAge" to "${setting.maxAge}",
            "minHeight" to "${setting.minHeight}", "maxHeight" to "${setting.maxHeight}",
            "showMe" to "${setting.showMe}", "invLike" to "${setting.invLike}", "openMaskAuto" to "${setting.openMaskAuto}"
        )
    )

    suspend fun addInvitation(dataType: Int, type: Int, name: String, toTime: String, budget: String, msg: String) =
        api.addInvitation(dataType, type, name, toTime, budget, msg)

    suspend fun oneInv(toUid: String, type: Int, name: String, toTime: String, budget: String, msg: String) =
        api.oneInv(toUid, type, name, toTime, budget, msg)

    suspend fun oneInvList(page: Int) = api.oneInvList(page)

    suspend fun acceptOneInv(id: String) = api.acceptOneInv(id)
}
