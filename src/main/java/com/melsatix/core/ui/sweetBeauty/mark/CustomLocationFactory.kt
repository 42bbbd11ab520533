/*
 * Supplies a fresh CustomLocationViewModelFactory on each call, so it fits wherever a function
 * producing a ViewModel factory is expected.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.viewmodel.CustomLocationViewModelFactory

/***
 * 客制化位置工厂
 *
 * 提供客制化位置ViewModel工厂
 */
internal object CustomLocationFactory : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return CustomLocationViewModelFactory()
    }
}
