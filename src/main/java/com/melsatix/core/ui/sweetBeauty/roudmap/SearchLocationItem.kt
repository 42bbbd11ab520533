/*
 * Draws one hot-search chip in a lazy list. The item at index is shown as a location name. The
 * chip is highlighted when the view model's checkedLocation contains that name, and tapping it
 * hands the name to updateCheckedLocation. lastCheckedTime is read before the contains check. The
 * existing comment relies on this read to refresh the chip, since checkedLocation itself is only
 * queried through contains.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.ui.compose.composeTheme.color61
import com.melsatix.core.ui.compose.composeTheme.colorF5

/**
 * 个人热搜item
 */
class SearchLocationItem(private val items: List<Any?>, private val city: FgtChooseCity) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException for any item that is not a String, so items must hold
        // only location names.
        val location = items[index] as String
        Box(modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth(), contentAlignment = Alignment.Center) {
            //当这个状态改变的时候就会进行重组，刷新列表
            val changeNum = city.vm.lastCheckedTime.value
            //查询该景点是否已选中
            val containsResult = changeNum.let { city.vm.checkedLocation.contains(location) }
            // Background and text colour both follow containsResult. Because clickable comes before
            // padding, taps anywhere on the chip are handled.
            Text(text = location, modifier = Modifier
                    .clip(RoundedCornerShape(5.dp))
                    .background(if (containsResult) Color(0xFFF0F4FF) else colorF5)
                    //给text添加点击事件，点击时更新选中的景点
                    .clickable { city.vm.updateCheckedLocation(location) }
                    .padding(
                        start = 12.dp,
                        end = 12.dp,
                        top = 5.dp,
                        bottom = 5.dp
                    ),
                color = if (containsResult) Color(0xFF7191F8) else color61,
                fontSize = 17.sp
            )
        }
    }
}
