/*
 * Returns the fragment it was built with, unchanged, on every call.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.fragment.app.Fragment

class ViewModelsFragmentProvider(
    private val fragment: Fragment
): Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
