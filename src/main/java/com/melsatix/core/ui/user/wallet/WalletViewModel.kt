/*
 * The wallet: topping it up by the amount a payment needs, with the ways of paying the server offers.
 */
package com.melsatix.core.ui.user.wallet

import android.app.Activity
import android.app.Application
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.viewmodel.InjectorFactory
import com.melsatix.core.viewmodel.PayViewModel

class WalletViewModel(@Suppress("UNUSED_PARAMETER") application: Application) : PayViewModel(InjectorFactory.provideMoneyRepository()) {

    /** Offers to pay [money] into the wallet; the outcome comes on aliPaySuccess. */
    fun showChargePayDialog(activity: Activity, money: String) {
        PopUtil.showPayDialog(activity, money, null, { show() }) { type ->
            if (type == 0) wxPay("charge:$money") else aliPay("charge:$money", activity)
        }
    }
}
