/*
 * Wraps a ComponentActivity so its default ViewModelProvider.Factory can be handed around as a
 * no-argument function.
 */
package com.melsatix.core.ui.vip

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityDefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
