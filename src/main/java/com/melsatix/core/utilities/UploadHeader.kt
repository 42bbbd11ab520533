/*
 * Keeps a single LiveData instance that drives the avatar upload flow through EventBus channels.
 * toUploadHeader stores the activity and asks for storage permissions; when they are granted, the
 * image picker opens. The picker's selection comes back on one channel and opens the mask editor.
 * The editor's result comes back on a second channel, where it is written into the shared
 * UserEditViewModel and saved, and both screens are told to close. Both observers are registered
 * once, in init. showUploadHeaderDlg shows a prompt that starts the same flow.
 */
package com.melsatix.core.utilities

import android.Manifest
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.user.ImagePickerActivity
import com.melsatix.core.ui.user.MaskMakeActivity
import com.melsatix.core.viewmodel.ShareModeProvider
import com.melsatix.core.viewmodel.UserEditViewModel
import com.melsatix.core.viewmodel.UserEditViewModelFactory
import com.permissionx.guolindev.PermissionX
import org.jetbrains.anko.alert

class UploadHeader private constructor() : LiveData<String>() {
    companion object {

        /**
         * Channel keys handed to the picker and mask screens so their results are posted back to
         * the observers registered in dealHeaderUpload.
         */
        private const val EVENT_CHANGE_HEADER_EDIT_IMAGE_PICKER_CHECK_SEND =
                "event_change_header_edit_image_picker_check_send_upload_header"
        private const val EVENT_CHANGE_HEADER_USER_EDIT_MASK_KEY =
                "event_change_header_user_edit_mask_key_upload_header"

        /**
         * Created lazily without synchronization; doDestroy clears it, so the next getInstance
         * builds a new object and runs init again.
         */
        private var instance: UploadHeader? = null

        fun getInstance(): UploadHeader {
            if (instance == null) {
                instance = UploadHeader()
            }
            return instance!!
        }
    }

    /**
     * Set by toUploadHeader; the lambdas and doRealUp all use whichever activity was passed last.
     */
    private var aty: FragmentActivity? = null

    /**
     * Obtained from the ShareModeProvider store rather than from aty, so it is not tied to the
     * current activity's lifecycle; it is created on first use.
     */
    private val userEditViewModel: UserEditViewModel by lazy {
        ViewModelProvider(ShareModeProvider.getInstance(), UserEditViewModelFactory())[UserEditViewModel::class.java]
    }

    /**
     * Handles the picker result: only the first selected path goes to the mask editor, which
     * reports back on the mask key; an empty list does nothing.
     */
    private val nextActivity = { it: List<String> ->
        if (it.isNotEmpty()) {
            MaskMakeActivity.start(aty, it[0], EVENT_CHANGE_HEADER_USER_EDIT_MASK_KEY)
        }
    }

    /**
     * Handles the mask result: index 0 becomes image and index 1 becomes imageMask. The user value
     * is reassigned to itself so LiveData observers are notified, then saved, and both screens are
     * signalled to close.
     */
    private val createMask = { event: Array<String> ->
        userEditViewModel.user.value!!.image = event[0]
        userEditViewModel.user.value!!.imageMask = event[1]
        userEditViewModel.modifyPicture = true
        userEditViewModel.user.value = userEditViewModel.user.value
        userEditViewModel.save()

        EventBus.getInstance().with<Boolean>("image_picker_close").value = true
        EventBus.getInstance().with<Boolean>("image_mask_close").value = true

    }

    init {
        this.dealHeaderUpload()
    }


    private fun showImagePicker() {
        // The flag is true only when the cached user's sex equals 1; a null sex gives false.
        ImagePickerActivity.start(aty, CommonInfo.userInfo!!.sex?.let { it == 1 }
                ?: false, EVENT_CHANGE_HEADER_EDIT_IMAGE_PICKER_CHECK_SEND,
                "选择头像")
    }

    private fun dealHeaderUpload() {
        val eventBus = EventBus.getInstance()
        // observeForever keeps both channels active without a lifecycle owner, so results arrive
        // even after the launching activity is paused.
        eventBus.withCleanPre<List<String>>(EVENT_CHANGE_HEADER_EDIT_IMAGE_PICKER_CHECK_SEND)
                .observeForever(nextActivity)
        eventBus.withCleanPre<Array<String>>(EVENT_CHANGE_HEADER_USER_EDIT_MASK_KEY)
                .observeForever(createMask)
    }

    fun doDestroy() {
        instance = null
    }

    /**
     * 真正的实现
     */
    internal fun doRealUp() {
        // Returns early if no activity was set or it is closing, because PermissionX and the alert
        // both need a live activity.
        val activity = aty ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // A rationale dialog is shown before the system prompt, and a settings dialog is shown for
        // permissions the user has permanently denied.
        PermissionX.init(activity)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "授予存储权限，以便进行头像上传", "确定", "取消")
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(deniedList, "您需要在应用设置中，手动打开存储权限", "确定", "取消")
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        this@UploadHeader.showImagePicker()
                    } else {
                        // On any denial, the alert's OK button calls doRealUp again, so the user
                        // can retry any number of times; cancelling the alert ends the flow.
                        activity.let { aty ->
                            aty.alert {
                                title = "获取存储权限"
                                message = "请允许使用存储以便上传头像哦！"
                                isCancelable = true
                                positiveButton(android.R.string.ok) {
                                    it.dismiss()
                                    //重新走上传流程
                                    this@UploadHeader.doRealUp()
                                }
                            }.show()
                        }

                    }
                }
    }

    /**
     * 开始上传头像流程
     */
    fun toUploadHeader(aty: FragmentActivity) {
        this.aty = aty
        //开始上传头像-动态权限
        doRealUp()
    }

    fun showUploadHeaderDlg(aty: FragmentActivity) {
        if (aty.isDestroyed || aty.isFinishing) return
        // The title is followed by a blank line, and then the grey 15dp subtitle is appended below
        // it.
        val sp = SpannableStringBuilder("请先上传头像" +
                "\n" +
                "\n")
        SpannableString("头像通过后即可使用该功能").apply {
            //0 -> length 前闭后开
            setSpan(ForegroundColorSpan(Color.parseColor("#989898")), 0,
                    length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(
                    AbsoluteSizeSpan(15, true), 0,
                    length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            sp.append(this)
            // Only the submit button starts the upload; every button press dismisses the dialog.
            PopUtil.createTextDialog(aty, "上传头像"
                    , sp
            ) { id, dl ->
                if (id == R.id.btnPopSubmit) {
                    toUploadHeader(aty)
                }
                dl.dismiss()
            }.show()
        }
    }
}
