/*
 * Each call returns a new DynamicViewModelFactory, so it can be passed wherever a factory producer
 * is expected.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.lifecycle.ViewModelProvider

import com.melsatix.core.viewmodel.DynamicViewModelFactory

internal object FgtSweatBeautyUserInfoDynamicViewModelFactory : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = DynamicViewModelFactory()
}
