package com.melsatix.core.ui.sweetBeauty.mark

import android.app.Dialog
import com.melsatix.core.utilities.SupportUtil

/**
 * 城市筛选点击监听器
 *
 * 用于处理城市筛选的点击事件
 */
internal class CityFilterClickListener(private val fragment: MarkFragment) : Function2<Int, Dialog, Unit>  {

    /**
     * 处理城市筛选点击事件
     *
     * 显示VIP支付页面
     *
     * @param position 点击位置
     * @param dialog 对话框
     */
    override fun invoke(position: Int, dialog: Dialog) {
        // Position and dialog are ignored, so every choice opens the VIP page.
        SupportUtil.showNormalVipPayPage(fragment.requireContext(),"城市筛选")
    }

}
