/*
 * Renders each RoadAddress group as a lazy-list item: a bold group name, then a flow layout of
 * tappable location chips. Each chip's selected look comes from membership in
 * city.vm.checkedLocation, and its click goes to a SmallLocationClick built with the city screen
 * and that chip's text. Because the checked set is read directly, redrawing relies on
 * lastCheckedTime being read in the same scope. As an extension on LazyListScope, invoke must be
 * called from inside a lazy list's content block.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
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
import com.melsatix.core.ui.compose.composeTheme.Color61
import com.melsatix.core.ui.compose.composeTheme.ColorF5
import com.melsatix.core.ui.compose.custom.ComposeFlowLayout
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadAddress

internal class SmallLocationContent(
    private val smallList: List<RoadAddress.RoadAddressListItem>,
    private val city: FgtChooseCity
) {
    fun LazyListScope.invoke() {
        // Passing null as the key makes Compose key items by position, so reordering smallList
        // reuses state by index.
        items(smallList.size, null, itemContent = { index ->
            val item = smallList[index]
            Column(
                Modifier.padding(top = 10.dp, start = 10.dp, end = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.name,
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.padding(top = 10.dp))
                // Chips wrap onto new rows, with a 10 dp gap both between chips and between rows.
                ComposeFlowLayout(
                    horizontalGap = 10.dp,
                    verticalGap = 10.dp,
                ) {
                    item.list.forEach {
                        // Read so the chips recompose whenever the check time changes
                        city.vm.lastCheckedTime.value
                        // Membership is tested by the chip's string, so two equal names in
                        // different groups share one checked state.
                        val checked = city.vm.checkedLocation.contains(it)
                        // A new SmallLocationClick is built for each chip on every recomposition;
                        // checked chips use the literal colors, and the others use ColorF5 and
                        // Color61.
                        Text(
                            text = it,
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .background(if (checked) Color(0xFFF0F4FF) else ColorF5)
                                .clickable(onClick = SmallLocationClick(city, it))
                                .padding(horizontal = 12.dp, vertical = 5.dp),
                            color = if (checked) Color(0xFF7191F8) else Color61,
                            fontSize = 15.sp
                        )
                    }
                }
            }
        })
    }
}
