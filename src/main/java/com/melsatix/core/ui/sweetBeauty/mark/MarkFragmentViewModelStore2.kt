package com.melsatix.core.ui.sweetBeauty.mark

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * ViewModels live in the activity's store, shared with sibling fragments; throws when detached.
 */
class MarkFragmentViewModelStore2(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
