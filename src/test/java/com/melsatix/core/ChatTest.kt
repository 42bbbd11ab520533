package com.melsatix.core

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.melsatix.core.data.net.socket.OkhttpWebSocketClient
import com.melsatix.core.ui.message.chat.ChatActivity
import host.MeetYouTest
import okhttp3.WebSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

class ChatTest : MeetYouTest() {
    /** What 阿杰 (k1002), signed in elsewhere, hears on his socket. */
    private val heard = CopyOnWriteArrayList<String>()
    private var other: WebSocket? = null

    private fun ajieSignsInElsewhere() {
        other = signInElsewhere("k1002", "t1002", heard)
    }

    /** 小雨 reads 阿杰's message from the messages tab: the chat opens at it. */
    private fun openChatWithAjie() {
        signIn("13800000001")
        ajieSignsInElsewhere()
        other!!.send("""{"type":2,"msgType":1,"toid":"k1001","data":"晚上好","flag":"f1"}""")
        host.tap("消息")
        host.waitForText("阿杰")
        assertTrue(texts().containsAll(listOf("阿杰", "晚上好", "1")))
        host.tap("阿杰")
        assertTrue(host.activity is ChatActivity)
    }

    private fun blackList() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE).getStringSet("black_list", null).orEmpty()

    @Test
    fun aTextIsListedUnreadThenReadAndAnsweredOverTheSocket() {
        openChatWithAjie()
        assertTrue("晚上好" in texts())
        host.type("说点什么吧", "你好呀")
        host.activity.findViewById<EditText>(R.id.etSend).onEditorAction(EditorInfo.IME_ACTION_SEND)
        host.waitFor(what = "阿杰 to hear it") { heard.any { "你好呀" in it } }
        host.waitForText("你好呀")
        host.back()
        host.waitForText("你好呀")
        assertFalse(texts().toString(), "1" in texts())
    }

    @Test
    fun aTextThatCannotGoIsMarkedFailed() {
        openChatWithAjie()
        OkhttpWebSocketClient.getInstance().logout()
        host.type("说点什么吧", "还在吗")
        host.activity.findViewById<EditText>(R.id.etSend).onEditorAction(EditorInfo.IME_ACTION_SEND)
        host.waitForText("发送失败")
        assertFalse(heard.any { "还在吗" in it })
    }

    @Test
    fun anImageIsUploadedAndSentAsAnImageMessage() {
        openChatWithAjie()
        host.tap("发送图片")
        host.tap("#3")
        host.tap("确定")
        host.waitFor(what = "阿杰 to get the image") { heard.any { "/files/u" in it } }
        assertTrue(heard.single { "/files/u" in it }.contains("\"msgType\":2"))
    }

    @Test
    fun blockingStopsHisMessagesUntilTheBlacklistScreenUnblocksHim() {
        openChatWithAjie()
        shadowOf(host.activity).clickMenuItem(R.id.menu_black_list)
        host.waitFor(what = "the blacklist") { "k1002" in blackList() }
        other!!.send("""{"type":2,"msgType":1,"toid":"k1001","data":"在吗","flag":"f2"}""")
        host.waitFor(what = "the refusal") { heard.any { "加入黑名单" in it } }

        host.back()
        host.tap("我的")
        host.tap("设置")
        host.tap("黑名单")
        host.waitForText("阿杰")
        host.tap("移除")
        host.waitFor(what = "the row to go") { "阿杰" !in texts() }
        assertFalse("k1002" in blackList())
    }

    @Test
    fun aProfileOfTheOtherSexOpensWithItsTabsAndOneOfTheSameSexDoesNot() {
        signIn("13800000002")
        host.tap("行程")
        host.waitFor(what = "the routes") { "#2" in texts() }
        host.tap("#2")
        host.waitForText("小雨")
        assertTrue(texts().containsAll(listOf("行程攻略", "打卡足迹", "个人相册")))
        host.back()
        host.tap("#1")
        host.waitForText("暂不支持查看对方主页")
    }
}
