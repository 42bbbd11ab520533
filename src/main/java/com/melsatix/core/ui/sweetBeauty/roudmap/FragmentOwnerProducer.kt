/*
 * Wraps a fragment as a no-argument function that returns that same fragment instance on every
 * call.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.fragment.app.Fragment

/**
 * by viewModels()用的
 */
class FragmentOwnerProducer(private val thisViewModels: Fragment): () -> Fragment {
    override fun invoke() : Fragment {
        return thisViewModels
    }
}
