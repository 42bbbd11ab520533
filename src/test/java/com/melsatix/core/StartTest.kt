/*
 * Drives the app's entry flows under Robolectric. Each test signs in or launches an activity
 * through the inherited host, moves on by tapping what the screen shows, then checks the current
 * activity, the shown texts and toasts, the download requests and the stub server's user records.
 * Server switches such as openSource, isPaid, verificationPrice or newestVersion are read only by
 * steps that run after them, so each must be set before the tap or launch it is meant to affect.
 */
package com.melsatix.core

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.MainActivity
import com.melsatix.core.ui.other.WaitVerifyActivity
import com.melsatix.core.ui.user.MyAlbumActivity
import com.melsatix.core.ui.welcome.LoginActivity
import com.melsatix.core.ui.welcome.MatchDescActivity
import com.melsatix.core.ui.welcome.SplashActivityWithLogic
import com.melsatix.core.viewmodel.RegisterViewModel
import com.melsatix.core.viewmodel.ShareModeProvider
import host.MeetYouTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The launcher, registration, the update check and the home screen's push clicks. */
class StartTest : MeetYouTest() {
    /**
     * The application context, shared by the preference resets, the download manager shadow and
     * the push intents.
     */
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Returns the class of the first activity that replaces the splash, with at most one
     * preference flag set to true.
     */
    private fun launcherOpens(flag: String?): Class<*> {
        // An editor's clear() is applied before its puts on commit, so the file ends holding only
        // the flag; commit() writes at once, before the splash reads it.
        app.getSharedPreferences("meet_you_sp", Context.MODE_PRIVATE).edit().clear().apply { flag?.let { putBoolean(it, true) } }.commit()
        host.launch(SplashActivityWithLogic::class.java)
        // Fails after the host's default ten seconds if the splash never hands over.
        host.waitFor(what = "the launcher to go on") { host.activity !is SplashActivityWithLogic }
        return host.activity.javaClass
    }

    @Test
    fun theLauncherGoesOnWhereTheKeptUserWas() {
        assertEquals(LoginActivity::class.java, launcherOpens(null))
        signIn("13800000001")
        // Her sex is kept, so registration goes on past its sex step.
        assertEquals(MatchDescActivity::class.java, launcherOpens("is_register_progress"))
        assertEquals(WaitVerifyActivity::class.java, launcherOpens("is_in_wait_page"))
        // With the signed-in user kept and no progress flag, the launcher goes straight to the
        // home screen.
        assertEquals(MainActivity::class.java, launcherOpens(null))
        // The app is the newest version: no update is offered.
        host.settle(1000)
        assertTrue("立即更新" !in texts())
    }

    /** A new user's answers to the questions, up to the matching animation. */
    private fun answerTheQuestions(phone: String, sex: String) {
        // host.tap matches a label exactly first and otherwise by substring, and fails with a dump
        // of the screen when nothing tappable shows it.
        signIn(phone, home = false)
        host.waitForText(sex)
        host.tap(sex)
        host.tap("确定")
        host.tap("开始")
        // Each answer waits for its own text because the next question shows only after the
        // previous tap.
        listOf("朋友推荐", "约会交友", "都可以", "随缘").forEach { host.waitForText(it); host.tap(it) }
    }

    /** Her or his details and WeChat id, which end registration on the home screen. */
    private fun finishRegistration(nick: String) {
        // Waits 15 seconds rather than the default 10, since the matching animation runs first.
        host.waitForText("完善资料", 15)
        // A null label types into the first field on the screen, here the nickname.
        host.type(null, nick)
        host.tap("生日")
        host.tap("确定")
        host.tap("下一步")
        host.waitForText("保存")
        host.type(null, "wx$nick")
        host.tap("保存")
        host.waitFor(what = "the home screen") { host.activity is MainActivity }
        // single() fails on zero or several server users with this phone, so registration must
        // have made exactly one record.
        val user = server.users.values.single { it["phone"]?.asString == CommonInfo.userInfo?.phone }
        assertEquals(nick, user["nick"].asString)
        assertEquals("wx$nick", user["weixin"].asString)
    }

