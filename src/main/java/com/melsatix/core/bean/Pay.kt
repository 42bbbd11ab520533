/*
 * Payments: the diamond membership plans, the price of the verified membership, and an order as the server
 * makes it for each way to pay.
 */
package com.melsatix.core.bean

/** A plan of the diamond membership: what it costs a day and in all; [label] marks the one most bought. */
data class VipItem(val index: Int, val name: String, val dayMoney: String, val money: String, val label: String = "")

/** What the verified membership costs. */
data class WaitMessage(val money: Money) {
    data class Money(val money: String)
}

/**
 * An order to pay: its id, and what the way to pay needs: WeChat's request fields, or Alipay's order string.
 */
data class PayOrder(
    val orderId: String,
    val appId: String = "",
    val partnerId: String = "",
    val prepayId: String = "",
    val packageValue: String = "",
    val nonceStr: String = "",
    val timeStamp: String = "",
    val sign: String = "",
    val orderInfo: String = ""
)
