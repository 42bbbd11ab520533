/*
 * Shows a bottom dialog for writing a comment on a task as text, a picture, a voice recording or a
 * video, and publishes the finished comment as a TaskCommentData value to observers of this
 * singleton LiveData. showCommentLayer stores taskID, replayID and mediaType in object-wide
 * fields; when CommonInfo.isMan() holds, a text-only variant does this instead. One of the render
 * methods then fills fl_container with the matching input UI. Every input path ends in setComment,
 * which builds the data from those fields, posts it, calls reset and dismisses the layer. All
 * state lives in this one object and is shared by whichever layer is showing, and reset clears it
 * on every dismissal.
 */
package com.melsatix.core.ui.find.comment

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.R
import com.melsatix.core.bean.MediaItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.adapter.ImagePickerAdapter
import com.melsatix.core.ui.find.comment.FindTaskComment.CommentType.AUDIO
import com.melsatix.core.ui.find.comment.FindTaskComment.CommentType.PIC
import com.melsatix.core.ui.find.comment.FindTaskComment.CommentType.TEXT
import com.melsatix.core.ui.find.comment.FindTaskComment.CommentType.VIDEO
import com.melsatix.core.utilities.PhotoUtil
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SimpleOnActivityResult
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.TimeUtil
import com.permissionx.guolindev.PermissionX

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

import per.goweii.anylayer.AnyLayer
import per.goweii.anylayer.Layer

import solbevel.solution.audio.wav.WavPlayUtil
import solbevel.solution.audio.wav.WavRecorder

object FindTaskComment : MutableLiveData<FindTaskComment.TaskCommentData>() {

    /**
     * t is the numeric code that fromTypeInt maps back to a type, that TaskCommentData.type
     * carries and that cacheCommentFilePath tests. des is inserted into the message of
     * showDoTaskTypeDialog.
     */
    enum class CommentType(val t: Int, val des: String) {
        TEXT(1, "文字"), PIC(2, "图片"), AUDIO(3, "语音"), VIDEO(4, "视频")
    }

    /**
     * Used as the log tag, as the prefix of the preferences file name in fileMd5SpUtils, and as
     * the key under which the used-file set is stored there.
     */
    private const val TAG = "FindTaskComment"
    /**
     * taskID and replayID are copied into each TaskCommentData by setComment; reset puts them back
     * to "" and "0".
     */
    private var taskID = ""
    private var replayID = ""
    /**
     * The comment type currently shown. The lock check in each icon listener compares against it,
     * renderPic's background load and renderCamera read it at run time, and setComment takes its
     * code.
     */
    private var mediaType = fromTypeInt(1)
    /**
     * The layer showing now, kept so setComment can dismiss it after posting.
     */
    private var anyLayer: Layer? = null
    /**
     * Maps a numeric code to a type. Only 1, 2 and 3 have their own branch, so every other value,
     * such as 0, 4, 5 or -1, yields VIDEO.
     */
    fun fromTypeInt(i: Int): CommentType {
        return when (i) {
            1 -> {
                TEXT
            }
            2 -> {
                PIC
            }
            3 -> {
                AUDIO
            }
            else -> {
                VIDEO
            }
        }
    }

