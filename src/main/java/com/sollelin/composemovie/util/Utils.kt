/*
 * Small helpers of the movie screens: the network check before a search and debug logging.
 */
package com.sollelin.composemovie.util

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.widget.Toast
import com.melsatix.core.R

object Utils {

    /** Whether a network is connected; tells the user when it isn't and [showToast] is set. */
    @Suppress("DEPRECATION")
    fun ensureNetworkAvailable(context: Context, showToast: Boolean): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val available = manager.activeNetworkInfo?.isConnected == true
        if (!available && showToast) {
            Toast.makeText(context, R.string.search_failure, Toast.LENGTH_SHORT).show()
        }
        return available
    }

    fun logDebug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
