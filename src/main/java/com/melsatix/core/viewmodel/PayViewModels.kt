/*
 * The payment screens: the diamond membership's plans, the verified membership (paid at registration or
 * later), and topping up the wallet. Each makes an order on the server, hands it to WeChat or Alipay and, once
 * the way of paying answers, asks the server whether the order is paid: that answer is the one that counts.
 */
package com.melsatix.core.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.bean.PayOrder
import com.melsatix.core.bean.VipItem
import com.melsatix.core.bean.WaitMessage
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.MoneyRepository
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.PayUtils
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.catch
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** Pays for [product] and tells whether the server holds it paid. */
open class PayViewModel(protected val moneyRepository: MoneyRepository) : BaseLoadingViewModel() {
    private var orderId: String? = null

    private val _paySuccess = MutableLiveData<Boolean>()
    val paySuccess: LiveData<Boolean> = _paySuccess

    /** The Alipay outcome (and the WeChat one, which the screens hand on to it). */
    val aliPaySuccess = MutableLiveData<Boolean>()

    override fun netLoad() {}

    protected fun wxPay(product: String, api: IWXAPI = MeetYouApplication.getInstance().iWxApi) {
        order(product, 0) { order ->
            if (!PayUtils.wxPay(api, order)) {
                toast("请先安装微信")
                markFailed()
                _paySuccess.value = false
            }
        }
    }

    protected fun aliPay(product: String, activity: Activity) {
        order(product, 1) { order ->
            withContext(Dispatchers.IO) { PayUtils.aliPay(activity, order) }
            isPay()
        }
    }

    private fun order(product: String, payType: Int, pay: suspend (PayOrder) -> Unit) {
        viewModelScope.launch {
            val result = catch { moneyRepository.createOrder(product, payType) }
            val order = result.data
            if (result.getSuccess() && order != null) {
                orderId = order.orderId
                pay(order)
            } else {
                toast(result.msg)
            }
        }
    }

    /** Asks the server whether the last order is paid. */
    fun isPay() {
        val id = orderId ?: return
        viewModelScope.launch {
            val paid = catch { moneyRepository.isPaid(id) }.data == true
            val ctx = MeetYouApplication.instance
            if (paid) SupportUtil.mark(ctx, CommonInfo.currentMarkSuccessKey) else markFailed()
            if (!paid) toast("支付未完成")
            _paySuccess.value = paid
            aliPaySuccess.value = paid
        }
    }

    private fun markFailed() = SupportUtil.mark(MeetYouApplication.instance, CommonInfo.currentMarkFailKey)
}

class VipDescViewModel(moneyRepository: MoneyRepository) : PayViewModel(moneyRepository) {
    private var index = 1

    /** The plans, as the server offers them; the page shows them at once, so they are read as it opens. */
    val vipItems: List<VipItem> by lazy {
        runBlocking(Dispatchers.IO) { catch { moneyRepository.getVipItems() } }.data.orEmpty()
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun wxPay() = wxPay("diamond:$index")

    fun aliPay(activity: Activity) = aliPay("diamond:$index", activity)
}

/** The verified membership of a man. */
class WaitVerifyViewModel : PayViewModel(InjectorFactory.provideMoneyRepository()) {
    private val _waitMessage = MutableLiveData<WaitMessage>()
    val waitMessage: LiveData<WaitMessage> = _waitMessage

    override fun netLoad() {
        viewModelScope.launch {
            val result = catch { moneyRepository.getWaitMessage() }
            if (result.getSuccess()) _waitMessage.value = result.data else toast(result.msg)
        }
    }

    fun wxPay(api: IWXAPI) = wxPay("verify", api)

    fun aliPay(activity: Activity) = aliPay("verify", activity)
}

class VipDescViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VipDescViewModel(InjectorFactory.provideMoneyRepository()) as T
}