    /**
     * Entry point. type picks the initial view through fromTypeInt, and isFromDoTask locks the
     * dialog to that type unless type is 5. cancelable controls both outside-touch and back-key
     * dismissal. replayID defaults to "0", matching reset.
     */
    fun showCommentLayer(
        aty: FragmentActivity, taskID: String,
        type: Int = 1, replayID: String = "0",
        isFromDoTask: Boolean = false,
        cancelable: Boolean = true
    ) {
        // Users for whom CommonInfo.isMan() holds get the text-only layer; type, isFromDoTask and
        // cancelable are ignored on that path.
        if (CommonInfo.isMan()) {
            showCommentLayerForMan(aty, taskID, replayID)
            return
        }
        var isCanChangeCommentType = !isFromDoTask
        // Code 5 has no branch in fromTypeInt, so it opens the video view, but switching stays
        // allowed. Example: type 5 with isFromDoTask true gives VIDEO with isCanChangeCommentType
        // true, while type 4 with isFromDoTask true gives VIDEO locked.
        if (type == 5) {
            isCanChangeCommentType = true
        }
        FindTaskComment.taskID = taskID
        FindTaskComment.replayID = replayID
        mediaType = fromTypeInt(type)
        AnyLayer.dialog(aty)
            .contentView(R.layout.layout_find_task_comment)
            .backgroundColorInt(Color.parseColor("#85000000"))
            .gravity(Gravity.BOTTOM)
            .compatSoftInput(false)
            .cancelableOnTouchOutside(cancelable)
            .cancelableOnClickKeyBack(cancelable)
            .bindData { layer ->
                anyLayer = layer
                // The four type icons act as tabs. Each listener sets its own checked drawable and
                // the plain drawable on the other three, then renders its view into fl_container.
                val ivText = layer.getView<ImageView>(R.id.iv_text)!!
                val ivPic = layer.getView<ImageView>(R.id.iv_pic)!!
                val ivVoice = layer.getView<ImageView>(R.id.iv_voice)!!
                val ivVideo = layer.getView<ImageView>(R.id.iv_video)!!
                val flContainer = layer.getView<FrameLayout>(R.id.fl_container)
                ivText.setOnClickListener {
                    // A locked dialog refuses any type other than the current mediaType and
                    // explains why. The initial performClick passes this check because mediaType
                    // was set to that same type just before.
                    if (mediaType != TEXT && !isCanChangeCommentType) {
                        showDoTaskTypeDialog(aty)
                        return@setOnClickListener
                    }
                    ivText.setImageResource(R.drawable.icon_find_task_comment_type_text_checked)
                    ivPic.setImageResource(R.drawable.icon_find_task_comment_type_pic)
                    ivVoice.setImageResource(R.drawable.icon_find_task_comment_type_voice)
                    ivVideo.setImageResource(R.drawable.icon_find_task_comment_type_video)
                    renderText(aty, flContainer!!)
                }
                ivPic.setOnClickListener {
                    if (mediaType != PIC && !isCanChangeCommentType) {
                        showDoTaskTypeDialog(aty)
                        return@setOnClickListener
                    }
                    ivText.setImageResource(R.drawable.icon_find_task_comment_type_text)
                    ivPic.setImageResource(R.drawable.icon_find_task_comment_type_pic_checked)
                    ivVoice.setImageResource(R.drawable.icon_find_task_comment_type_voice)
                    ivVideo.setImageResource(R.drawable.icon_find_task_comment_type_video)
                    // The picture, voice and video views need runtime permissions first. The view
                    // is rendered only from the request callback, and only once all permissions
                    // are granted.
                    PermissionX.init(aty)
                        .permissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        )
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason { scope, deniedList ->
                            scope.showRequestReasonDialog(
                                deniedList,
                                "授予存储及拍照权限，以便进行图片评论",
                                "确定",
                                "取消"
                            )
                        }
                        .onForwardToSettings { scope, deniedList ->
                            scope.showForwardToSettingsDialog(
                                deniedList,
                                "您需要在应用设置中，手动打开存储及拍照权限",
                                "确定",
                                "取消"
                            )
                        }
                        .request { allGranted, grantedList, deniedList ->
                            if (!allGranted) {
                                // Any denied permission ends the whole comment flow. OK closes
                                // this alert and also dismisses the layer, which triggers reset.
                                aty.alert {
                                    title = "获取存储及拍照权限"
                                    message = "请允许使用以便图片评论哦！"
                                    isCancelable = true
                                    okButton {
                                        it.dismiss()
                                        layer.dismiss()
                                    }
                                }.show()
                            } else {
                                renderPic(aty, flContainer!!)
                            }
                        }
                }
                ivVoice.setOnClickListener {
                    if (mediaType != AUDIO && !isCanChangeCommentType) {
                        showDoTaskTypeDialog(aty)
                        return@setOnClickListener
                    }
                    ivText.setImageResource(R.drawable.icon_find_task_comment_type_text)
                    ivPic.setImageResource(R.drawable.icon_find_task_comment_type_pic)
                    ivVoice.setImageResource(R.drawable.icon_find_task_comment_type_voice_checked)
                    ivVideo.setImageResource(R.drawable.icon_find_task_comment_type_video)
                    PermissionX.init(aty)
                        .permissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                        )
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason { scope, deniedList ->
                            scope.showRequestReasonDialog(
                                deniedList,
                                "授予存储及录音权限，以便进行语音评论",
                                "确定",
                                "取消"
                            )
                        }
                        .onForwardToSettings { scope, deniedList ->
                            scope.showForwardToSettingsDialog(
                                deniedList,
                                "您需要在应用设置中，手动打开存储及录音权限",
                                "确定",
                                "取消"
                            )
                        }
                        .request { allGranted, grantedList, deniedList ->
                            if (!allGranted) {
                                aty.alert {
                                    title = "获取存储及录音权限"
                                    message = "请允许使用以便语音评论哦！"
                                    isCancelable = true
                                    okButton {
                                        it.dismiss()
                                        layer.dismiss()
                                    }
                                }.show()
                            } else {
                                // renderVoice replaces the recorder's state listener with one
                                // bound to the newly inflated views.
                                renderVoice(aty, flContainer!!)
                            }
                        }
                }
                ivVideo.setOnClickListener {
                    if (mediaType != VIDEO && !isCanChangeCommentType) {
                        showDoTaskTypeDialog(aty)
                        return@setOnClickListener
                    }
                    ivText.setImageResource(R.drawable.icon_find_task_comment_type_text)
                    ivPic.setImageResource(R.drawable.icon_find_task_comment_type_pic)
                    ivVoice.setImageResource(R.drawable.icon_find_task_comment_type_voice)
                    ivVideo.setImageResource(R.drawable.icon_find_task_comment_type_video_checked)
                    PermissionX.init(aty)
                        .permissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        )
                        .explainReasonBeforeRequest()
                        .onExplainRequestReason { scope, deniedList ->
                            scope.showRequestReasonDialog(
                                deniedList,
                                "授予存储及拍照权限，以便进行视频评论",
                                "确定",
                                "取消"
                            )
                        }
                        .onForwardToSettings { scope, deniedList ->
                            scope.showForwardToSettingsDialog(
                                deniedList,
                                "您需要在应用设置中，手动打开存储及拍照权限",
                                "确定",
                                "取消"
                            )
                        }
                        .request { allGranted, grantedList, deniedList ->
                            if (!allGranted) {
                                aty.alert {
                                    title = "获取存储及拍照权限"
                                    message = "请允许使用以便视频评论哦！"
                                    isCancelable = true
                                    okButton {
                                        it.dismiss()
                                        layer.dismiss()
                                    }
                                }.show()
                            } else {
                                // renderVideo reuses the picture view with VIDEO, which loads the
                                // system video list instead of photos.
                                renderVideo(aty, flContainer!!)
                            }
                        }
                }
                // mediaType is set to the requested type before the click so the lock check lets
                // the initial tab through. The click then takes the same permission path as a user
                // tap, so for non-text types a permission prompt can appear as soon as the layer
                // opens.
                val type = fromTypeInt(type)
                mediaType = type
                when (type) {
                    PIC -> {
                        ivPic.performClick()
                    }
                    AUDIO -> {
                        ivVoice.performClick()
                    }
                    VIDEO -> {
                        ivVideo.performClick()
                    }
                    else -> ivText.performClick()
                }
            }
            .onDismissListener(object : Layer.OnDismissListener {
                // Hides the soft keyboard while the layer animates out, so the keyboard does not
                // stay up after the text field is gone.
                override fun onDismissing(layer: Layer) {
                    KeyboardUtils.hideSoftInput(aty)
                }

                // Runs after every dismissal, including the one setComment triggers after it has
                // already called reset; a second reset only clears fields that are already
                // cleared.
                override fun onDismissed(layer: Layer) {
                    reset()
                }
            })
            .show()
    }

    /**
     * Tells the user which type this task requires, using des of the current mediaType.
     */
    private fun showDoTaskTypeDialog(aty: FragmentActivity) {
        PopUtil.createTextDialog(
            aty,
            content = "这是一个${mediaType.des}任务,\n请按照要求做任务",
            btnContent = "好的"
        ).show()
    }

    /**
     * Text-only layer. It uses the same dialog layout and dismissal handling as showCommentLayer,
     * but it is always cancelable, the type menu is hidden, and there is no lock check because
     * only renderText is reachable.
     */
    private fun showCommentLayerForMan(
        aty: FragmentActivity, taskID: String, replayID: String = "0",
    ) {
        FindTaskComment.taskID = taskID
        FindTaskComment.replayID = replayID
        mediaType = fromTypeInt(1)
        AnyLayer.dialog(aty)
            .contentView(R.layout.layout_find_task_comment)
            .backgroundColorInt(Color.parseColor("#85000000"))
            .gravity(Gravity.BOTTOM)
            .compatSoftInput(false)
            .cancelableOnTouchOutside(true)
            .cancelableOnClickKeyBack(true)
            .bindData {
                anyLayer = it
                // Hiding ll_menu removes the type icons, so mediaType stays TEXT for the life of
                // this layer.
                val llMenu = it.getView<LinearLayout>(R.id.ll_menu)!!
                llMenu.visibility = View.GONE
                val flContainer = it.getView<FrameLayout>(R.id.fl_container)!!
                renderText(aty, flContainer)
            }
            .onDismissListener(object : Layer.OnDismissListener {
                override fun onDismissing(layer: Layer) {
                    KeyboardUtils.hideSoftInput(aty)
                }

                override fun onDismissed(layer: Layer) {
                    reset()
                }
            })
            .show()
    }

    /**
     * replayID goes back to "0", the same default the show methods use. The timer is cancelled
     * here so a dismissed layer stops posting duration updates, and a recording still running is
     * stopped, its listener no longer holding the layer's views.
     */
    private fun reset() {
        WavRecorder.getInstance().setWavRecordStateListener { }
        if (WavRecorder.getInstance().isRecording) WavRecorder.getInstance().stopRecord(MeetYouApplication.instance)
        taskID = ""
        replayID = "0"
        mediaType = fromTypeInt(1)
        checkMediaList.clear()
        // With rvAdapter null, a photo list still loading in renderPic drops its result, since
        // that result is delivered through rvAdapter?.
        rvAdapter = null
        cameraFile = null
        audioFile = null
        audioStartRecordTime = 0
        audioStartRecordTimer?.cancel()
        audioStartRecordTimer = null
    }

    /**
     * Items ticked in the picker, replaced wholesale by each onCheck; only the first one is sent.
     */
    private val checkMediaList = mutableListOf<MediaItem>()
    /**
     * The picker adapter of the current media view; renderCamera inserts captured files into it.
     */
    private var rvAdapter: ImagePickerAdapter? = null
    /**
     * Target of the latest camera capture, checked for existence when the camera returns.
     */
    private var cameraFile: File? = null
    /**
     * The last recording, set when the stop button is pressed and used by play, delete and send.
     */
    private var audioFile: File? = null
    /**
     * In-memory copy of the stored used-file set. setComment reloads it from preferences, and
     * cacheCommentFilePath adds to it and writes it back.
     */
    private var filePathSet = mutableSetOf<String>()
    /**
     * Each afterTextChanged rebinds the send button. Blank text, including whitespace only such as
     * three spaces, greys the button and installs an empty listener. Otherwise the listener
     * captures that content, so a click always sends the latest text.
     */
    private fun renderText(aty: FragmentActivity, container: ViewGroup): View {
        // Clearing first means switching tabs discards any unfinished input of the previous type.
        container.removeAllViews()
        mediaType = TEXT
        val inflate =
            View.inflate(aty, R.layout.layout_find_task_comment_type_text, container)
        val et = inflate.findViewById<EditText>(R.id.et)
        val iv = inflate.findViewById<ImageView>(R.id.iv)
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""
                if (content.isBlank()) {
                    iv.setImageResource(R.drawable.register_next_normal)
                    iv.setOnClickListener {
                    }
                } else {
                    iv.setImageResource(R.drawable.register_active_next)
                    iv.setOnClickListener {
                        setComment(aty, content)
                    }
                }
            }

        })
        et.requestFocus()
        return inflate
    }

    /**
     * Shared by picture and video comments. type decides whether the video tip shows, which system
     * list is loaded, and whether the length check runs on send.
     */
    private fun renderPic(
        aty: FragmentActivity, container: ViewGroup,
        type: CommentType = PIC
    ): View {
        container.removeAllViews()
        mediaType = type
        val inflate =
            View.inflate(aty, R.layout.layout_find_task_comment_type_media, container)
        val tvVideoTip = inflate.findViewById<TextView>(R.id.tv_video_tip)
        val rv = inflate.findViewById<RecyclerView>(R.id.rv)
        val iv = inflate.findViewById<ImageView>(R.id.iv)
        if (type == VIDEO) {
            tvVideoTip.visibility = View.VISIBLE
        } else {
            tvVideoTip.visibility = View.GONE
        }
        val image = ImagePickerAdapter(mutableListOf(), 1)
        image.setOnCameraListener(object : ImagePickerAdapter.OnCameraListener {
            override fun onCamera() {
                renderCamera(aty)
            }
        })
        image.setOnCheckListener(object : ImagePickerAdapter.OnCheckListener {
            // positions are adapter positions, one ahead of the indices in data, so p - 1 is used;
            // position 3 selects data[2].
            override fun onCheck(positions: MutableList<Int>) {
                val arr = mutableListOf<MediaItem>()
                for (p in positions) {
                    //拍照
                    val item = image.data[p - 1]
                    arr.add(item)
                }
                checkMediaList.clear()
                checkMediaList.addAll(arr)
                // The send icon turns active once at least one item is ticked and greys again when
                // the selection empties.
                iv.setImageResource(
                    if (checkMediaList.isNullOrEmpty()) R.drawable.register_next_normal
                    else R.drawable.register_active_next
                )
            }

        })
        rvAdapter = image
        rv.layoutManager = GridLayoutManager(aty, 4)
        rv.adapter = rvAdapter
        // The media query runs on the IO dispatcher and its result goes to the adapter on Main.
        // mediaType is read when the coroutine runs, not captured at call time.
        GlobalScope.launch {
            val images = withContext(Dispatchers.IO) {
                val application = MeetYouApplication.getInstance()
                if (mediaType == PIC) {
                    PhotoUtil.getSystemPhotoList(application)
                } else {
                    PhotoUtil.getSystemVideoList(application)
                }
            }
            withContext(Dispatchers.Main) {
                rvAdapter?.changeData(images)
            }
        }
        // Checks run in order: something is ticked, a video has a known duration of at most 15,
        // then realFilePath exists. The content sent is glideUrl, so the duplicate check in
        // setComment compares that string.
        iv.setOnClickListener {
            if (checkMediaList.isNullOrEmpty()) {
                Toast.makeText(aty, "请选择文件", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val mediaItem = checkMediaList[0]
            if (type == VIDEO) {
                // A videoDuration of 0L is taken as unknown and measured from the file, and -1L
                // from that measurement means failure. Example: 12 passes, 15 passes, 16 is
                // rejected.
                val videoTime =
                    if (mediaItem.videoDuration == 0L) SupportUtil.getVideoTime(mediaItem.realFilePath) else mediaItem.videoDuration
                if (videoTime == -1L) {
                    Toast.makeText(aty, "获取视频长度失败", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (videoTime > 15L) {
                    Toast.makeText(aty, "仅支持15秒内视频哦！", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            if (!File(mediaItem.realFilePath).exists()) {
                Toast.makeText(aty, "文件不存在！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            setComment(aty, mediaItem.glideUrl)
        }

        return inflate
    }

    private fun renderVideo(aty: FragmentActivity, container: ViewGroup): View {
        return renderPic(aty, container, VIDEO)
    }

    /**
     * Starts the system camera for a photo or a video, chosen by mediaType. The capture goes into
     * a new file under the app's external Pictures directory, named by the current time in
     * milliseconds with .mp4 or .jpeg.
     */
    private fun renderCamera(aty: FragmentActivity) {
        val intent = if (mediaType == VIDEO) {
            Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        } else {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        }
        cameraFile = File(
            aty.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "${Calendar.getInstance().timeInMillis}${if (mediaType == VIDEO) ".mp4" else ".jpeg"}"
        )
        if (cameraFile == null) return
        // Removes any leftover file of the same name, so the file's existence after the camera
        // returns reflects this capture.
        if (cameraFile!!.exists()) cameraFile?.delete()
        // The camera app writes through a content URI from FileProvider with the authority
        // packageName plus ".fileprovider", which must match a provider declared for this app.
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(
                aty,
                aty.packageName + ".fileprovider",
                cameraFile!!
            )
        )
        // The result code and data are ignored, and whether the file exists decides success. An
        // existing file is added at the head of the picker, with 1 as the first MediaItem argument
        // for video and 0 otherwise.
        SimpleOnActivityResult.simpleForResult(aty)
            .startForResult(intent) { _, _, _ ->
                if (cameraFile == null) return@startForResult
                if (cameraFile!!.exists()) {
                    rvAdapter?.insertHeader(
                        MediaItem(
                            if (mediaType == VIDEO){1}else{0},
                            0,
                            null,
                            cameraFile!!.absolutePath
                        )
                    )
                }
            }
    }

    /**
     * 二进制文件判断文件是否相同
     */
    private fun isSameFile(firFile: String?, secFile: String?): Boolean {
        try {
            val firstInput = BufferedInputStream(FileInputStream(firFile))
            val secondInput = BufferedInputStream(FileInputStream(secFile))
            if (firstInput.available() == secondInput.available()) {
                var firstByte = -1
                var secondByte = -1
                while (firstInput.read().also { firstByte = it } != -1 && secondInput.read().also { secondByte = it } != -1) {
                    if (firstByte != secondByte) {
                        println("Files not same!")
                        return false
                    }
                }
                println("two files are same!")
                return true
            } else {
                println("two files are different!")
            }
            firstInput.close()
            secondInput.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The duration ticker of the current recording and its start time in milliseconds; reset
     * clears both.
     */
    private var audioStartRecordTimer: Timer? = null
    private var audioStartRecordTime = 0L
    /**
     * Installs the recorder state listener, which is the only path to renderRecording and
     * renderFinish, then shows the idle state. The listener holds these views until reset replaces
     * it.
     */
    private fun renderVoice(aty: FragmentActivity, container: ViewGroup) {
        container.removeAllViews()
        mediaType = AUDIO
        val inflate =
            View.inflate(aty, R.layout.layout_find_task_comment_type_voice, container)
        val ivLeft = inflate.findViewById<ImageView>(R.id.audio_view_left)
        val ivRight = inflate.findViewById<ImageView>(R.id.audio_view_right)
        val tvDuration = inflate.findViewById<TextView>(R.id.tv_duration)
        val tvTip = inflate.findViewById<TextView>(R.id.tv_tip)
        val ivDelete = inflate.findViewById<ImageView>(R.id.iv_delete)
        val ivAction = inflate.findViewById<ImageView>(R.id.iv_action)
        val ivChecked = inflate.findViewById<ImageView>(R.id.iv_checked)
        // States other than RECORDING and FINISH leave the views as they are.
        WavRecorder.getInstance().setWavRecordStateListener {
            when (it) {
                WavRecorder.WavRecordState.RECORDING -> {
                    renderRecording(
                        ivAction,
                        ivLeft,
                        ivRight,
                        ivDelete,
                        ivChecked,
                        tvTip,
                        tvDuration,
                        aty
                    )
                }
                WavRecorder.WavRecordState.FINISH -> {
                    renderFinish(
                        ivLeft,
                        ivRight,
                        ivAction,
                        ivDelete,
                        ivChecked,
                        tvTip,
                        tvDuration,
                        aty
                    )
                }
                else -> {
                }
            }
        }
        initVoiceDefState(ivAction, ivLeft, ivRight, ivDelete, ivChecked, tvTip, tvDuration, aty)
    }

    /**
     * Idle state: only the record button and the tip are shown. Pressing record starts the
     * recorder, and the views change only when it reports RECORDING.
     */
    private fun initVoiceDefState(
        ivAction: ImageView,
        ivLeft: ImageView,
        ivRight: ImageView,
        ivDelete: ImageView,
        ivChecked: ImageView,
        tvTip: TextView,
        tvDuration: TextView,
        aty: FragmentActivity
    ) {
        ivAction.setImageResource(R.drawable.icon_find_voice_start_rec)
        ivAction.setOnClickListener {
            WavRecorder.getInstance().startRecord(aty.applicationContext)
        }
        ivLeft.visibility = View.GONE
        ivRight.visibility = View.GONE
        ivDelete.visibility = View.GONE
        ivChecked.visibility = View.GONE
        tvTip.visibility = View.VISIBLE
        tvDuration.text = "0s"
    }

    /**
     * Recording state: the action button becomes stop, and a fresh timer updates the duration.
     */
    private fun renderRecording(
        ivAction: ImageView,
        ivLeft: ImageView,
        ivRight: ImageView,
        ivDelete: ImageView,
        ivChecked: ImageView,
        tvTip: TextView,
        tvDuration: TextView,
        aty: FragmentActivity
    ) {
        ivAction.setImageResource(R.drawable.icon_find_voice_stop_rec)
        ivAction.setOnClickListener {
            // stopRecord returns the path of the recorded file, which is kept in audioFile; the
            // ticker is stopped with it.
            audioFile = File(WavRecorder.getInstance().stopRecord(aty.applicationContext))
            audioStartRecordTimer?.cancel()
        }
        ivLeft.visibility = View.VISIBLE
        ivRight.visibility = View.VISIBLE
        ivLeft.setImageResource(R.drawable.icon_audio_recording_left)
        ivRight.setImageResource(R.drawable.icon_audio_recording_right)
        ivDelete.visibility = View.GONE
        ivChecked.visibility = View.GONE
        tvTip.visibility = View.GONE
        tvDuration.text = "0s"
        audioStartRecordTime = System.currentTimeMillis()
        audioStartRecordTimer = Timer()
        // Fires at once and then every 1000 ms on the Timer thread, and post moves the text update
        // onto the view's thread. The shown time is computed from the start stamp, so a late tick
        // still shows the right value.
        audioStartRecordTimer?.schedule(object : TimerTask() {
            override fun run() {
                tvDuration.post {
                    tvDuration.text = TimeUtil.getDurationMin(
                        audioStartRecordTime,
                        System.currentTimeMillis()
                    )
                }
            }
        }, 0, 1000)
    }

    /**
     * Finished state: play, delete and send become available for audioFile.
     */
    private fun renderFinish(
        ivLeft: ImageView,
        ivRight: ImageView,
        ivAction: ImageView,
        ivDelete: ImageView,
        ivChecked: ImageView,
        tvTip: TextView,
        tvDuration: TextView,
        aty: FragmentActivity
    ) {
        ivLeft.visibility = View.VISIBLE
        ivRight.visibility = View.VISIBLE
        ivLeft.setImageResource(R.drawable.icon_audio_record_end_left)
        ivRight.setImageResource(R.drawable.icon_audio_record_end_right)
        ivAction.setImageResource(R.drawable.icon_find_voice_play)
        ivDelete.visibility = View.VISIBLE
        ivChecked.visibility = View.VISIBLE
        tvTip.visibility = View.GONE
        // Delete removes the file and goes back to idle. The recorder listener stays installed, so
        // a new recording runs through the same states.
        ivDelete.setOnClickListener {
            audioFile?.delete()
            initVoiceDefState(ivAction, ivLeft, ivRight, ivDelete, ivChecked, tvTip, tvDuration, aty)
        }
        // The player reports start and stop through this listener, which keeps the icon in step
        // with the player's own state changes as well as with the clicks below.
        WavPlayUtil.getInstance().setWavPlayUtilPlayStateListener {
            if (it) {
                ivAction.setImageResource(R.drawable.icon_find_voice_pause)
            } else {
                ivAction.setImageResource(R.drawable.icon_find_voice_play)
            }
        }
        ivAction.setOnClickListener {
            if (WavPlayUtil.getInstance().isPlaying) {
                WavPlayUtil.getInstance().stopPlay()
                ivAction.setImageResource(R.drawable.icon_find_voice_play)
            } else {
                // A null audioFile shows a toast asking the user to record again instead of
                // playing.
                audioFile?.absolutePath?.let { path ->
                    WavPlayUtil.getInstance().startPlay(path)
                    ivAction.setImageResource(R.drawable.icon_find_voice_pause)
                } ?: kotlin.run {
                    Toast.makeText(aty, "录音文件有误，请重新录音", Toast.LENGTH_SHORT).show()
                }

            }
        }
        // Sends the recording's absolute path as the comment content.
        ivChecked.setOnClickListener {
            audioFile?.absolutePath?.let { path ->
                setComment(aty, path)
            } ?: kotlin.run {
                Toast.makeText(aty, "录音文件有误，请重新录音", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Preferences file kept per user. Its name is TAG followed by appKey, and with no userInfo the
     * null appKey is rendered as the text "null".
     */
    private fun fileMd5SpUtils(): SPUtils {
        Log.e(TAG, "fileMd5SpUtils get()")
        val userInfo = CommonInfo.userInfo
        return SPUtils.getInstance(TAG + userInfo?.appKey)
    }
    /**
     * For pictures and videos, content already in the stored set is rejected with a dialog and
     * nothing is posted. Otherwise the data is built from the fields before reset clears them,
     * then posted, and the layer is dismissed.
     */
    private fun setComment(aty: FragmentActivity, content: String) {
        if (mediaType == PIC || mediaType == VIDEO) {
            filePathSet.clear()
            // Reloaded on every send so entries written by cacheCommentFilePath are seen.
            filePathSet.addAll(fileMd5SpUtils().getStringSet(TAG))
            Log.e(TAG, "filePath:$content")
            if (filePathSet.contains(content)) {
                PopUtil.createTextDialog(
                    aty,
                    "好的",
                    "请勿重复发布相同的图片或视频",
                    clickListener = { _, _ -> }
                ).show()
                return
            }
        }
        val data =
            TaskCommentData(
                taskID,
                mediaType.t,
                content,
                replayID
            )
        Log.e(TAG, "评论:${data.taskID}--${data.type}--${data.content}--${data.replayID}")

        // postValue may be called from any thread and hands the value to observers on the main
        // thread. If several posts happen before that dispatch, only the last is delivered.
        postValue(data)
        reset()
        anyLayer?.dismiss()
    }

    /**
     * Records a picture or video path as used, so setComment refuses it next time; codes other
     * than 2 and 4 are ignored. The whole in-memory set is written under the key TAG.
     */
    fun cacheCommentFilePath(commentType: Int, filePath: String) {
        if (commentType == PIC.t || commentType == VIDEO.t) {
            filePathSet.add(filePath)
            fileMd5SpUtils().put(TAG, filePathSet)
        }
    }

    /**
     * The value published to observers. type is a CommentType code, and createTime is stamped when
     * the object is built.
     */
    class TaskCommentData(
        val taskID: String,
        val type: Int,
        val content: String = "",
        val replayID: String = "0",
        val createTime: Long = System.currentTimeMillis()
    )
}
