/*
 * A fragment of the solbevel stack. lazyInit runs once, the first time the fragment is shown with its view made;
 * onVisible and onInvisible run each time it is shown or hidden, as a root switched by its activity, under a
 * fragment started over it, or with its activity resumed and paused.
 */
package solbevel.solution.fragmentation_kt

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

abstract class SupportFragment : Fragment(), ISupportFragment {

    override val supportDelegate by lazy { SupportFragmentDelegate(this) }

    private var visible = false
    private var lazyInitDone = false

    abstract fun lazyInit()

    abstract fun onVisible()

    abstract fun onInvisible()

    /** Whether the view gets the delegate's default background colour when its layout gives none. */
    open fun getAutoSetBackgroundColor(): Boolean = true

    override fun onBackPressedSupport(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val color = supportDelegate.defaultBackgroundColor
        if (getAutoSetBackgroundColor() && color != 0 && view.background == null) view.setBackgroundResource(color)
    }

    override fun onResume() {
        super.onResume()
        dispatchVisible(!isHidden && parentShown())
    }

    override fun onPause() {
        super.onPause()
        dispatchVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        dispatchVisible(!hidden && isResumed && parentShown())
    }

    private fun parentShown() = (parentFragment as? SupportFragment)?.visible ?: true

    private fun dispatchVisible(show: Boolean) {
        if (show == visible) return
        visible = show
        if (show) {
            if (!lazyInitDone && view != null) {
                lazyInitDone = true
                lazyInit()
            }
            onVisible()
        } else {
            onInvisible()
        }
        childFragmentManager.fragments.filterIsInstance<SupportFragment>()
            .forEach { it.dispatchVisible(show && !it.isHidden && it.isResumed) }
    }

    /** Shows [toFragment] over this one in the same container. */
    fun start(toFragment: ISupportFragment) = supportDelegate.start(toFragment)

    /** Goes back to the fragment this one was started over. */
    fun pop() {
        parentFragmentManager.popBackStack()
    }

    fun hideSoftInput() {
        val token = view?.windowToken ?: activity?.currentFocus?.windowToken ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(token, 0)
    }
}
