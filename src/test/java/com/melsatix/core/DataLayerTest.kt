/*
 * Checks the data layer against the test server: code sign-in, saving and reloading a profile, a
 * paged place list, socket chat between two sessions, and the event bus's replaying and
 * non-replaying observers. Most tests call signIn first, then either drive screens through host or
 * call a repository from InjectorFactory inside runBlocking. Each test then checks CommonInfo or
 * what the server recorded. The chat test opens a second session with signInElsewhere, and that
 * session writes each frame it receives into a list the test reads.
 */
package com.melsatix.core

import androidx.lifecycle.Observer
import com.melsatix.core.bean.SendSocketMessage
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.net.socket.ISocketClient
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.ui.welcome.VerificationCodeActivity
import com.melsatix.core.viewmodel.InjectorFactory
import host.MeetYouTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

class DataLayerTest : MeetYouTest() {

    @Test
    fun signingInWithTheSentCodeReachesTheHomeScreen() {
        signIn("13800000001", home = false)
        host.waitFor { host.activity is MainActivity }
        // CommonInfo.userInfo holds the signed-in profile, so this nick shows the profile was
        // loaded after the code was accepted.
        assertEquals("小雨", CommonInfo.userInfo?.nick)
    }

    @Test
    fun aWrongCodeIsRefused() {
        host.launch(com.melsatix.core.ui.welcome.SplashActivityWithLogic::class.java)
        host.type(null, "13800000003")
        host.tap("获取验证码")
        // The server records each code it sends, keyed by phone number, so the test can read the
        // code that was sent.
        host.waitFor { "13800000003" in server.codes }
        val code = server.codes.getValue("13800000003")
        // Adding one and wrapping at 10000 always gives a different four-digit code: 0042 becomes
        // 0043 and 9999 becomes 0000.
        host.type(null, ((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        // A refused code must leave the app on the verification screen and leave no user stored.
        assertTrue(host.activity is VerificationCodeActivity)
        assertNull(CommonInfo.userInfo)
    }

    @Test
    fun aSavedProfileReadsBack() {
        signIn("13800000001")
        val repository = InjectorFactory.provideUserRepository()
        // The nick is changed on the object in CommonInfo before saving, so reading through
        // getUserInfo shows whether the server kept it.
        val user = CommonInfo.userInfo!!.apply { nick = "小雨点" }
        runBlocking {
            assertTrue(repository.saveUser(user).getSuccess())
            assertEquals("小雨点", repository.getUserInfo().data.nick)
        }
    }

    @Test
    fun aListPagesUntilTheServerHasNoMore() {
        signIn("13800000001")
        val repository = InjectorFactory.provideFindRepository()
        val names = mutableListOf<String>()
        runBlocking {
            var page = 1
            while (true) {
                // page++ sends the current page number and then moves on, so the first request
                // asks for page 1 with a page size of 4.
                val answer = repository.sweetBeautyMarkList("成都", 30.657, 104.066, page++, 4)
                // errCode 3 is the only way out of the loop, so a server that never answered it
                // would hang the test.
                if (answer.errCode == 3) break
                names += answer.data.map { it.name }
            }
        }
        assertEquals(listOf("蜀大侠火锅", "太古里酒店", "宽窄巷子", "锦里古街", "九眼桥酒吧街", "四川大学", "都江堰"), names)
    }

    @Test
    fun aMessageOnTheSocketReachesTheOtherUserAndIsKept() {
        signIn("13800000001")
        // A CopyOnWriteArrayList lets the second session append frames while the test thread reads
        // them in waitFor.
        val heard = CopyOnWriteArrayList<String>()
        val other = signInElsewhere("k1002", "t1002", heard)
        // The second account sends a text frame addressed to k1001, the account signed in on the
        // device.
        other.send("""{"type":2,"msgType":1,"toid":"k1001","data":"晚上好","flag":"f1"}""")
        val chats = InjectorFactory.provideChatRepository()
        host.waitFor(what = "the conversation") { chats.chatUsers().any { it.appKey == "k1002" } }
        val conversation = chats.chatUsers().single { it.appKey == "k1002" }
        // A newCount of 1 means the single incoming message is counted as unread in the
        // conversation list.
        assertEquals(listOf("阿杰", "晚上好", 1), listOf(conversation.nick, conversation.lastMessage, conversation.newCount))
        assertEquals(listOf("晚上好"), chats.history("k1002").map { it.data })

        // The reply goes out through the app's own socket client and must arrive in the other
        // session's frames.
        ISocketClient.createSocketClient().send(SendSocketMessage(2, toid = "k1002", data = "你好呀", flag = "f2"))
        host.waitFor(what = "the other user's message") { heard.any { "你好呀" in it } }
    }

    @Test
    fun theEventBusKeepsTheLastValueButACleanObserverOnlyHearsNewOnes() {
        val bus = EventBus.getInstance()
        // The value is posted before anyone observes, and settle lets the posted value be
        // delivered.
        bus.with<String>("news").postValue("old")
        host.settle(100)
        val all = mutableListOf<String>()
        val fresh = mutableListOf<String>()
        // The plain channel replays the held value "old" to a new observer, so all gets two
        // entries.
        bus.with<String>("news").observeForever(Observer { all += it })
        // withCleanPre on the same key skips the value held at subscription, so fresh hears only
        // "new".
        bus.withCleanPre<String>("news").observeForever(Observer { fresh += it })
        bus.with<String>("news").postValue("new")
        host.settle(100)
        assertEquals(listOf("old", "new"), all)
        assertEquals(listOf("new"), fresh)
        // clearAll drops the held value, so a fresh with() on the key has none and nothing more
        // reaches the observers.
        bus.clearAll()
        assertNull(bus.with<String>("news").value)
        assertFalse(all.size > 2)
    }
}
