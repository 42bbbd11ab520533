/*
 * Gates ChatActivity's image picker behind the write-storage permission.
 * showImagePickerWithPermissionCheck opens the picker at once if the permission is held, shows a
 * rationale through a request object if one is due, or else asks the system. The system's answer
 * returns through onRequestPermissionsResult under request code 0.
 */
@file:JvmName("ChatActivityPermissionsDispatcher")

package com.melsatix.core.ui.message.chat

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SHOWIMAGEPICKER = 0

@JvmField
internal val PERMISSION_SHOWIMAGEPICKER = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ChatActivity.showImagePickerWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWIMAGEPICKER)) {
        showImagePicker()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWIMAGEPICKER)) {
        showRationale(ChatActivityShowImagePickerPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWIMAGEPICKER, REQUEST_SHOWIMAGEPICKER)
    }
}

fun ChatActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SHOWIMAGEPICKER -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                showImagePicker()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWIMAGEPICKER)) {
                onStorageNeverAskAgain()
            } else {
                onStorageDenied()
            }
        }
    }
}
