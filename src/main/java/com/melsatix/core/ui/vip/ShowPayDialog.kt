/*
 * Shows whatever Dialog it is handed. It holds no state, so a single shared object is enough.
 */
package com.melsatix.core.ui.vip

import android.app.Dialog

object ShowPayDialog : (Dialog) -> Unit {
    override fun invoke(showPayDialog: Dialog) {
        showPayDialog.show()
    }
}
