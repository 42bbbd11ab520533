/*
 * Gets a ViewModelStore on each call by asking ownerProducer for its current owner and returning
 * that owner's store.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerProducer: Function0<ViewModelStoreOwner>
): Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val storeOwner = ownerProducer()
        return storeOwner.viewModelStore
    }
}
