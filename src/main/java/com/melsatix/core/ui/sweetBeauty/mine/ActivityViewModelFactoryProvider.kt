/*
 * Supplies the hosting activity's default ViewModel factory on each call; requireActivity throws
 * if the fragment is not attached.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val thisActivityViewModels: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
