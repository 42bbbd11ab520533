/*
 * Callable that opens DiamondVipActivity from the fragment's context; the fragment must be
 * attached.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import com.melsatix.core.ui.vip.DiamondVipActivity
import org.jetbrains.anko.startActivity

internal class OpenDiamondVipAction(private val mine: FgtSweetBeautyMine) : () -> Unit {
    override fun invoke() {
        mine.requireContext().startActivity<DiamondVipActivity>()
    }
}
