/*
 * Resolves a ViewModelStore on demand: each call invokes the owner producer anew and returns that
 * owner's store.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * by viewModels()用的
 */
class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner):
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
