/*
 * Each call returns a new SeeViewModelFactory, so it can serve as a factory producer for view
 * model lookups.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.lifecycle.ViewModelProvider

import com.melsatix.core.viewmodel.SeeViewModelFactory

internal object FgtSweatBeautyUserInfoSeeViewModelFactory : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = SeeViewModelFactory()
}
