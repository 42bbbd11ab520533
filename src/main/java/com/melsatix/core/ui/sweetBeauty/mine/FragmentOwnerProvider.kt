/*
 * Returns the wrapped fragment on each call, usable as an owner producer.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val thisViewModels: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
