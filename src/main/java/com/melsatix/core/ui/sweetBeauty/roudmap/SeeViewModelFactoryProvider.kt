/*
 * Supplies a ViewModelProvider.Factory on demand. Each call builds a new SeeViewModelFactory.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.viewmodel.SeeViewModelFactory

object SeeViewModelFactoryProvider: Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return SeeViewModelFactory()
    }
}
