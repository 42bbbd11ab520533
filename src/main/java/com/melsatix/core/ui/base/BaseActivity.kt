/*
 * Base activity that, in onCreate, can tint the status bar, set the subclass layout and set up the
 * shared toolbar, then calls init. Subclasses control this through three overridable flags and
 * supply the layout id and title. getContentViewID reports the same layout id to the parent class.
 */
package com.melsatix.core.ui.base

import android.os.Bundle
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.Toolbar
import com.melsatix.core.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import solbevel.solution.base.BaseSupportActivity

abstract class BaseActivity : BaseSupportActivity() {

    open val showBack = true
    open val autoSetContentByLayoutId = true
    open val setStatusBarColor = true


    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (setStatusBarColor) {
            UltimateBarX.with(this)
                .colorRes(R.color.colorStatus)
                .light(true)
                .applyStatusBar()
        }

        // When this flag is false, neither the content view nor the toolbar is set here, so the
        // subclass must set up both itself.
        if (autoSetContentByLayoutId) {
            setContentView(getLayoutId())
            // The layout must contain views with ids commonToolbar and toolBarText; without
            // toolBarText, the title assignment throws.
            val toolbar = findViewById<Toolbar>(R.id.commonToolbar)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            findViewById<TextView>(R.id.toolBarText).text = activityTitle()
            supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
            if (showBack) {
                toolbar.setNavigationOnClickListener {
                    finish()
                }
            }
        }
        // init runs last, after the content view and toolbar exist when the flag allows them.
        init()
    }

    abstract fun getLayoutId(): Int

    abstract fun activityTitle(): String

    open fun init() {

    }

    override fun getContentViewID(): Int {
        return getLayoutId()
    }

}
