/*
 * Callback object whose each invocation calls pop() on the held FgtChooseSpot.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

/**
 * 点击返回按钮的动作
 */
internal class PopAction(private val spot: FgtChooseSpot): () -> Unit {
    override fun invoke() {
        spot.pop()
    }
}
