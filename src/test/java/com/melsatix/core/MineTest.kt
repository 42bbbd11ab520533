/*
 * Checks the My tab: profile, album, message settings and sign-out, comparing each screen with the
 * user records on the test server. Changes made in the app are awaited on the server first, then
 * checked again after going back on screen. This shows both the saved value and what the app reads
 * back. The full-album test adds rows to server.albums before sign-in, so the app loads the album
 * already full.
 */
package com.melsatix.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.melsatix.core.ui.user.MyAlbumActivity
import com.melsatix.core.ui.welcome.LoginActivity
import host.MeetYouTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MineTest : MeetYouTest() {

    @Test
    fun theTabShowsHerDataAndTheNickSheSaves() {
        signIn("13800000001")
        host.tap("我的")
        host.waitForText("当前会员:普通用户")
        assertTrue("小雨" in texts())
        host.tap("#1")
        host.type("昵称", "小雨点")
        // The save action is a menu item, clicked through Robolectric's shadow of the activity.
        shadowOf(host.activity).clickMenuItem(R.id.menu_save)
        host.waitFor(what = "the save") { server.users.getValue("1001")["nick"].asString == "小雨点" }
        host.back()
        host.waitForText("小雨点")
    }

    @Test
    fun twoPhotosUploadedToTheAlbumAndOneDeleted() {
        signIn("13800000001")
        val album = { server.albums.filter { it["uid"].asString == "1001" } }
        val before = album().size
        host.tap("我的")
        host.tap("我的相册")
        // On pass n (0, then 1) the album must grow to before + n + 1, and each upload returns to
        // the album page.
        repeat(2) { n ->
            host.tap("立即上传")
            host.tap("上传照片")
            host.tap("#3")
            host.tap("确定")
            host.waitFor(what = "the upload") { album().size == before + n + 1 }
            host.waitFor(what = "the album") { host.activity is MyAlbumActivity }
        }
        val grid = host.activity.findViewById<RecyclerView>(R.id.rvAlbum)
        host.waitFor(what = "the photos") { grid.childCount == before + 2 }
        // A long press shows the delete icon on the first photo, and settle lets it appear before
        // it is clicked.
        grid.getChildAt(0).performLongClick()
        host.settle()
        grid.getChildAt(0).findViewById<View>(R.id.ivDelete).performClick()
        host.waitFor(what = "the deletion") { album().size == before + 1 }
        host.waitFor(what = "the grid") { grid.childCount == before + 1 }
    }

    @Test
    fun aFullAlbumOffersTheVerifiedMembership() {
        // Nine album rows for 1001 are added before sign-in, so uploading shows the
        // verified-member offer instead of the picker.
        repeat(9) { i ->
            server.albums += JsonObject().apply {
                addProperty("id", "full$i"); addProperty("uid", "1001"); addProperty("type", 1)
                addProperty("image", "photo$i"); addProperty("imageMask", "photo$i")
            }
        }
        signIn("13800000001")
        host.tap("我的")
        host.tap("我的相册")
        host.tap("立即上传")
        host.waitForText("认证会员可上传16张")
    }

    @Test
    fun aMessageSwitchIsSavedAndReadBack() {
        signIn("13800000001")
        host.tap("我的")
        host.tap("我的设置")
        host.tap("新消息通知")
        host.tap("#1")
        // The safe call handles a user record that has no pushMsg yet.
        host.waitFor(what = "the setting") { server.users.getValue("1001")["pushMsg"]?.asString == "1" }
        host.back()
        host.tap("新消息通知")
        host.waitForText("聊天消息")
        // Read back as on, the switch now turns it off.
        host.tap("#1")
        // After the switch is read back as on, tapping it again turns it off on the server.
        host.waitFor(what = "the setting") { server.users.getValue("1001")["pushMsg"]?.asString == "0" }
    }

    @Test
    fun loggingOutFromTheSettingsReachesTheSignInScreen() {
        signIn("13800000001")
        host.tap("我的")
        host.tap("我的设置")
        host.tap("退出登录")
        host.tap("确定")
        host.waitFor(what = "the sign-in screen") { host.activity is LoginActivity }
        // Signing out clears the stored user as well as showing the sign-in screen.
        assertEquals(null, com.melsatix.core.data.CommonInfo.userInfo)
    }
}
