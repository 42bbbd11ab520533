/*
 * Opens the find screens directly, through Intents, AtyContainer or a static start method, then
 * checks both the screens and the test server's records. writeATask is shared by three tests. Its
 * beforeTheCount hook runs between typing the content and typing the count, so one test can change
 * the form midway. Some tests set server data before signIn, such as a wallet balance or a diamond
 * account, because what the app shows depends on the user it loads. The invitation test signs out
 * in the app and signs in as the other user, so both sides of the exchange run in one test.
 */
package com.melsatix.core

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.fragment.app.FragmentActivity
import com.melsatix.core.bean.MeetVideoListItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.ui.see.MeetListFragment
import com.melsatix.core.ui.user.OneInvActivity
import com.melsatix.core.ui.user.OneInvCreateActivity
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.ui.see.MeetVideoDetailActivity
import com.melsatix.core.ui.vip.DiamondVipActivity
import com.melsatix.core.ui.find.FindSearchActivity
import com.melsatix.core.ui.find.fragment.FindTaskFragment
import com.melsatix.core.ui.find.task.SendFindTaskActivity
import host.MeetYouTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import solbevel.solution.audio.wav.WavRecorder
import java.util.Locale

/** The find screens, which nothing in this version opens: started with their extras, as their callers would. */
class FindTest : MeetYouTest() {

