/*
 * An activity that holds solbevel fragments: loads the root fragments into a container, shows one of several
 * roots at a time, and routes the back press to the fragment on top, then to the fragments started over the
 * roots, and last to finishing the activity.
 */
package solbevel.solution.fragmentation_kt

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class SupportActivity : AppCompatActivity(), ISupportActivity {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added first, so that callbacks added later (a Compose BackHandler) are asked before it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackPressedSupport()
        })
    }

    override fun onBackPressedSupport() {
        val top = supportFragmentManager.fragments.lastOrNull { it is ISupportFragment && it.isVisible }
        if ((top as? ISupportFragment)?.onBackPressedSupport() == true) return
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
        loadMultipleRootFragment(containerId, 0, toFragment)
    }

    /** Adds all [fragments] to the container and shows the one at [showPosition]; a restored activity has them. */
    fun loadMultipleRootFragment(containerId: Int, showPosition: Int, vararg fragments: ISupportFragment) {
        if (supportFragmentManager.findFragmentById(containerId) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            val f = fragment as Fragment
            transaction.add(containerId, f, f.javaClass.name + i)
            if (i != showPosition) transaction.hide(f)
        }
        transaction.commitNowAllowingStateLoss()
    }

    /** Shows [show] and hides the other fragments of its container. */
    fun showHideFragment(show: ISupportFragment) {
        val shown = show as Fragment
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it !== shown && it.id == shown.id && !it.isHidden }
            .forEach { transaction.hide(it) }
        transaction.show(shown).commitAllowingStateLoss()
    }
}
