/*
 * Joins another user's route or outing, publishes one, and handles one-to-one invitations.
 * catNumber keeps the id, isInv and position, then asks the server what joining takes: success
 * joins at once, errCode 3 goes to enterNumber, and anything else is toasted. dealInv observes
 * enterNumber to show the payment dialog. It joins again with afterPay true after an Alipay result
 * posted here, or after a WeChat result on the event bus. Publishing, invitations and their list
 * are separate calls that share only the toast and uiState.
 */
package com.melsatix.core.viewmodel

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.bean.LoadData
import com.melsatix.core.bean.OneInvItem
import com.melsatix.core.bean.StartChatItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.MoneyRepository
import com.melsatix.core.data.UserRepository
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.sweetBeauty.roudmap.JoinRoadMapModel
import com.melsatix.core.utilities.PayUtils
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Joining another user's route or outing: free, paid for, or needing a membership, as the server answers
 * (the answers and their dialogs are those of a greeting, see [JoinRoadMapModel.dealSeeMoney]).
 */
class InvitationViewModel(private val userRepository: UserRepository, private val moneyRepository: MoneyRepository) :
    BaseLoadingViewModel() {

    private val _enterSuccessPos = MutableLiveData<Int>()
    /** The list position of the route just joined. */
    val enterSuccessPos: LiveData<Int> = _enterSuccessPos
    private val _enterSuccessId = MutableLiveData<String>()
    /** The id of the route just joined. */
    val enterSuccessId: LiveData<String> = _enterSuccessId
    /**
     * Only answers with errCode 3 are posted here, and dealInv turns them into the dialog.
     */
    private val enterNumber = MutableLiveData<BaseResponse<StartChatItem>>()
    private val paidResult = MutableLiveData<Boolean>()
    /**
     * Set when a WeChat payment starts here, so only a WeChat result that follows it leads to a
     * join.
     */
    private var waitWxPay = false

    /**
     * Set by the last catNumber and read by enter and pay. A later catNumber changes what a
     * pending payment joins.
     */
    private var id = ""
    private var isInv = false
    private var position = -1

    override fun netLoad() = Unit

    /** Asks to join the route or outing [id] (described by [typeDesc] or [dataType], at list [position]). */
    fun catNumber(
        aty: FragmentActivity, isInv: Boolean, id: String,
        typeDesc: String = "", position: Int = -1, dataType: String = "", type: Int = 0
    ) {
        this.id = id
        this.isInv = isInv
        this.position = position
        viewModelScope.launch {
            val result = catch { userRepository.enterCount(id, isInv) }
            when {
                result.getSuccess() -> enter()
                result.errCode == 3 -> enterNumber.value = result
                else -> toast(result.msg)
            }
        }
    }

    /** Joins the route asked about, [afterPay] once it is paid for. */
    fun enter(afterPay: Boolean = false) {
        viewModelScope.launch {
            // afterPay goes to the server as given. On success the position is posted, still -1
            // when the caller passed none, then the id.
            val result = catch { userRepository.enter(id, isInv, afterPay) }
            if (result.getSuccess()) {
                _enterSuccessPos.value = position
                _enterSuccessId.value = id
            } else {
                toast(result.msg)
            }
        }
    }

    private val _published = MutableLiveData<Boolean>()
    /** True once an outing or invitation is published. */
    val published: LiveData<Boolean> = _published
    private val _oneInvList = MutableLiveData<LoadData<MutableList<OneInvItem>>>()
    val oneInvList: LiveData<LoadData<MutableList<OneInvItem>>> = _oneInvList
    private var invPage = 1

    /** Publishes a route or outing (see [com.melsatix.core.data.net.IApi.addInvitation]). */
    fun publish(dataType: Int, type: Int, name: String, toTime: String, budget: String, msg: String = "") {
        // A blank place or time only toasts, and no request is made.
        if (name.isBlank() || toTime.isBlank()) return toast("请选择地点和时间")
        viewModelScope.launch {
            val result = catch { userRepository.addInvitation(dataType, type, name, toTime, budget, msg) }
            toast(if (result.getSuccess()) "发布成功" else result.msg)
            if (result.getSuccess()) _published.value = true
        }
    }

    /** Invites the user [toUid]; the profiles learn of it on "event_one_inv_success". */
    fun oneInv(toUid: String, type: Int, name: String, toTime: String, budget: String, msg: String = "") {
        if (toTime.isBlank()) return toast("请选择时间")
        viewModelScope.launch {
            val result = catch { userRepository.oneInv(toUid, type, name, toTime, budget, msg) }
            toast(if (result.getSuccess()) "邀约已发出" else result.msg)
            if (!result.getSuccess()) return@launch
            // The invitee's uid goes out on the bus before published is set.
            EventBus.getInstance().with<String>("event_one_inv_success").value = toUid
            _published.value = true
        }
    }

    fun getOneInvList(loadMore: Boolean) {
        val next = if (loadMore) invPage + 1 else 1
        viewModelScope.launch {
            val result = catch { userRepository.oneInvList(next) }
            // invPage advances only on success. A failure sets uiState from the response even
            // after earlier pages have loaded.
            if (result.getSuccess(true)) {
                invPage = next
                uiState.value = 6
                _oneInvList.value = LoadData(loadMore, result.data ?: mutableListOf())
            } else {
                uiState.value = result.uiStatus
                _oneInvList.value = LoadData(loadMore, null, 1)
            }
        }
    }

    fun acceptOneInv(item: OneInvItem, accepted: () -> Unit) {
        viewModelScope.launch {
            val result = catch { userRepository.acceptOneInv(item.id) }
            if (!result.getSuccess()) return@launch toast(result.msg)
            // Status 1 is set on the item only after the server accepts, and then accepted runs on
            // the main thread.
            item.status = 1
            accepted()
        }
    }

    /** Pays for joining: WeChat (0), whose answer arrives on "wx_pay_result", or Alipay, which answers here. */
    private fun pay(payType: Int, activity: Activity) {
        viewModelScope.launch {
            // The order key is "inv:" followed by the route id, so id 42 gives inv:42.
            val result = catch { moneyRepository.createOrder("inv:$id", payType) }
            val order = result.data
            if (!result.getSuccess() || order == null) {
                toast(result.msg)
                return@launch
            }
            if (payType == 0) {
                // Set before wxPay is called. A false return means WeChat could not be started,
                // and only the toast follows.
                waitWxPay = true
                if (!PayUtils.wxPay(MeetYouApplication.getInstance().iWxApi, order)) toast("请先安装微信")
            } else {
                // aliPay runs on the IO dispatcher and is awaited. After it, the server is asked
                // about the order, so the join depends on isPaid and not on the SDK's answer.
                withContext(Dispatchers.IO) { PayUtils.aliPay(activity, order) }
                // A failed query or a null payload counts as unpaid.
                val done = catch { moneyRepository.isPaid(order.orderId) }.data == true
                if (!done) toast("支付未完成")
                paidResult.value = done
            }
        }
    }

    companion object {
        /** Shows, on [aty] and while [owner] lives, what joining takes, and joins once it is paid for. */
        fun dealInv(aty: Activity, owner: LifecycleOwner, vm: InvitationViewModel) {
            vm.enterNumber.observe(owner) {
                CommonInfo.setCurrentMarkSuccessKey("onetime_join_paid")
                CommonInfo.setCurrentMarkFailKey("onetime_join_failed")
                // seeCallBack joins without payment, with afterPay false. The last lambda receives
                // the pay type chosen and starts pay.
                JoinRoadMapModel.dealSeeMoney(aty, it, "", seeCallBack = { vm.enter() }) { payType ->
                    vm.pay(payType, aty)
                }
            }
            // A false result does nothing here, because pay has already toasted.
            vm.paidResult.observe(owner) { if (it) vm.enter(true) }
            // Every WeChat result arrives under this shared key. The flag is cleared before enter,
            // so a repeated result does not join again.
            EventBus.getInstance().withPay("wx_pay_result").observe(owner) {
                if (it && vm.waitWxPay) {
                    vm.waitWxPay = false
                    vm.enter(true)
                }
            }
        }
    }
}
