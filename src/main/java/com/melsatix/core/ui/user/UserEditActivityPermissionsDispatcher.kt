/*
 * Runs the READ_EXTERNAL_STORAGE check before UserEditActivity shows its image picker, using the
 * permissions.dispatcher helpers. The picker opens at once if the permission is held. Otherwise
 * the flow either shows a rationale or requests the permission. The activity must forward its
 * permission result to onRequestPermissionsResult to finish the flow.
 */
@file:JvmName("UserEditActivityPermissionsDispatcher")

package com.melsatix.core.ui.user

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * The same code is used in the request and in the match inside onRequestPermissionsResult.
 */
internal const val REQUEST_SHOWIMAGEPICKER = 8

internal val PERMISSION_SHOWIMAGEPICKER = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

fun UserEditActivity.showImagePickerWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWIMAGEPICKER)) {
        showImagePicker()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWIMAGEPICKER)) {
            showRationale(UserEditActivityShowImagePickerPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_SHOWIMAGEPICKER, REQUEST_SHOWIMAGEPICKER)
        }
    }
}

fun UserEditActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SHOWIMAGEPICKER -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showImagePicker()
            } else {
                // A denial after which no rationale would be shown is treated as never ask again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWIMAGEPICKER)) {
                    onStorageNeverAskAgain()
                } else {
                    onStorageDenied()
                }
            }
        }
    }
}
