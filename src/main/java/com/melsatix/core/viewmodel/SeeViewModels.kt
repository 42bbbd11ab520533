/*
 * The meet list and the meet videos, and asking to see a user's WeChat.
 */
package com.melsatix.core.viewmodel

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.bean.LoadData
import com.melsatix.core.bean.MeetVideoListItem
import com.melsatix.core.bean.SeeAdapterItem
import com.melsatix.core.bean.StartChatItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.FindRepository
import com.melsatix.core.data.MoneyRepository
import com.melsatix.core.data.UserRepository
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.utilities.PayUtils
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

/** The users matched with the signed-in user, in an order ([setCurrentSort]), page by page. */
class MeetListViewModel(private val findRepository: FindRepository) : BaseLoadingViewModel() {
    /**
     * The order sent with every request; setCurrentSort only stores it, so it takes effect from
     * the next load, which the caller has to start.
     */
    private var sort = 2
    /**
     * The last page that loaded successfully, which load-more builds on.
     */
    private var page = 1
    private val _dataList = MutableLiveData<LoadData<MutableList<SeeAdapterItem>>>()
    val dataList: LiveData<LoadData<MutableList<SeeAdapterItem>>> = _dataList

    fun setCurrentSort(sort: Int) {
        this.sort = sort
    }

    override fun netLoad() = doRefresh()

    fun doRefresh() = getListData(false)

    fun getListData(loadMore: Boolean) {
        // A refresh always asks for page 1, while load-more asks for the page after the last
        // success: after page 3 loaded, load-more asks for 4.
        val next = if (loadMore) page + 1 else 1
        viewModelScope.launch {
            val result = catch { findRepository.meetList(sort, next) }
            if (result.getSuccess(true)) {
                // The page moves only on success, so if page 4 fails, the next load-more asks for
                // 4 again.
                page = next
                // A success without data is posted as an empty list, not null.
                _dataList.value = LoadData(loadMore, result.data ?: mutableListOf())
            } else {
                toast(result.msg)
                // On failure, a load-more posts null data and a refresh posts an empty list.
                _dataList.value = LoadData(loadMore, if (loadMore) null else mutableListOf(), 1)
            }
        }
    }
}

/** The videos of users, page by page (shared through ShareModeProvider). */
class MeetVideoListViewModel(private val findRepository: FindRepository) : BaseLoadingViewModel() {
    /**
     * Follows the same page rule as the meet list: it moves only on a successful load.
     */
    private var page = 1
    private val _dataList = MutableLiveData<LoadData<MutableList<MeetVideoListItem>>>()
    val dataList: LiveData<LoadData<MutableList<MeetVideoListItem>>> = _dataList

    override fun netLoad() = getListData(false)

    fun getListData(loadMore: Boolean) {
        val next = if (loadMore) page + 1 else 1
        viewModelScope.launch {
            val result = catch { findRepository.meetVideoList(next) }
            if (result.getSuccess(true)) {
                page = next
                _dataList.value = LoadData(loadMore, result.data ?: mutableListOf())
            } else {
                toast(result.msg)
                // Unlike the meet list, a failed refresh also posts null data here.
                _dataList.value = LoadData(loadMore, null, 1)
            }
        }
    }
}

/**
 * Asking to see a user's WeChat: free, paid for, or needing a membership (see [SupportUtil.dealWxMoney]);
 * once seen, the chat with the user opens with it.
 */
class WechatViewModel(private val userRepository: UserRepository, private val moneyRepository: MoneyRepository) :
    BaseLoadingViewModel() {
    /**
     * These four are kept from the last catWxNumber call and read by getWechat, pay and the chat
     * launch in dealWechat, so catWxNumber has to run first.
     */
    private var uid = ""
    private var appKey = ""
    private var nick = ""
    private var header = ""
    /**
     * Receives the count answer only when it isn't a success; dealWechat's observer turns it into
     * the choice to see or pay.
     */
    private val wxNumber = MutableLiveData<BaseResponse<StartChatItem>>()
    /**
     * Each value posted here opens the chat, with the value as its message.
     */
    private val wechat = MutableLiveData<String?>()
    /**
     * The outcome of the Alipay check; only true leads on to getWechat.
     */
    private val paid = MutableLiveData<Boolean>()
    /**
     * Set when a WeChat Pay request goes out, so that only a payment started here reacts to the
     * shared wx_pay_result event.
     */
    private var waitWxPay = false

    override fun netLoad() = Unit

    /**
     * Stores the user's details, then asks for the count. A success goes straight to getWechat;
     * any other answer goes to wxNumber for dealWechat to handle.
     */
    fun catWxNumber(uid: String, appKey: String, nick: String, header: String) {
        this.uid = uid
        this.appKey = appKey
        this.nick = nick
        this.header = header
        viewModelScope.launch {
            val result = catch { userRepository.getWechatCount(uid) }
            if (result.getSuccess()) getWechat() else wxNumber.value = result
        }
    }

    fun getWechat() {
        viewModelScope.launch {
            val result = catch { userRepository.getWechat(uid) }
            // On success, the message text is posted, which opens the chat; otherwise the server's
            // message is toasted.
            if (result.getSuccess()) wechat.value = result.data?.msg else toast(result.msg)
        }
    }

    private fun pay(payType: Int, activity: Activity) {
        viewModelScope.launch {
            // The order is for "wechat:" plus the uid. A payType of 0 pays through WeChat Pay and
            // any other value through Alipay.
            val result = catch { moneyRepository.createOrder("wechat:$uid", payType) }
            val order = result.data
            if (!result.getSuccess() || order == null) return@launch toast(result.msg)
            if (payType == 0) {
                waitWxPay = true
                if (!PayUtils.wxPay(MeetYouApplication.getInstance().iWxApi, order)) toast("请先安装微信")
            } else {
                // The Alipay call runs on the IO dispatcher. After it returns, the server is asked
                // whether the order is paid, and a failed check counts as unpaid.
                withContext(Dispatchers.IO) { PayUtils.aliPay(activity, order) }
                val done = catch { moneyRepository.isPaid(order.orderId) }.data == true
                if (!done) toast("支付未完成")
                paid.value = done
            }
        }
    }

    companion object {
        /** Shows, on [aty] and while [owner] lives, what seeing the WeChat takes, and the chat once it is seen. */
        fun dealWechat(aty: Activity, owner: LifecycleOwner, vm: WechatViewModel) {
            // Each count answer sets the one-time mark keys before dealWxMoney offers seeing the
            // WeChat or paying for it.
            vm.wxNumber.observe(owner) {
                CommonInfo.setCurrentMarkSuccessKey("onetime_wechat_paid")
                CommonInfo.setCurrentMarkFailKey("onetime_wechat_failed")
                SupportUtil.dealWxMoney(aty, it, vm.header, { vm.getWechat() }) { payType -> vm.pay(payType, aty) }
            }
            vm.paid.observe(owner) { if (it) vm.getWechat() }
            EventBus.getInstance().withPay("wx_pay_result").observe(owner) {
                // Clearing the flag means a repeated true post can't load the WeChat twice.
                if (it && vm.waitWxPay) {
                    vm.waitWxPay = false
                    vm.getWechat()
                }
            }
            // Opens the chat with the details stored by catWxNumber and the WeChat text as its
            // message.
            vm.wechat.observe(owner) {
                aty.startActivity<ChatActivity>("chat_name" to vm.nick, "chat_header" to vm.header,
                    "chat_key" to vm.appKey, "uid" to vm.uid, "chatMessage" to it)
            }
        }
    }
}
