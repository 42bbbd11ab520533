package com.melsatix.core.ui.sweetBeauty.mark

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class MarkFragmentViewModelFactory2(private val fragment: Fragment) : () -> ViewModelProvider.Factory  {
    override fun invoke(): ViewModelProvider.Factory {
        // Activity's default factory, matching the activity-scoped store; throws if not attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
