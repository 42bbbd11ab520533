/*
 * Turns a modifier into the click target for face verification on the mine screen, reading the
 * user state at click time. An unverified user (isFace 0) gets a mark and FaceAuthActivity; any
 * other case, a null user included, gets a toast. Context comes from mine, which must be attached
 * when clicked.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melsatix.core.data.db.User
import com.melsatix.core.ui.user.FaceAuthActivity
import com.melsatix.core.utilities.SupportUtil
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class FgtSweetBeautyMineBodyClickFace(
    private val userInfo: State<User?>,
    private val mine: FgtSweetBeautyMine
) {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        // Null indication means no visual feedback on press; the remembered source survives
        // recomposition.
        return modifier.clickable(interactionSource, null) {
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
    }
}
