/*
 * The fragment stack of solbevel's base classes: an activity shows root fragments (one, or several of which one
 * is shown at a time) and starts further fragments on top of them in the same container; each fragment hears
 * when it is first shown, shown and hidden, and may take the back press.
 */
package solbevel.solution.fragmentation_kt

import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment

interface ISupportActivity {
    fun onBackPressedSupport()
}

interface ISupportFragment {
    val supportDelegate: SupportFragmentDelegate

    /** True when the fragment took the back press itself. */
    fun onBackPressedSupport(): Boolean
}

/** Global options, set once at start: debug mode, and how a debug build shows the stack (0: not at all). */
object Fragmentation {
    var debug = false
        private set
    var stackViewMode = 0
        private set

    fun builder() = Builder()

    class Builder {
        private var debug = false
        private var stackViewMode = 0

        fun debug(debug: Boolean) = apply { this.debug = debug }

        fun stackViewMode(mode: Int) = apply { stackViewMode = mode }

        fun install() {
            Fragmentation.debug = debug
            Fragmentation.stackViewMode = stackViewMode
        }
    }
}

class SupportFragmentDelegate(private val fragment: Fragment) {
    @ColorRes
    internal var defaultBackgroundColor = 0
        private set

    /** The colour a fragment's view gets when its layout gives it no background; 0 for none. */
    fun setDefaultBackgroundColor(@ColorRes color: Int) {
        defaultBackgroundColor = color
    }

    /** Shows [toFragment] over this fragment, in the same container; back brings this one again. */
    fun start(toFragment: ISupportFragment) {
        val target = toFragment as Fragment
        fragment.parentFragmentManager.beginTransaction()
            .hide(fragment)
            .add(fragment.id, target, target.javaClass.name)
            .addToBackStack(target.javaClass.name)
            .commitAllowingStateLoss()
    }
}
