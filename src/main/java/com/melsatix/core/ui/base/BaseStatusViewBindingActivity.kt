/*
 * An activity whose bound layout sits under a toolbar and a status view: the status view follows the view
 * model's uiState (loading, empty, failed), the first load starts when the screen is made, and the layout is
 * bound once it has loaded.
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

    /** Binds the layout once the first load has shown something (6, or 9 when the page hides the status). */
    private fun bind() {
        binding = DataBindingUtil.inflate(layoutInflater, layoutId, findViewById<FrameLayout>(R.id.flContent), true)
        binding.lifecycleOwner = this
        onBindAfter()
        subscribeUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<TextView>(R.id.toolBarText).text = activityTitle()
        statusView = findViewById(R.id.statusView)
        val viewModel = onLoad() ?: return bind()
        viewModel.uiState.observe(this) {
            statusView.setState(it)
            if ((it == 6 || it == 9) && !isBind()) bind()
        }
        statusView.onRetry = { viewModel.netLoad() }
        viewModel.netLoad()
    }
}
