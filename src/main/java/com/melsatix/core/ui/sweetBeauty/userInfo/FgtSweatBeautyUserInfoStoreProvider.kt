/*
 * Finds a view model store only when asked: each call runs the owner producer and returns that
 * owner's store.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FgtSweatBeautyUserInfoStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {
    override fun invoke() = ownerProducer().viewModelStore
}
