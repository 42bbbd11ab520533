/*
 * Exposes a ComponentActivity's ViewModelStore as a no-argument function that reads the store from
 * the activity on each call.
 */
package com.melsatix.core.ui.vip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
