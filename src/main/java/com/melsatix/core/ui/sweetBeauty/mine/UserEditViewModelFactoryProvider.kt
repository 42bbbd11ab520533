/*
 * Singleton producer that creates a new UserEditViewModelFactory each time it is invoked.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.viewmodel.UserEditViewModelFactory

internal object UserEditViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = UserEditViewModelFactory()
}
