/*
 * Stand-in for the Alipay SDK's PayTask (payments), which Maven Central doesn't serve: the payment service
 * can't be had here, so every payment answers that it was not made (resultStatus 4000).
 */
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "4000", "memo" to "支付未完成", "result" to "")
}
