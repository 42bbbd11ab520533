/*
 * Runs the paid "start a chat" flow: it checks whether the current user may open a chat with
 * another user, handles the server's refusal codes with dialogs or payment, and opens the chat
 * screen once allowed. getChatNumber stores the target user in the view model and asks the server.
 * Success leads straight to navigation, and error code 3 hands the response to dealSeeMoney
 * through chatNumber. A WeChat or Alipay payment then re-requests the chat with the after-pay
 * endpoint. The companion dealChat must be called with a lifecycle owner so its LiveData observers
 * connect these steps; all chat* fields are shared state read by those observers.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.bean.StartChatItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.MoneyRepository
import com.melsatix.core.data.UserRepository
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.glide.GlideCircleWithBorder
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.ui.user.FaceAuthActivity
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.utilities.PayUtils
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Holds the chat target between the eligibility request, any payment, and navigation. A later
 * getChatNumber call overwrites the target, so only the most recent request is acted on.
 */
class JoinRoadMapModel(private val userRepository: UserRepository, private val moneyRepository: MoneyRepository) :
    BaseLoadingViewModel() {
    var chatUserID: String? = null
    var chatUserAppKey: String? = null
    var chatUserNick: String? = null
    var chatUserHeader: String? = null
    /**
     * Listens for the WeChat pay result, which WXPayEntryActivity posts. On a true result it clears
     * the key before calling getChat(true), so one payment triggers only one after-pay request.
     */
    private fun afterRealWxPaySuccess(lifecycleOwner: LifecycleOwner) {
        val key = "wx_pay_result"
        EventBus.getInstance().withPay(key).observe(lifecycleOwner) {
            if (it) {
                EventBus.getInstance().clearKey(key, lifecycleOwner)
                getChat(true)
            }
        }
    }

    /**
     * Returns at once without any request when the target is the logged-in user. Otherwise it
     * stores all four target fields before launching, because the shouldSendChatMsg observer reads
     * them later.
     */
    fun getChatNumber(
        userID: String,
        chatUserAppKey: String?,
        chatUserNick: String?,
        chatUserHeader: String?
    ) {
        val userInfo = CommonInfo.getUserInfo()
        if (userID == userInfo?.userId) {
            toast("不能和自己搭讪")
            return
        }
        chatUserID = userID
        this.chatUserAppKey = chatUserAppKey
        this.chatUserNick = chatUserNick
        this.chatUserHeader = chatUserHeader
        viewModelScope.launch {
            // 8 shows the loading state, 9 dismisses it
            uiState.value = 8
            val result = catch { userRepository.getSeeNumCount(userID) }
            uiState.value = 9
            // On success the server's msg, when non-blank, replaces chatMessage as the greeting;
            // otherwise the previous value ("" initially) is kept.
            if (result.getSuccess()) {
                val msg = result.data?.msg
                if (!msg.isNullOrBlank()) {
                    chatMessage = msg
                }
                shouldSendChatMsg.postValue(true)
            } else {
                // Error code 3 means a status needs handling, and dealSeeMoney picks the dialog or
                // payment. Any other failure only shows the server message.
                if (result.errCode == 3) {
                    chatNumber.value = result
                } else {
                    toast(result.msg)
                }
            }
        }
    }

    /**
     * Uses the stored chatUserID, so it does nothing until getChatNumber has run. isAfterPay
     * selects the endpoint used after a completed payment instead of the one that spends a free
     * count.
     */
    fun getChat(isAfterPay: Boolean = false) {
        if (chatUserID == null) return
        viewModelScope.launch {
            uiState.value = 8
            val result = catch {
                if (isAfterPay) {
                    userRepository.getSeeMsgAfterPay(chatUserID!!)
                } else userRepository.getSeeNum(chatUserID!!)
            }
            uiState.value = 9
            // The greeting is taken from the response even when the call fails, so a failed
            // attempt can still change chatMessage for a later navigation.
            val msg = result.data?.msg
            if (!msg.isNullOrBlank()) {
                chatMessage = msg
            }
            if (result.getSuccess()) {
                shouldSendChatMsg.postValue(true)
            } else {
                toast(result.msg)
            }
        }

    }

    /**
     * Set true just before a WeChat order is created. dealChat observes it to register the
     * pay-result listener before the payment can finish.
     */
    val regWXPay = MutableLiveData<Boolean>()
    /**
     * Creates a WeChat order for the current target and passes the returned order data to the
     * WeChat SDK. The outcome arrives later through EventBus, not through this coroutine.
     */
    private fun wxPayChat() {
        if (chatUserID == null) return
        regWXPay.postValue(true)
        viewModelScope.launch {
            uiState.value = 8
            val result = catch { moneyRepository.msgUserOrderWxPay(chatUserID!!) }
            uiState.value = 9
            if (!result.getSuccess()) {
                toast(result.msg)
                return@launch
            }
            PayUtils.wxPay(MeetYouApplication.getInstance().iWxApi, result.data!!)
        }
    }

    /**
     * Alipay returns its result to this coroutine. PayUtils.aliPay runs on the IO dispatcher,
     * which is why success is sent with postValue and the failure toast switches back to Main.
     */
    private fun aliPayChat(activity: Activity) {
        if (chatUserID == null) return
        viewModelScope.launch {
            uiState.value = 8
            val result = catch { moneyRepository.msgUserOrderAliPay(chatUserID!!) }
            uiState.value = 9
            if (!result.getSuccess()) {
                toast(result.msg)
                return@launch
            }
            withContext(Dispatchers.IO) {
                if (PayUtils.aliPay(activity, result.data!!)) {
                    aliPayChatResult.postValue(true)
                } else {
                    withContext(Dispatchers.Main) {
                        toast("支付失败")
                    }
                }
            }
        }
    }

    /**
     * Receives only responses with error code 3; dealChat's observer turns them into dialogs or
     * payment choices.
     */
    val chatNumber = MutableLiveData<BaseResponse<StartChatItem>>()
    /**
     * Any true post leads dealChat's observer to open the chat screen, if all target fields are
     * non-null; the observer sets it back to false.
     */
    val shouldSendChatMsg = MutableLiveData<Boolean>()
    /**
     * Greeting passed to the chat screen. It is set to null after each navigation and to "" by
     * holdUserDeal, so a stale greeting is not sent again.
     */
    var chatMessage: String? = ""
    val aliPayChatResult = MutableLiveData<Boolean>()

    override fun netLoad() {}

    companion object {
        /**
         * Must be called once per screen before getChatNumber, so every LiveData step has an
         * observer bound to owner. isSendHiMsg=false opens the chat without passing the greeting.
         */
        fun dealChat(
            aty: Activity, owner: LifecycleOwner,
            joinRoadMapViewModel: JoinRoadMapModel, isSendHiMsg: Boolean = true
        ) {
            joinRoadMapViewModel.regWXPay.observe(owner) {
                joinRoadMapViewModel.afterRealWxPaySuccess(owner)
            }
            // Both results are taken once, so a screen observing again (recreated) does not act
            // on them a second time.
            joinRoadMapViewModel.aliPayChatResult.observe(owner) {
                if (it) {
                    joinRoadMapViewModel.aliPayChatResult.value = false
                    joinRoadMapViewModel.getChat(true)
                }
            }
            // The buy callback's index chooses the channel: 0 starts WeChat Pay, and any other
            // value starts Alipay with aty as the host activity. The success and fail mark keys
            // are set before the payment begins.
            joinRoadMapViewModel.chatNumber.observe(owner) {
                dealSeeMoney(
                    aty,
                    it,
                    joinRoadMapViewModel.chatUserHeader ?: "",
                    seeCallBack = {
                        joinRoadMapViewModel.getChat()
                    },
                    holdUserDeal = {
                        joinRoadMapViewModel.chatMessage = ""
                        joinRoadMapViewModel.shouldSendChatMsg.postValue(true)
                    }) {
                    CommonInfo.setCurrentMarkSuccessKey("onetime_chat_paid")
                    CommonInfo.setCurrentMarkFailKey("onetime_chat_failed")
                    if (it == 0) {
                        joinRoadMapViewModel.wxPayChat()
                    } else {
                        joinRoadMapViewModel.aliPayChat(aty)
                    }
                }
            }
            // Navigation needs all four target fields. A null header or nick, which getChatNumber
            // accepts, silently stops the chat from opening.
            joinRoadMapViewModel.shouldSendChatMsg.observe(owner) {
                if (!it) return@observe
                joinRoadMapViewModel.shouldSendChatMsg.value = false
                if (joinRoadMapViewModel.chatUserID == null) return@observe
                if (joinRoadMapViewModel.chatUserAppKey == null) return@observe
                if (joinRoadMapViewModel.chatUserHeader == null) return@observe
                if (joinRoadMapViewModel.chatUserNick == null) return@observe
                aty.startActivity<ChatActivity>(
                    "chat_name" to joinRoadMapViewModel.chatUserNick,
                    "chat_header" to joinRoadMapViewModel.chatUserHeader,
                    "chat_key" to joinRoadMapViewModel.chatUserAppKey,
                    "uid" to joinRoadMapViewModel.chatUserID,
                    "chatMessage" to if (isSendHiMsg) joinRoadMapViewModel.chatMessage else null
                )
                joinRoadMapViewModel.chatMessage = null
            }
        }

        /**
         * Maps data.status to one user-facing action. A null data shows only the message, and a
         * null status is treated as 0 (the normal VIP pay page).
         */
        fun dealSeeMoney(
            aty: Context,
            it: BaseResponse<StartChatItem>,
            girlHeader: String = "",
            seeCallBack: () -> Unit,
            holdUserDeal: () -> Unit = {},
            buyCallback: (Int) -> Unit
        ) {
            if (it.data == null) {
                PopUtil.createTextDialog(aty, "确定", it.msg) { _, dialog ->
                    dialog.dismiss()
                }.show()
                return
            }
            // Example: status -3 with a message containing the "1 remaining" text asks for
            // confirmation before seeCallBack runs getChat(); with any other message getChat()
            // runs directly.
            when (it.data?.status ?: 0) {
                -7 -> {
                    // Opens the chat without a greeting: holdUserDeal empties chatMessage, then
                    // posts navigation.
                    holdUserDeal()
                }
                -6 -> {
                    SupportUtil.mark(aty, "upgrade_to_contact")
                    PopUtil.createDialog(
                        aty,
                        R.layout.dialog_hot_girl,
                        ids = listOf(R.id.tv_submit),
                        closeId = R.id.tv_give_up
                    ) { btn, dialog ->
                        when (btn) {
                            R.id.tv_submit -> {
                                SupportUtil.mark(aty, "upgrade_to_contact_hot_user")
                                aty.startActivity<DiamondVipActivity>(
                                    "successKey" to "paid_to_contact_hot_user"
                                )
                            }
                        }
                        // Dismisses the dialog after any button; only the submit button also opens
                        // the diamond VIP page.
                        dialog.dismiss()
                    }.apply {
                        val headerView = findViewById<ImageView>(R.id.iv_header)
                        headerView?.run {
                            Glide.with(this).load(girlHeader)
                                .placeholder(R.drawable.header_normal_woman)
                                .error(R.drawable.header_normal_woman)
                                .transform(GlideCircleWithBorder(aty, dip(1), resources.getColor(R.color.colorAppText)))
                                .into(this)
                        }
                    }.show()
                }
                -5 -> {
                    // Acts only when the message mentions real-person verification; any other -5
                    // message shows nothing.
                    if (it.msg?.contains("完成真人认证") == true) {
                        PopUtil.createTextDialog(aty, "立即认证", it.msg) { _, _ ->
                            aty.startActivity<FaceAuthActivity>()
                        }.show()
                    }
                }
                -4 -> {
                    SupportUtil.mark(aty, "vip_chat_popup")
                    // Women and normal VIPs get the diamond upgrade dialog, while other users
                    // (non-VIP men) get the normal VIP pay page.
                    if (!CommonInfo.isMan() || CommonInfo.isNormalVip()) {
                        SupportUtil.createDialogWithDiamondIcon(
                            aty, "今日打招呼次数已用完",
                            "升级钻石会员增加次数"
                        ) {
                            aty.startActivity<DiamondVipActivity>("successKey" to "vip_chat_paid",
                                "failKey" to "vip_chat_failed")
                        }.show()
                    } else {
                        SupportUtil.showNormalVipPayPage(aty, it.msg, false, false, false, false, true)
                    }
                }
                -3 -> {
                    if (it.msg?.contains("剩余1次") == true) {
                        PopUtil.createTextDialog(aty, "确定使用", it.msg) { _, _ ->
                            seeCallBack()
                        }.show()
                    } else {
                        seeCallBack()
                    }
                }
                -2 -> {
                    PopUtil.createTextDialog(aty, "立即认证", it.msg) { _, _ ->
                        aty.startActivity<FaceAuthActivity>()
                    }.show()
                }
                -1 -> {
                    SupportUtil.mark(aty, "onetime_meet_popup")
                    // Only women or diamond VIPs can pay per chat. The chosen channel goes through
                    // showBuy to buyCallback, which dealChat sends to wxPayChat or aliPayChat.
                    if (CommonInfo.isWoman() || CommonInfo.isDiamondVip()) {
                        val firstMoney = it.data?.money.toString()
                        SupportUtil.createDialogWithDiamondDes(
                            aty, "免费次数已用完，支付${it.data?.money}元搭讪",
                            "支付${it.data?.money}元"
                        ) {
                            showBuy(aty, firstMoney, buyCallback)
                        }.show()
                    } else if (CommonInfo.isNormalVip()) {
                        SupportUtil.createDialogWithDiamondIcon(
                            aty, "今日打招呼次数已用完",
                            "升级钻石会员增加次数"
                        ).show()
                    } else {
                        SupportUtil.showNormalVipPayPage(aty, it.msg, false, false, false, false, true)
                    }
                }
                0 -> {
                    SupportUtil.showNormalVipPayPage(aty, it.msg, false, false, false, false, true)
                }
                else -> {
                    // Unknown statuses record both popup events, then show either the verification
                    // dialog or the diamond upgrade dialog, chosen by the message text.
                    SupportUtil.mark(aty, "vip_chat_popup")
                    SupportUtil.mark(aty, "onetime_meet_popup")
                    if (it.msg?.contains("完成真人认证") == true) {
                        PopUtil.createTextDialog(aty, "立即认证", it.msg) { _, _ ->
                            aty.startActivity<FaceAuthActivity>()
                        }.show()
                    } else {
                        SupportUtil.createDialogWithDiamondIcon(
                            aty,
                            "今日打招呼次数已用完",
                            "升级钻石会员增加次数"
                        ) {
                            aty.startActivity<DiamondVipActivity>("successKey" to "vip_chat_paid",
                                "failKey" to "vip_chat_failed")
                        }.show()
                    }
                }
            }
        }

        /**
         * Shows the pay dialog for the given amount and forwards the selected channel index to
         * buyCallback unchanged.
         */
        fun showBuy(
            context: Context,
            money: String,
            buyCallback: (Int) -> Unit
        ) {
            PopUtil.showPayDialog(context, money, null, {
                show()
            }, buyCallback)
        }
    }
}