    @Test
    fun aWomanRegistersThroughTheQuestionsToTheHomeScreen() {
        answerTheQuestions("13900000002", "魅力女士")
        host.waitForText("继续", 15)
        host.tap("继续")
        finishRegistration("小美")
        assertEquals(2, CommonInfo.userInfo?.sex)
    }

    @Test
    fun withoutTheSourcePageEachAnswerIsKeptForItsQuestion() {
        // With the source page off, there are three answers instead of four.
        server.openSource = false
        signIn("13900000004", home = false)
        host.waitForText("魅力女士")
        host.tap("魅力女士")
        host.tap("确定")
        host.tap("开始")
        listOf("约会交友", "都可以", "随缘").forEach { host.waitForText(it); host.tap(it) }
        host.waitForText("继续", 15)
        val user = server.users.values.single { it["phone"]?.asString == "13900000004" }
        // Reads the three keys in a fixed order, so an answer stored under the wrong question
        // changes the list.
        assertEquals(listOf("3", "1", "4"), listOf("from", "want", "relation").map { user[it]?.asString })
        // The finished guide no longer listens to the shared registration.
        val registration = ViewModelProvider(ShareModeProvider.getInstance())[RegisterViewModel::class.java]
        // The view model lives in the shared provider's store and outlives the guide, so a
        // leftover observer would stay registered.
        host.waitFor(what = "the guide to stop listening") { !registration.register.hasObservers() }
    }

    @Test
    fun aManPaysTheVerificationThenRegistersToTheHomeScreen() {
        answerTheQuestions("13900000003", "精英男士")
        host.waitFor(15, "the verification payment") { host.activity is WaitVerifyActivity }
        // Back does not leave the verification page while it is unpaid.
        host.back()
        assertTrue(host.activity is WaitVerifyActivity)
        server.isPaid = { true }
        host.tap("立即认证")
        host.tap("立即支付")
        finishRegistration("小刚")
        assertTrue(CommonInfo.isNormalVip())
    }

    @Test
    fun aNewerVersionIsOfferedAndDownloadedAndAForcedOneCannotBeClosed() {
        // versionCode 2 makes the server's newest version newer than the app, which the first test
        // shows otherwise gets no offer.
        server.newestVersion.addProperty("versionCode", 2)
        signIn("13800000001")
        host.waitForText("甜尤又有新版啦，快点更新吧")
        assertTrue("关闭" in texts())
        host.tap("立即更新")
        assertTrue(ShadowToast.showedToast("开始下载"))
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // The download's address is the stub server's base URL plus the APK path.
        assertEquals(server.start() + "files/meet_you.apk", shadowOf(downloads.getRequest(0)).uri.toString())
        assertTrue("立即更新" !in texts())

        // A forced update, at the app's next start (with new shared view models).
        server.newestVersion.addProperty("updateType", 1)
        // Without clearing, the restarted home screen would reuse the earlier view models rather
        // than checking again.
        ShareModeProvider.getInstance().viewModelStore.clear()
        host.launch(MainActivity::class.java)
        host.waitForText("立即更新")
        assertTrue("关闭" !in texts())
        host.tap("立即更新")
        host.back()
        assertTrue("立即更新" in texts())
    }

    @Test
    fun aPushClickSwitchesToItsTabOrOpensItsScreen() {
        signIn("13800000002")
        // The JSON goes in the "android" extra; host.settle starts the intent through the host's
        // activity routing.
        val click = { json: String ->
            host.activity.startActivity(Intent(app, MainActivity::class.java).putExtra("android", json))
            host.settle()
        }
        click("""{"pushType":11}""")
        host.waitForText("我想报名")
        click("""{"pushType":9}""")
        host.waitFor(what = "the album") { host.activity is MyAlbumActivity }
    }
}
