/*
 * Each call returns a new OtherUserInfoViewModelFactory, so it can serve as a factory producer for
 * view model lookups.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.lifecycle.ViewModelProvider

import com.melsatix.core.viewmodel.OtherUserInfoViewModelFactory

internal object FgtSweatBeautyUserInfoOtherUserInfoViewModelFactory : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = OtherUserInfoViewModelFactory()
}
