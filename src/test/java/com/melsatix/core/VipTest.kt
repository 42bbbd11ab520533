/*
 * Covers the membership pages. A signed-in user opens the diamond or verified-member page, picks a
 * plan and pays, and the stub server's isPaid answer decides the outcome. Each test then checks
 * the page shown and CommonInfo's membership state, and sometimes the server's stored vipLevel.
 */
package com.melsatix.core

import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.ui.vip.NormalVipActivity
import com.melsatix.core.utilities.SupportUtil
import host.MeetYouTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VipTest : MeetYouTest() {

    /**
     * Reaches the diamond page from the 我的 tab through the ordinary-user membership label.
     */
    private fun openDiamondPage() {
        signIn("13800000001")
        host.tap("我的")
        host.waitForText("当前会员:普通用户")
        host.tap("当前会员")
        host.waitForText("立即升级")
    }

    @Test
    fun theDiamondPlansAreOfferedAndTheChosenOneIsPriced() {
        openDiamondPage()
        assertTrue(host.activity is DiamondVipActivity)
        // Each plan's texts join into one label: duration, daily price, total, and a tag on the
        // three-month plan.
        assertTrue(texts().containsAll(listOf("1个月 ¥1.63/天 ¥49", "3个月 ¥1.10/天 ¥99 最多购买", "12个月 ¥0.55/天 ¥199")))
        host.tap("立即升级")
        // The three-month plan is the one chosen when the page opens, so its ¥99 is priced first.
        assertTrue("￥99" in texts())
        host.tap("关闭")
        host.tap("12个月")
        host.tap("立即升级")
        assertTrue("￥199" in texts())
    }

    @Test
    fun anUnpaidDiamondOrderLeavesTheUserAsShe() {
        openDiamondPage()
        host.tap("立即升级")
        host.tap("立即支付")
        host.waitForText("支付未完成")
        assertTrue(host.activity is DiamondVipActivity)
        assertFalse(CommonInfo.isDiamondVip())
        // The server's record keyed "1001" keeps vipLevel 0 after the unpaid order.
        assertEquals(0, server.users.getValue("1001")["vipLevel"].asInt)
    }

    @Test
    fun aPaidDiamondOrderMakesHerADiamondMember() {
        openDiamondPage()
        // Set before paying, so the order status reads as paid.
        server.isPaid = { true }
        host.tap("立即升级")
        host.tap("立即支付")
        host.waitForText("开通vip成功")
        // A paid order closes the diamond page back to the home screen.
        assertTrue(host.activity is MainActivity)
        assertTrue(CommonInfo.isDiamondVip())
        host.waitForText("当前会员:钻石会员")
    }

    @Test
    fun theVerifiedMembershipIsOfferedToWhoIsNoneAndPaidForWhenPaid() {
        signIn("13800000001")
        host.waitForText("成都")
        host.tap("成都")
        host.tap("升级")
        assertTrue(host.activity is NormalVipActivity)
        assertTrue(texts().containsAll(listOf("认证会员", "永久认证会员", "原价¥299")))
        host.tap("立即认证")
        host.tap("立即支付")
        host.waitForText("支付未完成")
        assertFalse(CommonInfo.isNormalVip())

        // The same page is paid again after a failed attempt, now with the server answering paid.
        server.isPaid = { true }
        host.tap("立即认证")
        host.tap("立即支付")
        host.waitFor(what = "the page to close") { host.activity is MainActivity }
        assertTrue(CommonInfo.isNormalVip())
    }

    @Test
    fun withoutItsPriceTheVerificationIsNotOfferedForPayment() {
        // With no verification price from the server, the pay button never appears.
        server.verificationPrice = null
        signIn("13800000001")
        host.waitForText("成都")
        host.tap("成都")
        host.tap("升级")
        host.tap("立即认证")
        assertTrue(host.activity is NormalVipActivity)
        assertTrue("立即支付" !in texts())
    }

    @Test
    fun aVerifiedMemberIsOnlyToldWhy() {
        signIn("13800000002")
        // Calls the pay entry directly; for this already verified user it shows only the given
        // reason and a dismiss button.
        SupportUtil.showNormalVipPayPage(host.activity, "开通钻石会员，随时揭开任意用户面具")
        host.settle()
        assertTrue(texts().containsAll(listOf("开通钻石会员，随时揭开任意用户面具", "知道了")))
        host.tap("知道了")
        assertTrue(host.activity is MainActivity)
        assertFalse("知道了" in texts())
    }
}
