/*
 * Returns the host activity's ViewModelStore, so view models kept there are shared with the
 * activity.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class MarkFragmentViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
