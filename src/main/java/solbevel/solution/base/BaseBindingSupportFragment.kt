/*
 * Base fragment that inflates getLayoutId through data binding, makes itself the binding's
 * lifecycle owner so LiveData-backed bindings update, and wraps the root in a swipe-back container
 * when swipeBack is set.
 */
package solbevel.solution.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseBindingSupportFragment<B : ViewDataBinding> : BaseSupportFragment() {

    lateinit var binding: B
        protected set

    val isBind get() = ::binding.isInitialized

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        binding.lifecycleOwner = this
        // The non-null assertion throws if attachToSwipeBack returns null.
        return if (swipeBack) attachToSwipeBack(binding.root)!! else binding.root
    }
}