    /** 阿杰 opens the tasks he may offer. */
    private fun openTheOffers() {
        // 13800000002 is the phone number for the server's user 1002, whose records the tests
        // below inspect.
        signIn("13800000002")
        host.launch(SendFindTaskActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), SendFindTaskActivity::class.java))
    }

    /** 阿杰 writes his own task and sends it; [beforeTheCount] runs once its content is typed. */
    private fun writeATask(beforeTheCount: () -> Unit = {}) {
        openTheOffers()
        host.tap("自定义任务")
        host.type("任务内容", "陪我逛宽窄巷子")
        beforeTheCount()
        host.type("人数", "2")
        host.type("每人红包金额(元)", "5")
        host.tap("发布")
    }

    @Test
    fun aTaskPaidFromTheWalletIsPublished() {
        // The balance is raised before signing in, so the wallet can cover 2 people × 5 yuan = 10
        // and leaves 100 − 10 = 90.
        server.users.getValue("1002").addProperty("balance", 100.0)
        writeATask()
        host.waitFor(what = "the task") { server.tasks.any { it["content"].asString == "陪我逛宽窄巷子" } }
        val task = server.tasks.single { it["content"].asString == "陪我逛宽窄巷子" }
        assertEquals(listOf("1002", "2"), listOf(task["uid"].asString, task["peopleNum"].asString))
        assertEquals(90.0, server.users.getValue("1002")["balance"].asDouble, 0.0)
    }

    @Test
    fun aTaskWhoseContentWasClearedAsksForItAgain() {
        server.users.getValue("1002").addProperty("balance", 100.0)
        // The hook empties the content after it was typed, so the form is sent with a count and an
        // amount but no content.
        writeATask { host.type("任务内容", "") }
        host.waitForText("请输入任务内容")
        // The check matches on uid and peopleNum because the content is blank and cannot identify
        // the task.
        assertTrue(server.tasks.none { it["uid"].asString == "1002" && it["peopleNum"].asInt == 2 })
    }

    @Test
    fun aTaskTheWalletCannotPayAsksForTheRestAndStaysUnpublishedUnpaid() {
        // With the balance left unchanged, the app asks for payment of the ￥10.0 total (2 × 5). An
        // unfinished payment must leave no task on the server.
        writeATask()
        host.waitForText("￥10.0")
        host.tap("立即支付")
        host.waitForText("支付未完成")
        assertTrue(server.tasks.none { it["content"].asString == "陪我逛宽窄巷子" })
    }

    @Test
    fun aTextReviewIsSentFromTheCommentLayerAndShownUnderTheTask() {
        signIn("13800000001")
        AtyContainer.start(FindTaskFragment())
        host.waitForText("评论")
        host.tap("评论")
        host.type("说点什么吧", "我也想去")
        host.tap("发送")
        host.waitForText("评论成功")
        host.waitForText("我也想去")
        // Exactly one row may contain the review, so a review shown twice fails, and the full text
        // list is printed when it does.
        assertEquals(texts().toString(), 1, texts().count { it.contains("我也想去") })

        // A recording still going when the layer closes stops with it.
        host.tap("评论")
        host.tap("语音")
        host.tap("录音")
        // The recorder is a singleton, so its isRecording flag can be checked from the test.
        assertTrue(WavRecorder.getInstance().isRecording)
        // Closing the layer with back must stop the recording, which the wait below checks.
        host.back()
        host.waitFor(what = "the recording to stop") { !WavRecorder.getInstance().isRecording }
    }

    @Test
    fun theRewardsReadTheSameWhereTheDecimalMarkIsAComma() {
        val locale = Locale.getDefault()
        // In the German locale the decimal mark is a comma, so this shows whether the reward is
        // formatted by locale. The finally block restores the old locale so later tests are not
        // affected.
        Locale.setDefault(Locale.GERMANY)
        try {
            openTheOffers()
            host.waitForText("约我一起吃顿饭  ¥50")
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun placesOfTheCityAreSearchedByKindAndName() {
        signIn("13800000002")
        host.waitForText("宽窄巷子")
        // The search page takes its city from the extra, which is read only after the home list
        // has shown.
        host.launch(FindSearchActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), FindSearchActivity::class.java)
            .putExtra("city", CommonInfo.city))
        host.waitForText("锦里古街")
        // Place rows end in a distance in km, and the place name is the text before the first
        // space.
        val places = { texts().filter { it.endsWith("km") }.map { it.substringBefore(" ") } }
        assertEquals(listOf("宽窄巷子", "锦里古街", "都江堰"), places())
        host.type("搜索地点", "锦里")
        host.waitFor(what = "the search") { places() == listOf("锦里古街") }
        // The search field is found by the text it now shows, and typing an empty string clears
        // the query before the food kind is tapped.
        host.type("锦里", "")
        host.tap("美食")
        host.waitFor(what = "the food places") { places() == listOf("蜀大侠火锅") }
    }

    @Test
    fun anInvitationFromAProfileIsAcceptedByWhoGotIt() {
        signIn("13800000002")
        host.launch(OtherUserInfoActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), OtherUserInfoActivity::class.java)
            .putExtra("uid", "1001").putExtra("atyTitle", "小雨"))
        host.waitForText("约她")
        host.tap("约她")
        host.waitFor(what = "the invitation form") { host.activity is OneInvCreateActivity }
        host.tap("日期")
        host.tap("确定")
        host.tap("发布")
        host.waitForText("邀约已发出")
        // Once the invitation is sent, its button is no longer shown on the profile.
        assertTrue("约她" !in texts())

        // Signing out in the app and signing in as 1001 lets the receiving user accept the
        // invitation in the same test.
        host.back()
        host.tap("我的")
        host.tap("我的设置")
        host.tap("退出登录")
        host.tap("确定")
        signIn("13800000001")
        host.launch(OneInvActivity::class.java)
        host.waitForText("阿杰")
        host.tap("接受")
        host.waitFor(what = "the chat") { host.activity is ChatActivity }
        host.waitForText("我接受了你的邀约，一起去吧！")
    }

    private fun openAjiesVideo() {
        // The page gets a one-item list and starts at index 0. The video's address is built from
        // the test server's base URL.
        MeetVideoDetailActivity.start(host.activity as FragmentActivity, false,
            listOf(MeetVideoListItem("1002", "k1002", "阿杰", "", 1, server.start() + "files/v1002.mp4")), 0)
        host.waitFor(what = "the video page") { host.activity is MeetVideoDetailActivity }
    }

    @Test
    fun theVideoPageAsksWhoIsNoDiamondMemberToUnlockIt() {
        signIn("13800000001")
        openAjiesVideo()
        // An account that is not a diamond member is shown both ways to unlock the video.
        assertTrue(texts().containsAll(listOf("上传视频，解锁观看", "开通钻石会员，免费观看")))
        host.tap("开通钻石会员，免费观看")
        host.waitFor(what = "the membership page") { host.activity is DiamondVipActivity }
    }

    @Test
    fun aDiamondMemberWatchesWithoutTheOverlay() {
        // The account signed in here is a diamond member, so the unlock overlay must not be shown.
        signIn("13800000005")
        openAjiesVideo()
        assertTrue("上传视频，解锁观看" !in texts())
    }

    @Test
    fun theMeetListLoadsAndAGreetingOpensTheChatWithIt() {
        signIn("13800000002")
        AtyContainer.start(MeetListFragment.newInstance(0))
        host.waitForText("没有更多了～")
        // Filtering by the four names keeps their order on screen, and leaving 大伟 out of the
        // expected list shows that user is not listed.
        assertEquals(listOf("小雨", "Lily", "晴天"), texts().filter { it in listOf("小雨", "Lily", "晴天", "大伟") })
        host.tap("打招呼")
        host.waitFor(what = "the chat") { host.activity is ChatActivity }
        host.waitForText("你好，很高兴认识你～")
        assertTrue("Lily" in texts())
    }
}
