package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.melsatix.core.data.db.User
import com.melsatix.core.ui.user.FaceAuthActivity
import com.melsatix.core.utilities.SupportUtil
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Reads userInfo when clicked, not when composed, so the branch follows the latest state.
 */
class FgtSweetBeautyMineBody3ClickFace(
    private val userInfo: State<User?>,
    private val mine: FgtSweetBeautyMine
) : (Modifier, Composer, Int) -> Modifier {

    override fun invoke(mp: Modifier, c: Composer, i: Int): Modifier {
        c.startReplaceableGroup(-2096523755)
        // remember { MutableInteractionSource() }
        c.startReplaceableGroup(-3687241)
        sourceInformation(c, "C(remember):Composables.kt#9igjgp")
        // Created on first composition and reused afterwards, so one interaction source lives as
        // long as this call site.
        var remembered = c.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = MutableInteractionSource()
            c.updateRememberedValue(remembered)
        }
        c.endReplaceableGroup()
        val interactionSource = remembered as MutableInteractionSource
        val mp2 = mp.clickable(interactionSource, null) {
            // Only isFace == 0 opens verification; any other value, including a null user, shows
            // the verified toast.
            when (userInfo.value?.isFace) {
                0 -> {
                    // 0 是 还未认证
                    SupportUtil.mark(mine.requireContext(), "mine_verify")
                    mine.requireContext().startActivity<FaceAuthActivity>()
                }
                else -> {
                    mine.requireActivity().toast("已认证通过")
                }
            }
        }
        c.endReplaceableGroup()
        return mp2
    }
}
