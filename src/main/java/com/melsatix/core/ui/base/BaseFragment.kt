/*
 * Fragment base over BaseBindingSupportFragment that turns the lazy-load and visibility hooks into
 * no-ops and disables the automatic background color. initView and initData are marked CallSuper,
 * so overrides must still call them to keep the parent's setup.
 */
package com.melsatix.core.ui.base

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.databinding.ViewDataBinding
import solbevel.solution.base.BaseBindingSupportFragment

abstract class BaseFragment<T : ViewDataBinding> : BaseBindingSupportFragment<T>() {

    override fun lazyInit() {

    }

    override fun onInvisible() {

    }

    override fun onVisible() {

    }

    override fun getAutoSetBackgroundColor(): Boolean {
        return false
    }

    /**
     * 初始化视图交互数据
     */
    @CallSuper
    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)


    }

    /**
     * 初始化视图布局
     */
    @CallSuper
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

    }
}
