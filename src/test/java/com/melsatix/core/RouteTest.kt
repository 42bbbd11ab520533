/*
 * Checks the route tab: praise and joining, the new-route wizard, deleting a route, and the date
 * rules. Routes and joins are read from the test server. The date tests build the expected labels
 * with the same yyyy 年 MM 月 dd 日 format, counting days from today. find searches a dialog's views
 * for its DatePicker, so pick can set a date directly. As the taps show, nth counts from zero, so
 * nth = 1 is the second match.
 */
package com.melsatix.core

import android.widget.DatePicker
import android.view.View
import android.view.ViewGroup
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.ui.vip.NormalVipActivity
import host.MeetYouTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class RouteTest : MeetYouTest() {

    /**
     * Filters the server's routes to those with the given uid.
     */
    private fun routesOf(uid: String) = server.routes.filter { it["uid"].asString == uid }

    /** 阿杰 starts the wizard from the route tab and chooses Chengdu; the spot page shows the day. */
    private fun startARouteToChengdu() {
        signIn("13800000002")
        host.tap("行程")
        host.tap("添加行程")
        host.tap("下一步")
        host.tap("成都")
        host.tap("下一步")
        host.tap("点击添加")
    }

    @Test
    fun praiseCountsAndJoiningOpensTheChatWithTheRoutesOwner() {
        signIn("13800000002")
        host.tap("行程")
        host.waitForText("我想报名")
        // The praise button counts on tap, and its label shows the count in parentheses.
        host.tap("路线不错", nth = 1)
        host.waitForText("(1)路线不错")
        host.tap("我想报名")
        host.waitFor(what = "the chat") { host.activity is ChatActivity }
        assertTrue("小雨" in texts())
        // Joining records one pair: the user who joined and the group of 1001's only route.
        assertEquals(setOf("1002" to routesOf("1001").single()["group"].asString), server.joins)
    }

    @Test
    fun theGreetingOfAJoinGoesAsATextAfterAHistoryTallerThanTheScreen() {
        signIn("13800000002")
        val heard = CopyOnWriteArrayList<String>()
        val xiaoyu = signInElsewhere("k1001", "t1001", heard)
        // Twenty messages from 1001 make the chat history taller than the screen before the join
        // greeting is sent.
        repeat(20) { xiaoyu.send("""{"type":2,"msgType":1,"toid":"k1002","data":"第${it}条","flag":"h$it"}""") }
        host.tap("消息")
        host.waitForText("第19条", 30)
        host.tap("行程")
        host.waitForText("我想报名")
        host.tap("我想报名")
        host.waitFor(what = "小雨 to hear the greeting") { heard.any { "考虑加队友一起出行吗" in it } }
        // The greeting must go out as a plain text message, with msgType 1.
        assertTrue(heard.single { "考虑加队友一起出行吗" in it }.contains("\"msgType\":1"))
    }

    @Test
    fun aManWithoutTheVerifiedMembershipIsOfferedItWhenJoining() {
        // vipLevel 0 is set before sign-in, so the app loads 1002 without the verified membership.
        server.users.getValue("1002").addProperty("vipLevel", 0)
        signIn("13800000002")
        host.tap("行程")
        host.waitForText("我想报名")
        host.tap("我想报名")
        host.waitForText("认证会员可增加报名次数")
        host.tap("升级")
        host.waitFor(what = "the membership page") { host.activity is NormalVipActivity }
        assertTrue(server.joins.isEmpty())
    }

    @Test
    fun theWizardPublishesARouteThatTheListAndMyRoutesShow() {
        startARouteToChengdu()
        host.tap("宽窄巷子")
        host.tap("锦里古街")
        host.back()
        host.tap("发布")
        host.waitFor(what = "the list") { host.activity is MainActivity }
        // The route's legs keep the order in which the spots were chosen.
        val legs = routesOf("1002").single()["legs"].asJsonArray.map { it.asJsonObject["to"].asString }
        assertEquals(listOf("宽窄巷子", "锦里古街"), legs)
        // Pulling down reloads the list, which then shows the new route with its spots joined by "
        // | ".
        host.pullDown()
        host.waitForText("阿杰")
        assertTrue(texts().any { it == "宽窄巷子 | 锦里古街" })

        host.tap("我的")
        host.tap("行程攻略")
        host.waitForText("宽窄巷子 | 锦里古街")
    }

    @Test
    fun aCityWithoutSpotsShowsNoneOfTheCityBefore() {
        signIn("13800000002")
        host.tap("行程")
        host.tap("添加行程")
        host.tap("下一步")
        host.tap("成都")
        host.tap("西南")
        host.tap("昆明")
        host.tap("下一步")
        host.tap("点击添加")
        host.waitForText("宽窄巷子")
        host.tap("昆明")
        // Switching to a city with no spots must clear the previous city's spots, not leave them
        // shown.
        host.waitFor(what = "Chengdu's spots to go") { "宽窄巷子" !in texts() }
    }

    @Test
    fun aSixthSpotOnADayIsRefused() {
        startARouteToChengdu()
        listOf("宽窄巷子", "锦里古街", "九眼桥酒吧街", "四川大学", "蜀大侠火锅").forEach { host.tap(it) }
        host.tap("太古里酒店")
        // Five spots fill the day, so a sixth is refused with the daily-limit message.
        host.waitForText("一天最多添加5个景点")
    }

    @Test
    fun myRouteIsDeletedAfterConfirming() {
        signIn("13800000001")
        host.tap("我的")
        host.tap("行程攻略")
        host.waitForText("乐山大佛")
        host.tap("more")
        host.tap("确定")
        host.waitFor(what = "the deletion") { routesOf("1001").isEmpty() }
        host.waitFor(what = "the card to go") { "乐山大佛" !in texts() }
    }

    @Test
    fun theReturnIsAtMostFifteenDaysAfterTheDeparture() {
        signIn("13800000002")
        host.tap("行程")
        host.tap("添加行程")
        val dates = texts().filter { it.endsWith(" 日") }
        // dates[1] is the return date, and nth = 1 picks the second matching text.
        host.tap(dates[1], nth = 1)
        val picker = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val wanted = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 30) }
        picker.updateDate(wanted.get(Calendar.YEAR), wanted.get(Calendar.MONTH), wanted.get(Calendar.DAY_OF_MONTH))
        host.tap("确定")
        // Asking for a return 30 days out is capped at 15 days after a departure of today.
        val latest = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 15) }
        val shown = SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.CHINA).format(latest.time)
        assertEquals(listOf(dates[0], shown), texts().filter { it.endsWith(" 日") })
    }

    private fun day(after: Int): String = SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.CHINA)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, after) }.time)

    /** Sets the picker that shows to [after] days from today and confirms it. */
    private fun pick(after: Int) {
        val wanted = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, after) }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!
            .updateDate(wanted.get(Calendar.YEAR), wanted.get(Calendar.MONTH), wanted.get(Calendar.DAY_OF_MONTH))
        host.tap("确定")
    }

    @Test
    fun aLaterDepartureMovesTheReturnAndItsLimit() {
        signIn("13800000002")
        host.tap("行程")
        host.tap("添加行程")
        // Both dates show today, so nth = 1 opens the return date, which is confirmed unchanged.
        host.tap(day(0), nth = 1)
        host.tap("确定")
        host.tap(day(0))
        pick(5)
        // Moving the departure to day 5 also moves the return to day 5.
        assertEquals(listOf(day(5), day(5)), texts().filter { it.endsWith(" 日") })
        host.tap(day(5), nth = 1)
        pick(30)
        // A return chosen at day 30 is capped at 5 + 15 = day 20.
        assertEquals(listOf(day(5), day(20)), texts().filter { it.endsWith(" 日") })
    }

    @Test
    fun theLegsFollowTheDaysWhicheverGotItsSpotFirst() {
        signIn("13800000002")
        host.tap("行程")
        host.tap("添加行程")
        host.tap(day(0), nth = 1)
        pick(1)
        host.tap("下一步")
        host.tap("成都")
        host.tap("下一步")
        // The spot for the second day is added first. The legs must still follow day order, with
        // the second leg starting at 宽窄巷子.
        host.tap("点击添加", nth = 1)
        host.tap("锦里古街")
        host.back()
        host.tap("点击添加")
        host.tap("宽窄巷子")
        host.back()
        host.tap("发布")
        host.waitFor(what = "the route") { routesOf("1002").isNotEmpty() }
        val legs = routesOf("1002").single()["legs"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("宽窄巷子", "锦里古街"), legs.map { it["to"].asString })
        assertEquals("宽窄巷子", legs[1]["from"].asString)
    }

    /**
     * Searches depth-first and returns the first DatePicker found, or null when the view tree has
     * none.
     */
    private fun find(view: View): DatePicker? = view as? DatePicker
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
}
