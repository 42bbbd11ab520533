/*
 * Another user's profile: loading it (and refusing one of the same sex), the photos masked or open, the
 * blacklist, and greeting them or asking for their WeChat, with the payments those may need.
 */
package com.melsatix.core.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.bean.StartChatItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.FindRepository
import com.melsatix.core.data.MoneyRepository
import com.melsatix.core.data.UserRepository
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.PayUtils
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * uid and userAppKey must be set before load. A successful load replaces them with the server's id
 * and appKey, and the later calls use those.
 */
class OtherUserInfoViewModel(
    private val findRepository: FindRepository,
    private val userRepository: UserRepository,
    private val moneyRepository: MoneyRepository
) : BaseLoadingViewModel() {
    var uid: String? = null
    var userAppKey = ""
    /**
     * On the user's own profile, sameGender always stays false.
     */
    var areSelf = false
    /**
     * The local blacklist state starts false rather than from the loaded profile. It is flipped
     * only after the server accepts a change.
     */
    var isBlack = false
    /** 1 when the user's photos are open to everyone. */
    var auto = 0
    var seeMessage: String? = null
    /**
     * Holds the server's message when unmasking is refused; showVipPop shows it.
     */
    var vipPopMsg = ""

    private val _otherUserInfo = MutableLiveData<OtherUserInfo>()
    val otherUserInfo: LiveData<OtherUserInfo> = _otherUserInfo
    val index = MutableLiveData(0)
    private val _blackDeal = MutableLiveData<Boolean>()
    val blackDeal: LiveData<Boolean> = _blackDeal
    private val _showVipPop = MutableLiveData<Boolean>()
    val showVipPop: LiveData<Boolean> = _showVipPop
    private val _paySeeResult = MutableLiveData<Boolean>()
    val paySeeResult: LiveData<Boolean> = _paySeeResult
    private val _seeResult = MutableLiveData<Boolean>()
    val seeResult: LiveData<Boolean> = _seeResult
    private val _seeNumber = MutableLiveData<BaseResponse<StartChatItem>>()
    val seeNumber: LiveData<BaseResponse<StartChatItem>> = _seeNumber
    val seeWechatHi = MutableLiveData<String?>()
    private val _wxNumber = MutableLiveData<BaseResponse<StartChatItem>>()
    val wxNumber: LiveData<BaseResponse<StartChatItem>> = _wxNumber
    private val _maskImage = MutableLiveData<String>()
    val maskImage: LiveData<String> = _maskImage
    /**
     * sameGender is exposed read-only through isSameGender, while open is handed out mutable.
     */
    private val sameGender = MutableLiveData(false)
    private val open = MutableLiveData(false)

    fun isSameGender(): LiveData<Boolean> = sameGender

    /** Whether the photos show unmasked. */
    fun isOpen(): MutableLiveData<Boolean> = open

    override fun netLoad() = load()

    fun load() {
        // isFinish is set after the first successful load, so later reloads run without the
        // loading overlay.
        if (!isFinish) showLoading()
        viewModelScope.launch {
            val result = catch { findRepository.getUserInfo(uid, userAppKey, CommonInfo.lat, CommonInfo.lng) }
            val info = result.data
            if (result.getSuccess() && info != null) {
                uid = info.id
                userAppKey = info.appKey
                auto = info.openMaskAuto
                open.value = info.openMaskAuto == 1
                // For example, a woman viewing another woman's profile gets true.
                sameGender.value = !areSelf && info.sex == CommonInfo.userInfo?.sex
                isFinish = true
                _otherUserInfo.value = info
                uiState.value = 6
            } else {
                toast(result.msg)
                // An errCode of 3 gives uiState 4; any other failure gives 3.
                uiState.value = if (result.errCode == 3) 4 else 3
            }
        }
    }

    /** Asks to see the photos unmasked (or masks them again). */
    fun openMask() {
        val info = _otherUserInfo.value ?: return
        // If the photos are already open, by an earlier request or by the owner's setting,
        // imageMask is published at once without asking the server.
        if (open.value == true || info.openMaskAuto == 1) {
            _maskImage.value = info.imageMask
            return
        }
        viewModelScope.launch {
            val result = catch { userRepository.openMask(info.appKey) }
            // An empty or missing answer counts as refused, just like a failure.
            if (result.getSuccess() && !result.data.isNullOrEmpty()) {
                _maskImage.value = result.data!!
            } else {
                vipPopMsg = result.msg
                _showVipPop.value = true
            }
        }
    }

    fun blackDeal() = blackDeal(uid, userAppKey)

    /**
     * The uid argument is unused, and a null appKey falls back to userAppKey. The request asks for
     * the opposite of isBlack, and the server's message is toasted either way.
     */
    fun blackDeal(uid: String?, appKey: String?) {
        viewModelScope.launch {
            val result = catch { userRepository.blackDeal(appKey ?: userAppKey, !isBlack) }
            if (result.getSuccess()) {
                isBlack = !isBlack
                _blackDeal.value = isBlack
            }
            toast(result.msg)
        }
    }

    /** How greeting the user goes: free, paid, or needing a membership. */
    fun getChatNumber() {
        val id = uid ?: return
        viewModelScope.launch {
            val result = catch { userRepository.getSeeNumCount(id) }
            // On success, seeMessage is stored and seeResult fires. A failure sends the whole
            // response to seeNumber, where its errCode can be read.
            if (result.getSuccess()) {
                seeMessage = result.data?.msg
                _seeResult.value = true
            } else {
                _seeNumber.value = result
            }
        }
    }

    /** Takes one of the greetings the user has left (or the one just paid for). */
    fun getChat(isAfterPay: Boolean = false) {
        val id = uid ?: return
        viewModelScope.launch {
            // isAfterPay picks the server call made after paying, instead of the one that spends a
            // remaining greeting.
            val result = catch { if (isAfterPay) userRepository.getSeeMsgAfterPay(id) else userRepository.getSeeNum(id) }
            if (result.getSuccess()) {
                seeMessage = result.data?.msg
                _seeResult.value = true
            } else {
                toast(result.msg)
            }
        }
    }

    /** How seeing the user's WeChat goes. */
    fun catWxNumber() {
        val id = uid ?: return
        viewModelScope.launch {
            val result = catch { userRepository.getWechatCount(id) }
            // A successful count check leads straight to getWechat; otherwise the failed response
            // goes to wxNumber.
            if (result.getSuccess()) getWechat() else _wxNumber.value = result
        }
    }

    /** Shows the user's WeChat, and greets them with it. */
    fun getWechat() {
        val id = uid ?: return
        viewModelScope.launch {
            val result = catch { userRepository.getWechat(id) }
            // seeWechatHi may get null if the reply has no data.
            if (result.getSuccess()) seeWechatHi.value = result.data?.msg else toast(result.msg)
        }
    }

    /**
     * The product joins the kind and the uid; for example, uid 42 gives "chat:42".
     */
    fun wxPaySee() = pay("chat:$uid", 0, null) { _paySeeResult.value = it }

    fun aliPaySee(activity: Activity) = pay("chat:$uid", 1, activity) { _paySeeResult.value = it }

    fun wxPayWx() = pay("wechat:$uid", 0, null) { if (it) getWechat() }

    fun aliPayWx(activity: Activity) = pay("wechat:$uid", 1, activity) { if (it) getWechat() }

    /** WeChat's answer arrives on "wx_pay_result"; Alipay answers here. */
    private fun pay(product: String, payType: Int, activity: Activity?, paid: (Boolean) -> Unit) {
        viewModelScope.launch {
            val result = catch { moneyRepository.createOrder(product, payType) }
            val order = result.data
            // Without an order nothing is paid, and only the message is shown.
            if (!result.getSuccess() || order == null) {
                toast(result.msg)
                return@launch
            }
            // A null activity selects WeChat; on this path paid is not called.
            if (activity == null) {
                if (!PayUtils.wxPay(MeetYouApplication.getInstance().iWxApi, order)) toast("请先安装微信")
            } else {
                // Alipay runs on the IO dispatcher. Afterwards the server's isPaid decides done,
                // and a failed check counts as unpaid.
                withContext(Dispatchers.IO) { PayUtils.aliPay(activity, order) }
                val done = catch { moneyRepository.isPaid(order.orderId) }.data == true
                if (!done) toast("支付未完成")
                paid(done)
            }
        }
    }
}

/**
 * Builds the view model with its three repositories, whatever modelClass is asked for.
 */
class OtherUserInfoViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OtherUserInfoViewModel(
        InjectorFactory.provideFindRepository(), InjectorFactory.provideUserRepository(), InjectorFactory.provideMoneyRepository()
    ) as T
}
