/*
 * Base activity that builds its layout through data binding, optionally setting a white, light
 * status bar first. Because useBinding is fixed to true, the parent onCreate skips setContentView,
 * and binding is assigned here instead, before onPostCreate runs initData and initView.
 */
package solbevel.solution.base

import android.graphics.Color
import android.os.Bundle

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

abstract class BaseBindingSupportActivity<B : ViewDataBinding> : BaseSupportActivity() {
    final override val useBinding = true
    open val setStatusBarColor = true
    open val statusBarColor = Color.WHITE

    lateinit var binding: B
        protected set

    /**
     * Lets callers check before reading the lateinit binding, which throws if read before onCreate
     * assigns it.
     */
    val isBind: Boolean get() = ::binding.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (setStatusBarColor) {
            UltimateBarX.with(this)
                .color(statusBarColor)
                .light(true).run {
                    applyStatusBar()
                }
        }
        binding = DataBindingUtil.setContentView(this, getContentViewID())
    }

}
