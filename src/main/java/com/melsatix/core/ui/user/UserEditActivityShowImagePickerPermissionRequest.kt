/*
 * Handed to showRationale so the user's answer continues the storage flow. proceed asks for the
 * permission again, and cancel reports a denial. Both do nothing once the weakly held activity has
 * been collected.
 */
package com.melsatix.core.ui.user

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class UserEditActivityShowImagePickerPermissionRequest(target: UserEditActivity) : PermissionRequest {
    private val weakTarget: WeakReference<UserEditActivity> = WeakReference(target)

    override fun proceed() {
        weakTarget.get()?.let {
            ActivityCompat.requestPermissions(it, PERMISSION_SHOWIMAGEPICKER, REQUEST_SHOWIMAGEPICKER)
        }
    }

    override fun cancel() {
        weakTarget.get()?.onStorageDenied()
    }
}
