/*
 * Wraps a modifier with a ripple-free click handler that opens the spot-mark page for the given
 * item.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melsatix.core.AtyContainer
import com.melsatix.core.ui.sweetBeauty.mark.bean.SweetBeautyMarkItem

/**
 * 获取无波纹点击修饰符
 *
 * 为组件添加无波纹效果的点击事件
 *
 * @param item 标记项数据
 * @return 带有点击事件的修饰符
 */
internal class NoRippleClickableModifier(private val item: SweetBeautyMarkItem) {

    @Composable
    fun invoke(modifier: Modifier): Modifier {
        // remember keeps one interaction source across recompositions of the caller.
        val interactionSource = remember { MutableInteractionSource() }
        // Passing null as the indication suppresses the press ripple.
        return modifier.clickable(interactionSource, null) {
            AtyContainer.start(FgtSpotMark.newInstance(item))
        }
    }
}
