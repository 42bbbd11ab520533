/*
 * Helpers the screens share: analytics marks (handed on to UMeng), the VIP upsell dialogs and page, fast-click
 * guarding, and small facts about the device and its files.
 */
package com.melsatix.core.utilities

import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.user.FaceAuthActivity
import com.melsatix.core.ui.sweetBeauty.roudmap.JoinRoadMapModel
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.bean.StartChatItem
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.bean.MsgType
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.ui.vip.NormalVipActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.jetbrains.anko.startActivity

object SupportUtil {
    private const val UMENG_APP_KEY = "UMENG_APP_KEY"
    private var lastClick = 0L

    /** The channel the app was published on (the manifest's UMENG_CHANNEL). */
    fun getChannel(): String {
        val app = MeetYouApplication.instance
        return runCatching {
            app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("UMENG_CHANNEL")
        }.getOrNull() ?: "official"
    }

    /** The part of UMeng's set-up allowed before the user agrees to the privacy policy. */
    fun preInitUM(app: Application) {
        UMConfigure.preInit(app, UMENG_APP_KEY, getChannel())
    }

    fun initUM(context: Context) {
        UMConfigure.init(context, UMENG_APP_KEY, getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    /** Counts one [event] in the analytics. */
    fun mark(context: Context, event: String) {
        if (event.isNotEmpty()) MobclickAgent.onEvent(context, event)
    }

    /** Whether this click follows the last one within half a second, and should be dropped. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClick < 500
        if (!fast) lastClick = now
        return fast
    }

    val statusBarHeight: Int
        get() {
            val res = MeetYouApplication.instance.resources
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }

    /** A video's length in seconds, or -1 when it can't be read. */
    fun getVideoTime(path: String): Long = runCatching {
        MediaMetadataRetriever().run {
            setDataSource(path)
            val ms = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
            release()
            ms?.div(1000)
        }
    }.getOrNull() ?: -1

    /** A distance in meters as it is shown: 860m, 1.3km. */
    fun getKmDistance(meters: Long): String =
        if (meters < 1000) "${meters}m" else String.format("%.1fkm", meters / 1000.0)

    /** The provinces and their cities that ship with the app, as JSON. */
    fun readCityJson(): String? = runCatching {
        MeetYouApplication.instance.assets.open("city.json").bufferedReader().use { it.readText() }
    }.getOrNull()

    /** Opens the app's page of the system settings, where permissions are granted. */
    fun gotoSet(aty: FragmentActivity) {
        aty.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", aty.packageName, null)))
    }

    /** The socket's kind of a chat row: 2 a picture, 1 text. */
    fun msgTypeToSocketType(msgType: Int) =
        if (msgType == MsgType.SELF_IMAGE.value || msgType == MsgType.OTHER_IMAGE.value) 2 else 1

    /** Whether the verification payment of registration may be closed unpaid: where the store asks for it. */
    fun canCloseNormVipPayWhenReg() = getChannel() != "official"

    fun showNormalVipPayPage(
        ctx: Context, msg: String, isFromMatch: Boolean = false, isFromJoinInv: Boolean = false,
        isFromRoute: Boolean = false, isFromOpenMask: Boolean = false, isFromSee: Boolean = false
    ) = NormalVipActivity.start(ctx, msg, isFromMatch, isFromJoinInv, isFromRoute, isFromOpenMask, isFromSee)

    /** The diamond upsell: [title], [des] and a button that runs [onPositiveClick], or opens the diamond page. */
    fun createDialogWithDiamondIcon(ctx: Context, title: String, des: String, onPositiveClick: (() -> Unit)? = null): Dialog =
        PopUtil.createDialog(ctx, R.layout.dialog_diamond, closeId = R.id.ivPopClose, ids = listOf(R.id.btnPopSubmit),
            clickListener = { _, _ -> onPositiveClick?.invoke() ?: ctx.startActivity<DiamondVipActivity>() }).apply {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<TextView>(R.id.tvPopText).text = des
        }

    /** A dialog that offers to pay: [title] and a button showing [btnText] that runs [onClick]. */
    fun createDialogWithDiamondDes(ctx: Context, title: String, btnText: String, onClick: () -> Unit): Dialog =
        createDialogWithDiamondIcon(ctx, title, "", onClick).apply {
            findViewById<TextView>(R.id.btnPopSubmit).text = btnText
        }

    /**
     * What seeing [it]'s user's WeChat takes: free ([wxCallBack] shows it), a payment of its money (the way to
     * pay chosen goes to [buyCallback]), a verification, or a membership.
     */
    fun dealWxMoney(
        aty: Context, it: BaseResponse<StartChatItem>, header: String,
        wxCallBack: () -> Unit, buyCallback: (Int) -> Unit
    ) {
        val data = it.data ?: return PopUtil.createTextDialog(aty, "确定", it.msg).show()
        when (data.status ?: 0) {
            1, -3 -> wxCallBack()
            -1 -> createDialogWithDiamondDes(aty, "支付${data.money}元查看微信", "支付${data.money}元") {
                JoinRoadMapModel.showBuy(aty, data.money.toString(), buyCallback)
            }.show()
            -2, -5 -> PopUtil.createTextDialog(aty, "立即认证", it.msg) { _, _ -> aty.startActivity<FaceAuthActivity>() }.show()
            else -> if (CommonInfo.isMan() && !CommonInfo.isNormalVip()) showNormalVipPayPage(aty, it.msg)
            else createDialogWithDiamondIcon(aty, "查看微信", it.msg.ifBlank { "升级钻石会员查看更多微信" }).show()
        }
    }
}
