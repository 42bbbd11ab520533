/*
 * Checks the image picker, the media viewer, album upload, sticker masking, the face check and
 * reports. The picker is opened with an Intent naming a sendKey. The test observes that key on
 * EventBus, so the chosen paths arrive in a list it holds. The picker's items are numbered: the
 * camera tile first, then two items per photo, newest first, so "#n" labels find a photo's tile or
 * check mark. Several tests then check what the server stored: album images, the isFace flag, or a
 * report.
 */
package com.melsatix.core

import android.content.Intent
import android.graphics.BitmapFactory
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.other.ReportTypeActivity
import com.melsatix.core.ui.user.ImagePickerActivity
import com.melsatix.core.ui.user.MaskMakeActivity
import com.melsatix.core.ui.view.viewer.MediaViewer
import host.DeviceMedia
import host.MeetYouTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MediaTest : MeetYouTest() {

    /**
     * Looks up the path of a photo by file name, so the assertions can compare paths.
     */
    private fun photo(name: String) = DeviceMedia.files.first { it.name == "$name.png" }.absolutePath

    /** Opens the picker as a caller does, over the device's photos: newest first, after the camera tile. */
    private fun openPicker(limit: Int, sendKey: String): MutableList<List<String>> {
        val picked = mutableListOf<List<String>>()
        EventBus.getInstance().with<List<String>>(sendKey).observeForever { picked += it }
        host.launch(ImagePickerActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), ImagePickerActivity::class.java)
            .putExtra("title", "选择图片").putExtra("limit", limit).putExtra("sendKey", sendKey))
        // Waiting for "#5" makes sure the tiles of the first photos are in place before tapping.
        host.waitFor(what = "the photos") { "#5" in texts() }
        return picked
    }

    @Test
    fun twoPickedPhotosArePostedAndAThirdIsRefusedOverTheLimit() {
        signIn("13800000001")
        // The added beach photo is the newest, so it comes before portrait and landscape.
        DeviceMedia.photo(ApplicationProvider.getApplicationContext(), "beach", face = false)
        val picked = openPicker(limit = 2, sendKey = "picked")
        // Each photo is a tile to view and a check mark to pick: beach #2 #3, portrait #4 #5, landscape #6 #7.
        host.tap("#3")
        host.tap("#5")
        host.tap("#7")
        // The third pick goes over the limit of 2, so a toast refuses it.
        assertTrue("toast: 最多选择2项" in host.items().map { it.toString() })
        host.tap("确定")
        // Confirming posts one list with both paths in pick order.
        assertEquals(listOf(listOf(photo("beach"), photo("portrait"))), picked)
    }

    @Test
    fun theViewerOpensAtTheTappedPhoto() {
        signIn("13800000001")
        openPicker(limit = 1, sendKey = "picked")
        host.tap("#4")
        // Without the beach photo the tiles run portrait #2 #3 and landscape #4 #5, so #4 opens
        // the viewer at photo 2 of 2.
        assertTrue(MediaViewer::class.java.simpleName, "2/2" in texts())
    }

    @Test
    fun aPhotoUploadedToTheAlbumIsStoredAtTheServersUrl() {
        signIn("13800000005")
        val before = server.albums.count { it["uid"].asString == "1005" }
        host.tap("我的")
        host.tap("我的相册")
        host.tap("立即上传")
        host.tap("上传照片")
        host.tap("#3")
        host.tap("确定")
        host.waitFor(what = "the upload") { server.albums.count { it["uid"].asString == "1005" } > before }
        val image = server.albums.last()["image"].asString
        // The stored image must be an http URL under files/ whose name starts with u, digits and
        // an underscore.
        assertTrue(image, Regex("^http://.*/files/u\\d+_").containsMatchIn(image))
    }

    @Test
    fun aStickerIsRenderedIntoTheSavedPhoto() {
        signIn("13800000001")
        val masked = mutableListOf<Array<String?>>()
        EventBus.getInstance().with<Array<String?>>("masked").observeForever { masked += it }
        val activity = host.launch(MaskMakeActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), MaskMakeActivity::class.java)
            .putExtra("imagePath", photo("landscape")).putExtra("maskKey", "masked"))
        host.tap("我知道了")
        host.tap("我知道了")
        val stickers = activity.findViewById<RecyclerView>(R.id.rvMask)
        // The sticker list holds 15 items, and clicking position 2 chooses the third sticker.
        assertEquals(15, stickers.adapter!!.itemCount)
        stickers.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        host.tap("下一步")
        host.waitFor(what = "the masked photo") { masked.isNotEmpty() }
        // The posted array holds the original path, the path of the photo with the sticker, and a
        // face flag, here "0".
        val (original, sticker, face) = masked.single()
        assertEquals(photo("landscape"), original)
        assertEquals("0", face)
        val before = BitmapFactory.decodeFile(original)
        val after = BitmapFactory.decodeFile(sticker)
        assertEquals(before.width to before.height, after.width to after.height)
        // The saved photo keeps the original's size and must differ from it in at least one pixel.
        assertTrue((0 until after.width).any { x -> (0 until after.height).any { y -> after.getPixel(x, y) != before.getPixel(x, y) } })
    }

    @Test
    fun theFaceCheckRefusesAPhotoWithoutAFaceAndVerifiesOneWithIt() {
        signIn("13800000003")
        host.tap("我的")
        host.tap("真人认证")
        host.tap("开始认证")
        // The portrait is #2 #3, the landscape #4 #5.
        host.tap("#5")
        host.tap("确定")
        // The landscape (#5) is refused for having no face. After that prompt closes, the portrait
        // (#3) succeeds.
        host.waitForText("检测不到人脸，建议更换照片")
        host.tap("好的")
        host.tap("#3")
        host.tap("确定")
        host.waitForText("认证成功")
        assertEquals(1, server.users.getValue("1003")["isFace"].asInt)
    }

    @Test
    fun aReportIsStoredByTheServer() {
        signIn("13800000002")
        host.tap("行程")
        host.waitFor(what = "the routes") { "#2" in texts() }
        host.tap("#2")
        host.tap("more")
        host.tap("举报")
        assertTrue(host.activity is ReportTypeActivity)
        host.tap("广告骚扰")
        host.type("补充说明", "发广告")
        host.tap("提交")
        host.waitFor(what = "the report") { server.reports.isNotEmpty() }
        // The report is stored as reporter 1002, reported user 1001, and the type and note joined
        // by a colon.
        assertEquals(Triple("1002", "1001", "广告骚扰:发广告"), server.reports.single())
    }
}
