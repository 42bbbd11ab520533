/*
 * Stand-in for Anko's sdk27 coroutine listeners (see org/jetbrains/anko/Anko.kt): a click handler run as a
 * coroutine on the main thread.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> GlobalScope.launch(Dispatchers.Main) { handler(v) } }
}
