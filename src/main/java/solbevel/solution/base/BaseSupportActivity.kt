/*
 * Base activity that adds optional swipe-back through a delegate and fixes the setup order for
 * subclasses. onCreate sets the content view from getContentViewID unless a subclass sets
 * useBinding, and onPostCreate then calls initData before initView. Every swipe-back method
 * forwards to the delegate and does nothing when swipeBack is false.
 */
package solbevel.solution.base

import android.os.Bundle

import solbevel.solution.fragmentation_kt.SupportActivity
import solbevel.solution.fragmentation_swipeback_kt.SwipeBackLayout
import solbevel.solution.fragmentation_swipeback_kt.core.ISwipeBackActivity
import solbevel.solution.fragmentation_swipeback_kt.core.SwipeBackActivityDelegate

abstract class BaseSupportActivity : SupportActivity(), ISwipeBackActivity {
    open val swipeBack = false
    open val useBinding = false

    /**
     * 滑动返回代理类
     * see [SwipeBackActivityDelegate]
     */
    private val mSwipeBackDelegate by lazy { if (swipeBack) SwipeBackActivityDelegate(this) else null }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSwipeBackDelegate?.onCreate(savedInstanceState)
        if (!useBinding) setContentView(getContentViewID())
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mSwipeBackDelegate?.onPostCreate(savedInstanceState)
        // Data is loaded before views are set up, so initView can use what initData prepared.
        initData(savedInstanceState)
        initView(savedInstanceState)
    }

    /**
     * 获取ContentView Id
     */
    abstract fun getContentViewID(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData(savedInstanceState: Bundle?) {}


    override fun getSwipeBackLayout(): SwipeBackLayout? = mSwipeBackDelegate?.swipeBackLayout

    override fun setSwipeBackEnable(enable: Boolean) {
        mSwipeBackDelegate?.setSwipeBackEnable(enable)
    }

    override fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel) {
        mSwipeBackDelegate?.setEdgeLevel(edgeLevel)
    }

    override fun setEdgeLevel(widthPixel: Int) {
        mSwipeBackDelegate?.setEdgeLevel(widthPixel)
    }

    /**
     * Falls back to false when no delegate exists.
     */
    override fun swipeBackPriority(): Boolean = mSwipeBackDelegate?.swipeBackPriority() ?: false

    /**
     * Returns this activity, so code written in fragment style can call requireActivity and
     * requireContext here too.
     */
    protected fun requireActivity(): BaseSupportActivity = this
    protected fun requireContext(): BaseSupportActivity = this

}
