/*
 * An activity whose bound layout sits under a toolbar and a status view: the status view follows the view
 * model's uiState (loading, empty, failed), and the first load starts when the screen is made.
 */
package com.melsatix.core.ui.base

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.melsatix.core.R
import com.melsatix.core.ui.view.StatusView
import solbevel.solution.base.BaseSupportActivity

abstract class BaseStatusViewBindingActivity<B : ViewDataBinding> : BaseSupportActivity() {

    lateinit var binding: B
        protected set

    lateinit var statusView: StatusView
        private set

    /** The layout bound into the page. */
    abstract val layoutId: Int

    /** The page around it: a toolbar, the content and the status view. */
    open fun getBaseLayoutId(): Int = R.layout.base_status_layout

    override fun getContentViewID() = getBaseLayoutId()

    abstract fun activityTitle(): String

    /** The view model whose uiState the status view shows and whose netLoad makes the first load. */
    abstract fun onLoad(): BaseLoadingViewModel?

    /** Runs once the layout is bound. */
    abstract fun onBindAfter()

    abstract fun subscribeUI()

    fun isBind() = ::binding.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<TextView>(R.id.toolBarText).text = activityTitle()
        statusView = findViewById(R.id.statusView)
        binding = DataBindingUtil.inflate(layoutInflater, layoutId, findViewById<FrameLayout>(R.id.flContent), true)
        binding.lifecycleOwner = this
        onBindAfter()
        subscribeUI()
        onLoad()?.let { vm ->
            vm.uiState.observe(this) { statusView.setState(it) }
            statusView.onRetry = { vm.netLoad() }
            vm.netLoad()
        }
    }
}
