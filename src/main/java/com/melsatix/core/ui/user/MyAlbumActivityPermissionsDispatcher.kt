/*
 * Guards MyAlbumActivity.showImagePicker behind the storage permissions. If they are already held,
 * the picker opens at once. If a rationale is due, the activity gets a request object whose
 * proceed or cancel continues the flow. Otherwise the system dialog is requested under code 9. The
 * activity must forward its permission results to onRequestPermissionsResult, which opens the
 * picker or reports a denial or a never-ask-again.
 */
package com.melsatix.core.ui.user

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

/**
 * The storage permission check before MyAlbumActivity's picker, as PermissionsDispatcher makes it for the
 * activity's @NeedsPermission, @OnShowRationale, @OnPermissionDenied and @OnNeverAskAgain methods.
 */
object MyAlbumActivityPermissionsDispatcher {
    /**
     * Results carrying any other request code are ignored.
     */
    private const val REQUEST_SHOWIMAGEPICKER = 9

    /**
     * Both permissions must be held; hasSelfPermissions checks all of them.
     */
    private val PERMISSION_SHOWIMAGEPICKER =
        arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    fun showImagePickerWithPermissionCheck(target: MyAlbumActivity) {
        if (PermissionUtils.hasSelfPermissions(target, *PERMISSION_SHOWIMAGEPICKER)) {
            target.showImagePicker()
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_SHOWIMAGEPICKER)) {
            target.showRationale(ShowImagePickerPermissionRequest(target))
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWIMAGEPICKER, REQUEST_SHOWIMAGEPICKER)
        }
    }

    fun onRequestPermissionsResult(target: MyAlbumActivity, requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_SHOWIMAGEPICKER) return
        when {
            PermissionUtils.verifyPermissions(*grantResults) -> target.showImagePicker()
            // A denial with no rationale to show is treated as never ask again; a denial that
            // still allows a rationale counts as a plain denial.
            !PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_SHOWIMAGEPICKER) ->
                target.onStorageNeverAskAgain()
            else -> target.onStorageDenied()
        }
    }

    private class ShowImagePickerPermissionRequest(target: MyAlbumActivity) : PermissionRequest {
        /**
         * A weak reference keeps a pending rationale dialog from holding the activity. If the
         * activity is gone, proceed and cancel do nothing.
         */
        private val weakTarget = WeakReference(target)

        override fun proceed() {
            weakTarget.get()?.let { ActivityCompat.requestPermissions(it, PERMISSION_SHOWIMAGEPICKER, REQUEST_SHOWIMAGEPICKER) }
        }

        override fun cancel() {
            // Declining the rationale takes the same path as a denial in the system dialog.
            weakTarget.get()?.onStorageDenied()
        }
    }
}
