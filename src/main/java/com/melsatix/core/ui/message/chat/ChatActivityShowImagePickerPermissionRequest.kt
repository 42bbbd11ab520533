/*
 * Holds a pending image-picker request for the rationale UI through a weak reference, so it does
 * not keep ChatActivity alive. proceed asks the system again with the dispatcher's permission
 * array and code, cancel reports a denial, and both do nothing once the activity is gone.
 */
package com.melsatix.core.ui.message.chat

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ChatActivityShowImagePickerPermissionRequest(target: ChatActivity) : PermissionRequest {
    private val weakTarget: WeakReference<ChatActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Same request code the dispatcher uses for the image picker
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWIMAGEPICKER, 0)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onStorageDenied()
    }
}
