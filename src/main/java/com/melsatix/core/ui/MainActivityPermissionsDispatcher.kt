/*
 * Routes the storage check that guards MainActivity's showApk through one of three outcomes. If
 * the permission is held, showApk runs at once. If a rationale should be shown, showApkRationale
 * receives a request object whose proceed asks again and whose cancel reports a denial. Otherwise
 * the system dialog is opened with REQUEST_SHOWAPK. Its answer comes back through
 * onRequestPermissionsResult once MainActivity passes it on.
 */
@file:JvmName("MainActivityPermissionsDispatcher")

package com.melsatix.core.ui

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

/*
 * The storage permission check before the update download, as PermissionsDispatcher makes it for
 * MainActivity's @NeedsPermission, @OnShowRationale, @OnPermissionDenied and @OnNeverAskAgain methods.
 */
private const val REQUEST_SHOWAPK = 1

private val PERMISSION_SHOWAPK = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun MainActivity.showApkWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWAPK)) {
        showApk()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWAPK)) {
        showApkRationale(MainActivityShowApkPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHOWAPK, REQUEST_SHOWAPK)
    }
}

fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Other request codes return at once, so MainActivity's other permission results pass through
    // untouched.
    if (requestCode != REQUEST_SHOWAPK) return
    when {
        PermissionUtils.verifyPermissions(*grantResults) -> showApk()
        // A refusal after which no rationale would be shown is treated as never-ask-again. Having
        // just refused, the user gets showApkNeverAskAgain when shouldShow is false, and
        // showApkDenied otherwise.
        !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWAPK) -> showApkNeverAskAgain()
        else -> showApkDenied()
    }
}

private class MainActivityShowApkPermissionRequest(target: MainActivity) : PermissionRequest {
    /**
     * Held weakly so that a pending request does not keep a finished activity alive. When the
     * activity is gone, proceed and cancel do nothing.
     */
    private val weakTarget = WeakReference(target)

    override fun proceed() {
        weakTarget.get()?.let { ActivityCompat.requestPermissions(it, PERMISSION_SHOWAPK, REQUEST_SHOWAPK) }
    }

    override fun cancel() {
        weakTarget.get()?.showApkDenied()
    }
}
