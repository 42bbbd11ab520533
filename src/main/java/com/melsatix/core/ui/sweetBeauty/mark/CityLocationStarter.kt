package com.melsatix.core.ui.sweetBeauty.mark

import com.melsatix.core.AtyContainer

/**
 * 打卡页面启动器
 *
 * 用于启动 FgtDoMark 页面
 *
 * @param locationStr 当前定位
 */
internal class CityLocationStarter(private val locationStr: String) : () -> Unit {

    /**
     * 启动 FgtDoMark 页面
     */
    override fun invoke() {
        // The location is fixed at construction, so later updates are not passed on.
        AtyContainer.start(FgtDoMark.newInstance(locationStr))
    }
}
