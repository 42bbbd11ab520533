/*
 * What the user pays for: orders for each product (the memberships, the wallet, one more chat or a contact),
 * and whether an order is paid.
 */
package com.melsatix.core.data

import com.melsatix.core.data.net.IApi

class MoneyRepository(private val api: IApi) {

    /** An order for [product], paid by WeChat (payType 0) or Alipay (1). */
    suspend fun createOrder(product: String, payType: Int) = api.createOrder(product, payType)

    suspend fun isPaid(orderId: String) = api.orderStatus(orderId)

    suspend fun getVipItems() = api.getVipItems()

    suspend fun getWaitMessage() = api.getWaitMessage()

    /** Orders that pay for one more chat with [uid]. */
    suspend fun msgUserOrderWxPay(uid: String) = createOrder("chat:$uid", 0)

    suspend fun msgUserOrderAliPay(uid: String) = createOrder("chat:$uid", 1)
}
