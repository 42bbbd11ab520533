/*
 * Swipe-back for the solbevel base activity and fragment: the interfaces they offer and the delegates that
 * wrap their views in a SwipeBackLayout.
 */
package solbevel.solution.fragmentation_swipeback_kt.core

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import solbevel.solution.fragmentation_kt.SupportFragment
import solbevel.solution.fragmentation_swipeback_kt.SwipeBackLayout

interface ISwipeBackActivity {
    fun getSwipeBackLayout(): SwipeBackLayout?
    fun setSwipeBackEnable(enable: Boolean)
    fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel)
    fun setEdgeLevel(widthPixel: Int)

    /** Whether the activity swipes back before its fragments do. */
    fun swipeBackPriority(): Boolean
}

interface ISwipeBackFragment {
    fun attachToSwipeBack(view: View): View?
    fun getSwipeBackLayout(): SwipeBackLayout?
    fun setSwipeBackEnable(enable: Boolean)
    fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel)
    fun setEdgeLevel(widthPixel: Int)
    fun setParallaxOffset(offset: Float)
}

class SwipeBackActivityDelegate(private val activity: Activity) {
    lateinit var swipeBackLayout: SwipeBackLayout
        private set

    fun onCreate(savedInstanceState: Bundle?) {
        activity.window.setBackgroundDrawableResource(android.R.color.transparent)
        swipeBackLayout = SwipeBackLayout(activity).apply { onSwipedBack = { activity.finish() } }
    }

    /** Moves the content the activity set into the swipe-back layout. */
    fun onPostCreate(savedInstanceState: Bundle?) {
        val decor = activity.window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        decor.removeView(content)
        swipeBackLayout.attach(content)
        decor.addView(swipeBackLayout)
    }

    fun setSwipeBackEnable(enable: Boolean) {
        swipeBackLayout.swipeBackEnable = enable
    }

    fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel) = swipeBackLayout.setEdgeLevel(edgeLevel)

    fun setEdgeLevel(widthPixel: Int) = swipeBackLayout.setEdgeLevel(widthPixel)

    fun swipeBackPriority(): Boolean = activity is androidx.fragment.app.FragmentActivity &&
        activity.supportFragmentManager.backStackEntryCount <= 1
}

class SwipeBackFragmentDelegate(private val fragment: SupportFragment) {
    lateinit var swipeBackLayout: SwipeBackLayout
        private set

    fun onCreate(savedInstanceState: Bundle?) {
        swipeBackLayout = SwipeBackLayout(fragment.requireContext()).apply { onSwipedBack = { fragment.pop() } }
    }

    fun attachToSwipeBack(view: View): View {
        swipeBackLayout.attach(view)
        return swipeBackLayout
    }

    /** Gives the swiped view a background, so the page below doesn't show through it. */
    fun onViewCreated(view: View, savedInstanceState: Bundle?, autoSetBackgroundColor: Boolean) {
        val page = swipeBackLayout.getChildAt(0) ?: view
        if (autoSetBackgroundColor && page.background == null) page.setBackgroundColor(Color.WHITE)
    }

    fun setSwipeBackEnable(enable: Boolean) {
        swipeBackLayout.swipeBackEnable = enable
    }

    fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel) = swipeBackLayout.setEdgeLevel(edgeLevel)

    fun setEdgeLevel(widthPixel: Int) = swipeBackLayout.setEdgeLevel(widthPixel)

    fun setParallaxOffset(offset: Float) {
        swipeBackLayout.parallaxOffset = offset
    }
}
