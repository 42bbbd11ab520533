/*
 * Stand-in for the JPush demo's copy of LocalBroadcastManager, which no registry serves: it hands on to
 * androidx's LocalBroadcastManager, which does the same work.
 */
package com.example.jpushdemo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager as AndroidxLocalBroadcastManager

class LocalBroadcastManager private constructor(private val manager: AndroidxLocalBroadcastManager) {

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = LocalBroadcastManager(AndroidxLocalBroadcastManager.getInstance(context))
    }

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) = manager.registerReceiver(receiver, filter)

    fun unregisterReceiver(receiver: BroadcastReceiver) = manager.unregisterReceiver(receiver)

    fun sendBroadcast(intent: Intent) = manager.sendBroadcast(intent)
}
