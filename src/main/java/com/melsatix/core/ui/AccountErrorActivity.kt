/*
 * Started on top of the last activity the application tracks, it only shows a text dialog with the
 * passed message, or a built-in one when none came; the dialog's button signs out through
 * CommonInfo and closes this screen.
 */
package com.melsatix.core.ui

import android.os.Bundle
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.utilities.PopUtil
import org.jetbrains.anko.startActivity
import solbevel.solution.fragmentation_kt.SupportActivity

/**
 * Shown when the server no longer knows the user's sign-in: tells why, then signs out.
 */
class AccountErrorActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PopUtil.createTextDialog(this, "重新登录", intent.getStringExtra("msg") ?: "登录已失效，请重新登录",
            clickListener = { _, _ ->
                CommonInfo.logout()
                finish()
            }).show()
    }

    companion object {
        fun show(msg: String) {
            // If lastAty is null the safe call starts nothing, and the message is dropped.
            MeetYouApplication.getInstance().lastAty?.startActivity<AccountErrorActivity>("msg" to msg)
        }
    }
}
