/*
 * Base data-binding activity whose onCreate tints the status bar, inflates the layout into binding
 * through DataBindingUtil, makes the activity the binding's lifecycle owner, sets up the shared
 * toolbar and finally calls the subclass's initData. The order matters: setToolBar reads
 * binding.root, so setBinding must run first, and initData can rely on both. The parent's initView
 * and initData(Bundle) are final here, so subclasses use the no-argument initData instead.
 */
package com.melsatix.core.ui.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.melsatix.core.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import solbevel.solution.base.BaseBindingSupportActivity

/**
 * 带有ToolBar和DataBinding、ViewModel的Activity基类
 */
abstract class BaseBindingActivity<T : ViewDataBinding> : BaseBindingSupportActivity<T>() {


    protected lateinit var toolbar: Toolbar

    open fun setToolBar() {
        // The layout must include a Toolbar with id commonToolbar; otherwise this cast throws.
        toolbar = binding.root.findViewById<View>(R.id.commonToolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.toolBarText).text = title()
        val showBack = showBack()
        supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
        if (showBack)
            // Back clicks go through onBackClick, so a subclass can override that method instead
            // of replacing this listener.
            toolbar.setNavigationOnClickListener { onBackClick() }
    }

    open fun onBackClick() {
        finish()
    }

    override fun getContentViewID(): Int {
        return getLayoutId()
    }

    protected open fun setBinding() {
        this.binding = DataBindingUtil.setContentView(this, getLayoutId())
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (setStatusBarColor) {
            UltimateBarX.with(this)
                .colorRes(R.color.colorStatus)
                .light(true)
                .applyStatusBar()
        }
        setBinding()
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.setLifecycleOwner(this)
        setToolBar()
        initData()
    }

    final override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    final override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    abstract fun initData()

    /**
     * 是否自动显示返回按钮
     */
    open fun showBack() = true

    abstract fun title(): String


}
