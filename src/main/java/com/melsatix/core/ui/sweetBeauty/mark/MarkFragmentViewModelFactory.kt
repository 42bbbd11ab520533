/*
 * Returns the host activity's default ViewModel factory when invoked, and throws if the fragment
 * is not attached to an activity.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class MarkFragmentViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory  {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
