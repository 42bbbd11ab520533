/*
 * Runs the app's photo and video upload flow and republishes each upload result to its own
 * LiveData observers. A toUploadImage or toUploadVideo call asks for storage permission and opens
 * the picker with this class's event keys. A picked image goes over EventBus to the mask screen,
 * and that screen's result starts the photo upload; a picked video path is uploaded directly.
 * Results from the upload view model are posted on, after a successful video sets
 * CommonInfo.albumHasVideo. The activity from the latest call is kept and used to open the mask
 * screen, so an upload call must come before picker events.
 */
package com.melsatix.core.utilities

import android.Manifest
import android.app.Dialog
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.user.ImagePickerActivity
import com.melsatix.core.ui.user.MaskMakeActivity
import com.melsatix.core.viewmodel.MainViewModel
import com.melsatix.core.viewmodel.MainViewModelFactory
import com.melsatix.core.viewmodel.p
import com.permissionx.guolindev.PermissionX
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

class UploadPhotoAndVideo private constructor() : LiveData<UploadPhotoAndVideoResult>() {

    /**
     * Set by each entry method; makeMask launches the mask screen from it, and it can be null.
     */
    private var aty: FragmentActivity? = null

    // Supplies the store that holds this singleton's view models
    private val viewModelStoreOwner: () -> ViewModelStore by lazy {
        // One store is built on first access and the lambda hands back that same store, so both
        // view models below share it for this instance's life.
        val store = ViewModelStore()
        return@lazy { store }
    }
    private val uploadPhotoAndVideoViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner(), UploadPhotoAndVideoViewModelFactory()).get(UploadPhotoAndVideoViewModel::class.java)
    }
    private val mainViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner(), MainViewModelFactory()).get(MainViewModel::class.java)
    }
    /**
     * Replaced on each doUp; the loading observer reads this field when loading changes, so it
     * always acts on the newest dialog.
     */
    private var uploadLoadingDialog: Dialog? = null

    init {
        doCreate()
    }

    /**
     * The keys chain the flow: picker sends to makeMask, the mask screen answers on
     * IMAGE_MASK_CREATED_KEY, and that answer reaches doUpPhoto.
     */
    private fun doCreate() {
        //监听选择的原始图
        EventBus.getInstance().withCleanPre<List<String>>(IMAGE_PICKER_CHECK_SEND).observeForever {
            makeMask(it)
        }
        //监听创建选择已创建带有面具的图
        EventBus.getInstance().withCleanPre<Array<String>>(IMAGE_MASK_CREATED_KEY).observeForever {
            doUpPhoto(it)
        }
        //监听视频选择
        EventBus.getInstance().withCleanPre<String>(VIDEO_PICKER_CHECK_SEND).observeForever {
            doUpVideo(it)
        }
        //更新用户信息
        EventBus.getInstance().withCleanPre<Boolean>("update_user_info").observeForever {
            dealGetUserInfo(it)
        }
        //监听是否上传成功
        uploadPhotoAndVideoViewModel.upResult.observeForever {
            dealUpResult(it)
        }
    }

    fun doDestroy() {
        // Only drops the singleton reference; the next getInstance builds a fresh instance whose
        // init registers its own listeners.
        instance = null
    }

    private fun makeMask(it: List<String>) {
        // An empty pick is ignored, and only the first path is used, matching the picker limit of
        // 1 set in doUp.
        if (it.isNotEmpty()) {
            MaskMakeActivity.start(aty, it[0], IMAGE_MASK_CREATED_KEY)
        }
    }

    /**
     * Expects image path, mask path and face number in that order.
     */
    private fun doUpPhoto(it: Array<String>) {
        uploadPhotoAndVideoViewModel.image = it[0]
        uploadPhotoAndVideoViewModel.imageMask = it[1]
        // The face value falls back to 0 when the third entry is missing or not an integer, e.g.
        // "2" gives 2 and "x" gives 0.
        uploadPhotoAndVideoViewModel.face = try {
            it[2].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        uploadPhotoAndVideoViewModel.uploadPhoto()
        // These signals tell the picker and mask screens to close once the upload has started.
        EventBus.getInstance().with<Boolean>("image_picker_close").value = true
        EventBus.getInstance().with<Boolean>("image_mask_close").value = true
    }

    private fun doUpVideo(filePath: String) {
        Log.e(TAG, filePath)
        uploadPhotoAndVideoViewModel.p()
        uploadPhotoAndVideoViewModel.uploadVideo(filePath)
    }

    private fun dealUpResult(it: UploadPhotoAndVideoResult) {
        // Type 2 is video, as in doUp; only a successful video sets the flag that toUploadVideo
        // clears beforehand.
        if (it.success) {
            if (it.type == 2) {
                CommonInfo.albumHasVideo = true
            }
        }
        // postValue can be called from any thread and delivers to observers on the main thread.
        postValue(it)
    }

    private fun dealGetUserInfo(it: Boolean) {
        // The posted Boolean is not used; any value on this key triggers a refresh.
        mainViewModel.getInfo()
    }

    private fun doUp(aty: FragmentActivity?, uploadType: Int) {
        Log.e(TAG, "上传类型:$uploadType,当前依赖的aty:$aty")
        // A null activity ends the call before any permission request or loading dialog.
        if (aty == null)
            return
        //检查权限
        PermissionX.init(aty)
                .permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "授予存储权限，以便上传媒体文件", "确定", "取消")
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                            deniedList,
                            "您需要在应用设置中，手动打开存储权限",
                            "确定", "取消"
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        //去选择图片
                        aty.startActivity<ImagePickerActivity>(
                                "title" to if (uploadType == 1) "上传照片" else "上传视频",
                                "limit" to 1,
                                "sendKey" to IMAGE_PICKER_CHECK_SEND,
                                "mediaType" to uploadType,
                                "videoKey" to VIDEO_PICKER_CHECK_SEND,
                                "nextIsClose" to false
                        )
                    } else {
                        // When any storage permission is denied, a non-cancelable alert whose OK
                        // button opens the app settings through SupportUtil.gotoSet.
                        aty.alert {
                            title = "获取存储权限"
                            message = "请允许使用存储以便上传媒体文件哦！"
                            isCancelable = false
                            positiveButton(android.R.string.ok) {
                                SupportUtil.gotoSet(aty)
                            }
                        }.show()
                    }
                }
        // This runs right after the permission request is issued, not after it is granted; the old
        // dialog is dismissed before it is replaced.
        uploadLoadingDialog?.dismiss()
        uploadLoadingDialog = PopUtil.createLoadingDialog(aty, "上传${if (uploadType == 1) "图片" else "视频"}中")
        // The activity is the lifecycle owner, so the dialog follows the loading state only while
        // that activity is active.
        uploadPhotoAndVideoViewModel.loading.observe(aty) {
            val dialog = uploadLoadingDialog
            if (it) {
                dialog?.show()
            } else {
                dialog?.dismiss()
            }
        }
    }

    companion object {
        private const val TAG = "UploadPhotoAndVideo"
        private const val IMAGE_PICKER_CHECK_SEND = "UploadPhotoAndVideo_event_image_picker_check_send"
        private const val IMAGE_MASK_CREATED_KEY = "UploadPhotoAndVideo_event_image_mask_created_key"
        private const val VIDEO_PICKER_CHECK_SEND = "UploadPhotoAndVideo_event_video_picker_check_send"

        private var instance: UploadPhotoAndVideo? = null

        fun getInstance(): UploadPhotoAndVideo {
            if (instance == null) {
                initInApp()
            }
            // Non-null here because initInApp has just assigned the instance.
            return instance!!
        }

        fun initInApp() {
            // Replaces any current instance unconditionally.
            instance = UploadPhotoAndVideo()
        }
    }

    fun toUploadImage(aty: FragmentActivity?) {
        this.aty = aty
        doUp(aty, 1)
    }

    fun toUploadVideo(aty: FragmentActivity?) {
        this.aty = aty
        // Cleared first so that a later true comes from this upload's success.
        CommonInfo.albumHasVideo = false
        doUp(aty, 2)
    }

    fun showUploadVideoDialog(aty: FragmentActivity?) {
        this.aty = aty
        if (aty == null)
            return
        // Confirming starts the video upload flow and then closes the dialog.
        PopUtil.createTextDialog(aty, "确定", "请先上传视频") { _, dialog ->
            toUploadVideo(aty)
            dialog.dismiss()
        }.show()
    }
}
