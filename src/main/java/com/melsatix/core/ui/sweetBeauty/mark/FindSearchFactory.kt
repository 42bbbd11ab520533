/*
 * Returns a new FindSearchViewModelFactory each time it is invoked, acting as a function that
 * yields a ViewModel factory.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.viewmodel.FindSearchViewModelFactory

/**
 * 查找搜索工厂
 *
 * 提供FindSearchViewModel的工厂方法
 */
internal object FindSearchFactory : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return FindSearchViewModelFactory()
    }
}
