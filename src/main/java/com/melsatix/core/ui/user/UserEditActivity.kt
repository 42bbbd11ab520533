/*
 * Lets the user change the profile photo through a chain of screens, and saves the profile from
 * the menu. A tap on the header row goes through the storage permission check to
 * ImagePickerActivity, which posts the chosen paths under HEADER_PICK. The first path is passed to
 * MaskMakeActivity, whose result comes back under HEADER_MASK and is written into the view model's
 * user. The permission methods carry PermissionsDispatcher annotations, and
 * onRequestPermissionsResult hands the result to the two-argument overload that resolves them.
 */
package com.melsatix.core.ui.user

import android.Manifest
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.databinding.ActivityUserEditBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseBindingActivity
import com.melsatix.core.viewmodel.UserEditViewModel
import com.melsatix.core.viewmodel.UserEditViewModelFactory
import org.jetbrains.anko.alert
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest

/**
 * 编辑资料: the header photo (picked, then masked), the nick and the rows of the profile; 保存 saves them.
 */
class UserEditActivity : BaseBindingActivity<ActivityUserEditBinding>() {

    private val userEditViewModel: UserEditViewModel by viewModels { UserEditViewModelFactory() }

    /**
     * Only the first picked path is used, and an empty list starts nothing. HEADER_MASK is passed
     * on so that the mask screen's result reaches headerMasked.
     */
    private val headerPicked = { paths: List<String> ->
        if (paths.isNotEmpty()) MaskMakeActivity.start(this, paths[0], HEADER_MASK)
    }

    /**
     * paths[0] is the photo and paths[1], when present, the mask; a missing mask becomes "". If
     * there is no user yet, nothing is changed, but the picker is still told to close.
     */
    private val headerMasked = { paths: Array<String> ->
        userEditViewModel.user.value?.let {
            it.image = paths[0]
            it.imageMask = paths.getOrNull(1).orEmpty()
            // Records that the picture changed, for the view model to act on when it saves.
            userEditViewModel.modifyPicture = true
            // Sets the same object back so the LiveData dispatches again and the bound views show
            // the new photo.
            userEditViewModel.user.value = it
        }
        EventBus.getInstance().with<Boolean>("image_picker_close").value = true
    }

    override fun getLayoutId() = R.layout.activity_user_edit

    override fun title() = "编辑资料"

    override fun initData() {
        binding.userEditViewModel = userEditViewModel
        binding.llHeader.setOnClickListener { showImagePickerWithPermissionCheck() }
        // Both observers are tied to this activity's lifecycle, so results only arrive while it is
        // active.
        EventBus.getInstance().withCleanPre<List<String>>(HEADER_PICK).observe(this, headerPicked)
        EventBus.getInstance().withCleanPre<Array<String>>(HEADER_MASK).observe(this, headerMasked)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.user_edit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) userEditViewModel.save()
        // Returns the base result, so other items such as home are still handled there.
        return super.onOptionsItemSelected(item)
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showImagePicker() {
        ImagePickerActivity.start(this, CommonInfo.isMan(), HEADER_PICK, "选择头像")
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showRationale(request: PermissionRequest) {
        alert {
            title = "获取存储权限"
            message = "请允许使用存储以便更换头像哦！"
            isCancelable = false
            positiveButton(android.R.string.ok) { request.proceed() }
            negativeButton(android.R.string.cancel) { request.cancel() }
        }.show()
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onStorageDenied() {
        Toast.makeText(this, "请允许使用存储以便更换头像哦！", Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onStorageNeverAskAgain() {
        Toast.makeText(this, "请在设置中打开存储权限", Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The overload does nothing unless the request code is its own; otherwise it runs the
        // picker or one of the denial callbacks.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        private const val HEADER_PICK = "user_edit_header_image_picker_check_send"
        private const val HEADER_MASK = "user_edit_header_mask_key"
    }
}
