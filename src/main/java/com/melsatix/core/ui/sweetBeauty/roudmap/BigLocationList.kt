/*
 * Renders the list of large attractions as 50dp clickable rows, one per RoadAddress, with the city
 * screen's view model as shared state. A tap writes the row's index to checkedPos. If travelData
 * is not empty, the tap also replaces smallList with the realList of the travelData entry at that
 * same index. Rows of bigList and entries of travelData must therefore line up by position. Each
 * row compares its index with checkedPos to decide its highlight.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.ui.compose.composeTheme.color70
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadAddress

/**
 * 大景点的点击和UI及底部分片布局
 */
class BigLocationList(private val bigList: List<RoadAddress>, private val city: FgtChooseCity) :
    (LazyListScope) -> Unit {

    /**
     * 点击事件只含有最后一个参数的话，{}可以写在()的外面
     */
    override fun invoke(it: LazyListScope) {
        // No key is given, so rows are identified by their position in bigList.
        it.items(bigList.size){index->
            val item = bigList[index]
            Box(modifier = Modifier
                .height(50.dp)
                .fillMaxWidth()
                .clickable {
                    //根据点击的item的index更新当前选中的index
                    city.vm.checkedPos.value = index
                    //如果大集合不是空的，就取出集合中选中的item
                    if (city.vm.travelData.value.isNotEmpty()) {
                        //取出当前item的list集合
                        val list = city.vm.travelData.value[index].realList
                        //小景点的集合更新为list
                        city.vm.smallList.value = list
                    }
                }, contentAlignment = Alignment.Center) {
                // Both the side bar and the text style below depend on this one comparison. For
                // example, if checkedPos holds 2, only the third row is selected.
                val selected = index == city.vm.checkedPos.value
                if (selected) {
                    // The 4.5dp by 26dp rounded bar is aligned to the row's left edge. The name
                    // stays centred.
                    Spacer(modifier = Modifier
                        .clip(RoundedCornerShape(2.5.dp))
                        .height(26.dp)
                        .width(4.5.dp)
                        .background(Color(0xFF7191F8))
                        .align(Alignment.CenterStart)
                    )
                }
                // Selected rows show the name in bold black. All other rows use normal weight in
                // color70, with 5dp padding on each side.
                Text(text = item.name, modifier = Modifier
                        .padding(
                            start = 5.dp,
                            end = 5.dp
                        )
                        .align(Alignment.Center),
                    color = if (selected) Color.Black else color70,
                    fontSize = 17.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}
