/*
 * Wraps a fragment as a no-argument producer that always returns that same fragment.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.fragment.app.Fragment

class FgtSweatBeautyUserInfoFragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke() = fragment
}
