/*
 * Returns the hosting activity's ViewModelStore on each call; requireActivity throws when the
 * fragment is detached.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val thisActivityViewModels: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
