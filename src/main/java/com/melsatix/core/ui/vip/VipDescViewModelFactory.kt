/*
 * The factory of the diamond membership page's view model.
 */
package com.melsatix.core.ui.vip

import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.viewmodel.VipDescViewModelFactory

fun vipDescViewModelFactory(): ViewModelProvider.Factory = VipDescViewModelFactory()
