package com.melsatix.core

import android.os.Bundle
import androidx.core.view.WindowCompat
import com.melsatix.core.databinding.ActivityContainerBinding
import org.jetbrains.anko.startActivity
import solbevel.solution.base.BaseBindingSupportActivity
import solbevel.solution.ext.transparentStatusBar
import solbevel.solution.fragmentation_kt.SupportFragment

class AtyContainer : BaseBindingSupportActivity<ActivityContainerBinding>() {

    companion object {
        /**
         * Held statically from start() until the next call, so a recreated activity loads the same
         * fragment again.
         */
        private var showFgt: SupportFragment? = null

        fun start(fgt: SupportFragment) {
            // With no current activity it returns silently and leaves showFgt unchanged.
            val lastAty = MeetYouApplication.getInstance().lastAty ?: return
            showFgt = fgt
            lastAty.startActivity<AtyContainer>()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        showFgt?.apply {
            loadRootFragment(R.id.fgt_container, this)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_container
    }
}
