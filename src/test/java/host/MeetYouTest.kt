/*
 * The base of MeetYou's tests: the app under Robolectric with its own Application, its stand-in server and the
 * device of the start command, what the last test left in the process forgotten, and signing in as a user does.
 */
package host

import androidx.test.core.app.ApplicationProvider
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.db.AppDatabase
import com.melsatix.core.data.net.RetrofitFactory
import com.melsatix.core.data.net.socket.OkhttpWebSocketClient
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.utilities.LocationLiveData
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.ui.welcome.SplashActivityWithLogic
import com.melsatix.core.viewmodel.ShareModeProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.MeetYouServer

@RunWith(RobolectricTestRunner::class)
@Config(application = MeetYouApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class MeetYouTest {
    val host = Host()
    lateinit var server: MeetYouServer

    @Before
    fun startMeetYou() {
        // The process outlives a test: its database, signed-in user, events, shared view models and location are the last test's.
        AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).clearAllTables()
        CommonInfo.userInfo = null
        EventBus.instance.clearAll()
        ShareModeProvider.getInstance().viewModelStore.clear()
        OkhttpWebSocketClient.getInstance().logout()
        LocationLiveData.doDestroy()
        // The clock starts again with each test, so the last click's time would make the first taps too fast.
        SupportUtil::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        Program.MEETYOU.startServers()
        server = Program.meetYouServer!!
    }

    @After
    fun stopServer() {
        elsewhere.forEach { it.close(1000, null) }
        runCatching { server.shutdown() }
    }

    private val elsewhere = mutableListOf<WebSocket>()

    /** Signs the user [appKey] in elsewhere, on the chat socket, until the test ends; what they hear goes to [heard]. */
    fun signInElsewhere(appKey: String, token: String, heard: MutableList<String>): WebSocket =
        OkHttpClient().newWebSocket(
            Request.Builder().url(RetrofitFactory.url.replaceFirst("http", "ws") + "shell/v1/socket")
                .header("appKey", appKey).header("token", token).build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { heard += text }
            }).also { elsewhere += it; host.settle() }

    fun texts() = host.items().map { it.text }

    /** Starts the app and signs in with [phone] and the code the server logged; a known user lands on the home screen. */
    fun signIn(phone: String, home: Boolean = true) {
        host.launch(SplashActivityWithLogic::class.java)
        host.waitFor(what = "the sign-in page") { host.items().any { it.type != null } }
        host.type(null, phone)
        host.tap("获取验证码")
        host.waitFor(what = "the code") { phone in server.codes }
        host.type(null, server.codes.getValue(phone))
        if (home) host.waitFor(what = "the home screen") { host.activity is MainActivity }
    }
}
