/*
 * Checks the check-in tab, the page for one spot, and the check-in history against the test
 * server's checkIns list. checkIns counts one user's rows on the server, and the tests use that
 * count to tell a successful check-in from a refused one. Check-ins succeed near the position and
 * are refused far away, or once the daily limit is reached.
 */
package com.melsatix.core

import com.melsatix.core.bean.FindSearch
import com.melsatix.core.ui.sweetBeauty.mark.FgtSpotMark
import host.MeetYouTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

class MarkTest : MeetYouTest() {

    private fun checkIns(uid: String) = server.checkIns.count { it["uid"].asString == uid }

    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    fun theTabListsTheSpotsNearThePositionPageByPageToTheEnd() {
        signIn("13800000001")
        host.waitForText("没有更多了")
        val spots = listOf("蜀大侠火锅", "太古里酒店", "宽窄巷子", "锦里古街", "九眼桥酒吧街", "四川大学", "都江堰")
        val rows = texts().filter { row -> spots.any { it in row } }
        // Each row must match exactly one spot, and the rows must come in the listed order.
        assertEquals(spots, rows.map { row -> spots.single { it in row } })
        assertTrue(rows.single { "宽窄巷子" in it }.endsWith("小雨等2人打卡过这里"))
    }

    @Test
    fun aCheckInNearSucceedsAFarOneIsRefusedAndSoIsOnePastTheDailyLimit() {
        signIn("13800000002")
        host.waitForText("宽窄巷子")
        host.tap("景点打卡")
        host.waitForText("都江堰")
        host.tap("景点打卡")
        host.waitForText("打卡成功")
        // After the first successful check-in, user 1002 has two rows on the server.
        assertEquals(2, checkIns("1002"))

        // nth = 2 taps the third check-in button, on a spot too far away. The refusal shows a
        // prompt and adds no row.
        host.tap("景点打卡", nth = 2)
        host.waitForText("热门地点漫游打卡，加油机会倍增")
        assertEquals(2, checkIns("1002"))
        host.tap("关闭")

        host.tap("景点打卡")
        host.waitFor(what = "the second") { checkIns("1002") == 3 }
        host.tap("景点打卡")
        host.waitFor(what = "the third") { checkIns("1002") == 4 }
        host.tap("景点打卡")
        // After the count reaches 4, another check-in is refused with the daily-limit message and
        // the count stays at 4.
        host.waitForText("今日打卡次数已达上限")
        assertEquals(4, checkIns("1002"))
    }

    @Test
    fun theSpotPageListsWhoCheckedInThereAndOpensTheirProfile() {
        signIn("13800000002")
        host.waitForText("宽窄巷子")
        host.tap("宽窄巷子")
        host.waitForText("晴天")
        assertTrue(texts().containsAll(listOf("宽窄巷子", "四川成都青羊区金河路口", "1.7km")))
        // Visitor rows end in the same phrase, and the name is the text before the first space.
        assertEquals(listOf("晴天", "小雨"), texts().filter { it.endsWith("她最近也到过这里噢～ header") }.map { it.substringBefore(" ") })
        host.tap("小雨")
        host.waitForText("个人相册")
    }

    @Test
    fun aSpotPageMadeAgainKeepsItsOwnSpot() {
        signIn("13800000002")
        host.waitForText("宽窄巷子")
        host.tap("宽窄巷子")
        host.waitForText("晴天")
        // Another page is made (as its caller does before showing it); then this one is made again.
        FgtSpotMark.newInstance(FindSearch(name = "都江堰", cityName = "成都"))
        host.recreate()
        host.waitForText("晴天")
        assertTrue(texts().containsAll(listOf("宽窄巷子", "四川成都青羊区金河路口")))
        assertTrue("都江堰" !in texts())
    }

    @Test
    fun theHistoryShowsACheckInAndDeletesIt() {
        signIn("13800000001")
        host.tap("我的")
        host.tap("打卡足迹")
        host.waitForText("宽窄巷子")
        // The more button opens the delete option, and the confirmation sends the deletion to the
        // server.
        host.tap("more")
        host.tap("确定")
        host.waitFor(what = "the deletion") { checkIns("1001") == 0 }
        host.waitFor(what = "the row to go") { "宽窄巷子" !in texts() }
    }
}
