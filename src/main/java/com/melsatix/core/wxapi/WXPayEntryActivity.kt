/*
 * Where WeChat hands back the outcome of a payment: posted as true (paid) or false on "wx_pay_result".
 */
package com.melsatix.core.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.event.EventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat opens this activity to deliver results; each one is handled and the activity finishes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MeetYouApplication.getInstance().iWxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the old one before handling, so intent matches what is being
        // handled.
        setIntent(intent)
        MeetYouApplication.getInstance().iWxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK posts true and any other code posts false; WechatViewModel reacts only when
            // it started the payment.
            EventBus.getInstance().withPay("wx_pay_result").postValue(resp.errCode == BaseResp.ErrCode.ERR_OK)
        }
        // Finishes after every response, whether it is a payment or not.
        finish()
    }
}
