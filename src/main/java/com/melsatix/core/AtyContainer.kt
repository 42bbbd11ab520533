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
         * The fragments handed to start() and not shown yet, in order: each new container takes the
         * first; a recreated one gets its own back from the fragment manager.
         */
        private val showFgt = ArrayDeque<SupportFragment>()

        fun start(fgt: SupportFragment) {
            // With no current activity it returns silently and leaves showFgt unchanged.
            val lastAty = MeetYouApplication.getInstance().lastAty ?: return
            showFgt.addLast(fgt)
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
        if (savedInstanceState == null) showFgt.removeFirstOrNull()?.apply {
            loadRootFragment(R.id.fgt_container, this)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_container
    }
}
