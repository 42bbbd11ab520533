/*
 * Hands out a new MineViewModelFactory on each call, as a no-argument function object for code
 * expecting a factory-producing lambda.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.viewmodel.MineViewModelFactory

internal object FgtSweetBeautyMineMineViewModelFactoryProvider: () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return MineViewModelFactory()
    }
}
