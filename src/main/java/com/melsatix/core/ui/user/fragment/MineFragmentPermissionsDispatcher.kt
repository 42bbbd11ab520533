/*
 * Resolves the permission check in one of three ways. With both permissions held, the picker opens
 * at once. When a rationale is due, MineFragment.showRationale gets a request object that can
 * continue or cancel. Otherwise the system is asked with code 10, and the answer is routed back
 * through onRequestPermissionsResult.
 */
@file:JvmName("MineFragmentPermissionsDispatcher")

package com.melsatix.core.ui.user.fragment

import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

/*
 * The storage permission check before MineFragment's picker, as PermissionsDispatcher makes it for the
 * fragment's @NeedsPermission, @OnShowRationale, @OnPermissionDenied and @OnNeverAskAgain methods.
 */
private const val REQUEST_SHOWIMAGEPICKER = 10

/**
 * Both read and write are needed; one permission alone does not count as granted.
 */
private val PERMISSION_SHOWIMAGEPICKER = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun MineFragment.showImagePickerWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SHOWIMAGEPICKER)) {
        showImagePicker()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWIMAGEPICKER)) {
        showRationale(MineFragmentShowImagePickerPermissionRequest(this))
    } else {
        requestPermissions(PERMISSION_SHOWIMAGEPICKER, REQUEST_SHOWIMAGEPICKER)
    }
}

fun MineFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for other request codes are ignored here.
    if (requestCode != REQUEST_SHOWIMAGEPICKER) return
    when {
        PermissionUtils.verifyPermissions(*grantResults) -> showImagePicker()
        // A refusal after which no rationale is due is treated as "never ask again".
        !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWIMAGEPICKER) -> onStorageNeverAskAgain()
        else -> onStorageDenied()
    }
}

private class MineFragmentShowImagePickerPermissionRequest(target: MineFragment) : PermissionRequest {
    /**
     * Holds the fragment weakly so a pending rationale does not keep it alive; if it is gone,
     * proceed and cancel do nothing.
     */
    private val weakTarget = WeakReference(target)

    override fun proceed() {
        weakTarget.get()?.requestPermissions(PERMISSION_SHOWIMAGEPICKER, REQUEST_SHOWIMAGEPICKER)
    }

    override fun cancel() {
        weakTarget.get()?.onStorageDenied()
    }
}
