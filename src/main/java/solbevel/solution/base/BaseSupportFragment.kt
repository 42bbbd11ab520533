/*
 * A base fragment that inflates the layout from getLayoutId, wraps it in a swipe-back layout when
 * swipeBack is true, and then runs initData and initView. The swipe-back delegate is created
 * lazily and only when swipeBack is true, so all swipe-back methods do nothing otherwise. The
 * order is onCreate (background colour, delegate start), then onCreateView (wrapping), then
 * onViewCreated (delegate setup before the subclass hooks).
 */
package solbevel.solution.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import solbevel.solution.fragmentation_kt.ISupportActivity
import solbevel.solution.fragmentation_kt.ISupportFragment
import solbevel.solution.fragmentation_kt.SupportFragment
import solbevel.solution.fragmentation_swipeback_kt.SwipeBackLayout
import solbevel.solution.fragmentation_swipeback_kt.core.ISwipeBackFragment
import solbevel.solution.fragmentation_swipeback_kt.core.SwipeBackFragmentDelegate

abstract class BaseSupportFragment : SupportFragment(), ISwipeBackFragment {

    open fun initData(view: View, savedInstanceState: Bundle?) {

    }

    open fun initView(view: View, savedInstanceState: Bundle?) {

    }

    /**
     * Read when the lazy delegate is first built in onCreate, so changing it later does not create
     * or drop the delegate.
     */
    open val swipeBack: Boolean = false


    open val defaultBackgroundColorRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportDelegate.setDefaultBackgroundColor(defaultBackgroundColorRes)
        mSwipeBackDelegate?.onCreate(savedInstanceState)
    }

    @LayoutRes
    abstract fun getLayoutId(): Int


    /**
     * With swipeBack on, the result is whatever the delegate wraps the view in. Otherwise it is
     * the inflated view, not yet attached to a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater
            .inflate(getLayoutId(), container, false)
            .let { if (swipeBack) mSwipeBackDelegate?.attachToSwipeBack(it) else it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeBackDelegate?.onViewCreated(view, savedInstanceState, autoSetBackgroundColor = getAutoSetBackgroundColor())
        initData(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    /**
     * Falls back to the unwrapped view when there is no delegate or when the delegate returns
     * null.
     */
    override fun attachToSwipeBack(view: View): View? = mSwipeBackDelegate?.attachToSwipeBack(view) ?: view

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

    override fun setParallaxOffset(offset: Float) {
        mSwipeBackDelegate?.setParallaxOffset(offset)
    }

    private val mSwipeBackDelegate: SwipeBackFragmentDelegate? by lazy {
        if (swipeBack) SwipeBackFragmentDelegate(this) else null
    }


    open fun atySupportBack() {
        (requireActivity() as ISupportActivity).onBackPressedSupport()
    }

    /**
     * Starts the fragment through the parent fragment's delegate, so the new fragment becomes a
     * sibling of this one. Nothing happens when there is no parent fragment.
     */
    fun startBrotherFgt(fgt: ISupportFragment) {
        (parentFragment as ISupportFragment?)?.supportDelegate?.start(fgt)
    }

}
