/*
 * The media picker: a grid of the device's photos (or videos) with a camera tile first; a tap on a tile opens
 * it in the viewer, a tap on its check mark picks it (up to the limit). Confirming posts the picked files on
 * the EventBus: the paths on "sendKey", a video's path on "videoKey". A header photo is first checked for a
 * face. The picker closes after a pick when "nextIsClose", else on "image_picker_close".
 * Extras: title, limit, sendKey, mediaType (1 photo, 2 video), videoKey, nextIsClose, isMan, checkFace.
 */
package com.melsatix.core.ui.user

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.google.accompanist.insets.ProvideWindowInsets
import com.melsatix.common.ui.mediaPicker.MediaPickerGridContent
import com.melsatix.common.ui.mediaPicker.MediaPickerItemClick
import com.melsatix.common.ui.mediaPicker.NavigationBarsPadding
import com.melsatix.common.ui.mediaPicker.TopBarContent
import com.melsatix.common.ui.mediaPicker.loadMediaList
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.event.EventBus
import com.melsatix.core.mediaPicker.A_MediaItem
import com.melsatix.core.mediaPicker.A_MediaType
import com.melsatix.core.utilities.SimpleOnActivityResult
import org.jetbrains.anko.startActivity
import solbevel.solution.fragmentation_kt.SupportActivity
import java.io.File

class ImagePickerActivity : SupportActivity() {

    companion object {
        /** Picks a header photo, which is checked for a face. */
        fun start(aty: FragmentActivity?, isMan: Boolean, sendKey: String, title: String) {
            aty?.startActivity<ImagePickerActivity>("isMan" to isMan, "sendKey" to sendKey, "title" to title, "checkFace" to true)
        }
    }

    val dataList: MutableState<List<A_MediaItem>> = mutableStateOf(emptyList())
    val checkedList = mutableListOf<A_MediaItem>()
    val checkChnageLastTime = mutableStateOf(0L)
    var titleStr = ""
    var maxSelect = 1
    var pickType = A_MediaType.IMAGE.toIntValue()
    val minVideoDurationSec = 0
    val maxVideoDurationSec = 0
    private var sendKey = ""
    private var videoKey = ""
    private var nextIsClose = true

    private val close = androidx.lifecycle.Observer<Boolean> { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleStr = intent.getStringExtra("title") ?: "选择图片"
        maxSelect = intent.getIntExtra("limit", 1)
        pickType = intent.getIntExtra("mediaType", A_MediaType.IMAGE.toIntValue())
        sendKey = intent.getStringExtra("sendKey") ?: ""
        videoKey = intent.getStringExtra("videoKey") ?: ""
        nextIsClose = intent.getBooleanExtra("nextIsClose", true)
        EventBus.getInstance().withCleanPre<Boolean>("image_picker_close").observeForever(close)
        setContent {
            @Suppress("DEPRECATION")
            ProvideWindowInsets {
                Scaffold(topBar = { TopBarContent() }, bottomBar = {
                    Box(NavigationBarsPadding(start = false, end = false, bottom = true)(
                        MediaPickerItemClick(this)(Modifier.fillMaxWidth().background(Color(0xFFFC4B6A)).padding(14.dp))
                    ), contentAlignment = Alignment.Center) {
                        Text("确定", color = Color.White)
                    }
                }) { padding ->
                    LaunchedEffect(Unit) { loadMediaList() }
                    LazyVerticalGrid(GridCells.Fixed(3), Modifier.padding(padding), content = MediaPickerGridContent(this))
                }
            }
        }
    }

    fun isPickHeader() = intent.getBooleanExtra("checkFace", false)

    fun isMan() = intent.getBooleanExtra("isMan", CommonInfo.isMan())

    fun durationFormat(ms: Long): String = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)

    /** Hands the picked files to whoever asked for them. */
    fun doPickSuccess() {
        if (checkedList.isEmpty()) return
        if (pickType == A_MediaType.VIDEO.toIntValue()) {
            EventBus.getInstance().with<String>(videoKey).postValue(checkedList.first().realFilePath)
        } else {
            EventBus.getInstance().with<List<String>>(sendKey).postValue(checkedList.map { it.realFilePath })
        }
        if (nextIsClose) finish()
    }

    /** Takes a photo with the camera and adds it, picked, to the top of the grid. */
    fun showCamera() {
        val file = File(externalCacheDir ?: cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        SimpleOnActivityResult.simpleForResult(this).startForResult(intent) { _, _, _ ->
            if (!file.exists()) return@startForResult
            val item = A_MediaItem(uri, A_MediaType.IMAGE, 0, file.absolutePath)
            dataList.value = listOf(item) + dataList.value
            if (checkedList.size >= maxSelect) checkedList.clear()
            checkedList.add(item)
            checkChnageLastTime.value = System.currentTimeMillis()
        }
    }

    override fun onDestroy() {
        EventBus.getInstance().with<Boolean>("image_picker_close").removeObserver(close)
        super.onDestroy()
    }
}
