/*
 * Checks the app's foundations: start-up and tracking of the shown activity, logging of a thread
 * that dies, AtyContainer hosting SupportFragment pages, the home tabs, a dialog's buttons, and
 * the WAV recorder. Page records each lifecycle callback the fragment library makes into a shared
 * list. The container test compares that list with the order in which pages are shown and hidden.
 * The recorder test reads the saved file's 44-byte RIFF header as little-endian values and
 * compares it with the file's length.
 */
package com.melsatix.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melsatix.core.ui.welcome.LoginActivity
import com.melsatix.core.ui.vip.NormalVipActivity
import host.MeetYouTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import solbevel.solution.audio.wav.WavRecorder
import solbevel.solution.fragmentation_kt.SupportFragment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class FoundationsTest : MeetYouTest() {

    /** A page that says its name and notes when the fragment library calls it. */
    class Page(private val name: String, private val calls: MutableList<String>) : SupportFragment() {
        /**
         * Each page is a single TextView holding its name, so texts() shows which page is on
         * screen.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(requireContext()).apply { text = name }

        /**
         * lazyInit, onVisible and onInvisible each add one entry, and the test compares the
         * entries in order.
         */
        override fun lazyInit() { calls += "$name lazyInit" }
        override fun onVisible() { calls += "$name visible" }
        override fun onInvisible() { calls += "$name invisible" }
    }

    @Test
    fun theApplicationStartsAndTracksTheShownActivity() {
        host.launch(com.melsatix.core.ui.welcome.SplashActivityWithLogic::class.java)
        assertTrue(texts().containsAll(listOf("手机号登录", "获取验证码")))
        // lastAty must point at the login screen the splash leads to, which shows the application
        // follows the shown activity.
        assertTrue(MeetYouApplication.getInstance().lastAty is LoginActivity)
    }

    @Test
    fun aThreadThatDiesIsReportedAndTheAppGoesOn() {
        host.launch(com.melsatix.core.ui.welcome.SplashActivityWithLogic::class.java)
        // join makes the thread finish before the log is read. The screen is then used again to
        // show the app kept running.
        Thread { throw IllegalStateException("lost") }.apply { start(); join() }
        assertTrue(ShadowLog.getLogsForTag("AndroidRuntime").any { it.throwable?.message == "lost" })
        host.type(null, "13800000001")
        host.tap("获取验证码")
        host.waitForText("输入验证码")
    }

    @Test
    fun aContainerShowsItsFragmentAndTheLibraryTellsItWhenItIsSeen() {
        host.launch(com.melsatix.core.ui.welcome.SplashActivityWithLogic::class.java)
        val calls = mutableListOf<String>()
        val first = Page("first", calls)
        AtyContainer.start(first)
        host.settle()
        assertTrue(host.activity is AtyContainer)
        assertTrue("first" in texts())
        first.start(Page("second", calls))
        host.settle()
        assertEquals(listOf("second"), texts())
        host.back()
        assertEquals(listOf("first"), texts())
        // Starting the second page hides the first before the second is set up. Going back shows
        // the first again without a second lazyInit.
        assertEquals(listOf("first lazyInit", "first visible", "first invisible", "second lazyInit", "second visible",
            "second invisible", "first visible"), calls)

        // Two pages started at once get a container each, in order.
        AtyContainer.start(Page("third", calls))
        AtyContainer.start(Page("fourth", calls))
        host.settle()
        assertEquals(listOf("fourth"), texts())
        host.back()
        assertEquals(listOf("third"), texts())
    }

    @Test
    fun theHomeScreenSwitchesBetweenItsTabs() {
        signIn("13800000001")
        host.waitForText("景点打卡")
        host.tap("行程")
        host.waitForText("添加行程")
        // Each tab switch must hide the previous tab's content, not just add the new one.
        assertFalse("景点打卡" in texts())
        host.tap("我的")
        host.waitForText("我的设置")
        assertFalse("添加行程" in texts())
        host.tap("打卡")
        assertTrue("景点打卡" in texts())
    }

    @Test
    fun aDialogRunsItsButtonAndItsCloseIconOnlyCloses() {
        signIn("13800000001")
        host.waitForText("成都")
        host.tap("成都")
        assertTrue("认证会员可筛选城市" in texts())
        // The close icon must only close the dialog, without running the upgrade action that the
        // second try below checks.
        host.tap("关闭")
        assertFalse(texts().toString(), "认证会员可筛选城市" in texts())
        host.tap("成都")
        host.tap("升级")
        assertTrue(host.activity is NormalVipActivity)
    }

    @Test
    fun theRecorderWritesAWavWhoseHeaderMatchesItsDataAndReportsItsStates() {
        host.launch(com.melsatix.core.ui.welcome.SplashActivityWithLogic::class.java)
        val states = mutableListOf<WavRecorder.WavRecordState>()
        val recorder = WavRecorder.getInstance()
        recorder.setWavRecordStateListener { states += it }
        recorder.startRecord(host.activity)
        host.settle(300)
        assertTrue(recorder.isRecording)
        val wav = File(recorder.stopRecord(host.activity))
        host.settle(100)
        // The listener hears RECORDING when recording starts and FINISH when it stops, and nothing
        // else.
        assertEquals(listOf(WavRecorder.WavRecordState.RECORDING, WavRecorder.WavRecordState.FINISH), states)
        assertFalse(recorder.isRecording)
        // The RIFF header is the first 44 bytes, stored little-endian.
        val header = ByteBuffer.wrap(wav.readBytes(), 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(wav.readBytes(), 0, 4))
        // Offset 4 holds the file length minus 8, and offset 40 holds the data length, the file
        // length minus 44. A 1044-byte file would hold 1036 and 1000.
        assertEquals(wav.length() - 8, header.getInt(4).toLong())
        // Offset 22 holds the channel count, 2 here, and offset 24 holds the sample rate, 44100.
        assertEquals(2.toShort(), header.getShort(22))
        assertEquals(44100, header.getInt(24))
        assertEquals(wav.length() - 44, header.getInt(40).toLong())
        assertTrue(wav.length() > 44)
    }
}
