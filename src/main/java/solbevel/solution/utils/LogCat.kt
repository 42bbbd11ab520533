/*
 * The app's logging, under one tag unless another is given.
 */
package solbevel.solution.utils

import android.util.Log

object LogCat {
    private const val TAG = "solution"

    fun d(msg: String, tag: String = TAG) {
        Log.d(tag, msg)
    }

    fun e(msg: String, tag: String = TAG) {
        Log.e(tag, msg)
    }
}
