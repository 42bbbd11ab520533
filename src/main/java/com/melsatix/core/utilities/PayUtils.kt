/*
 * Hands an order to the way of paying: WeChat's app (whose answer comes back through WXPayEntryActivity) or
 * Alipay's SDK (which answers at once).
 */
package com.melsatix.core.utilities

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.melsatix.core.bean.PayOrder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

object PayUtils {

    /** Asks WeChat to pay [order]; false when WeChat could not be asked. */
    fun wxPay(api: IWXAPI, order: PayOrder): Boolean {
        val req = PayReq().apply {
            appId = order.appId
            partnerId = order.partnerId
            prepayId = order.prepayId
            packageValue = order.packageValue
            nonceStr = order.nonceStr
            timeStamp = order.timeStamp
            sign = order.sign
        }
        return api.sendReq(req)
    }

    /** Pays [order] with Alipay, blocking until it answers; true when it reports the payment made ("9000"). */
    fun aliPay(activity: Activity, order: PayOrder): Boolean =
        PayTask(activity).payV2(order.orderInfo, true)["resultStatus"] == "9000"
}
