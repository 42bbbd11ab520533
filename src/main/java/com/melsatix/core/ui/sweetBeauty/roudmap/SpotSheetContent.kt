/*
 * Draws a two-pane picker inside a row: a narrow left column lists the cities of
 * FgtChooseSpot.cityList, one character per line, highlighting the one equal to spot.checkedCity,
 * and a right pane shows spots inside SwipeToLoadLayout. The right pane's load state comes from
 * spot.roadMapViewModel.spotLoad, refreshing goes to SpotSheetRefresh, and its content is
 * SpotSheetLoadContent. The same spotScrollState and coroutine scope are passed both to every city
 * item's modifier and to the right pane's content, while cityScrollState scrolls only the left
 * column.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melsatix.core.ui.compose.common.SwipeToLoadLayout
import com.melsatix.core.ui.compose.composeTheme.color90

import kotlinx.coroutines.CoroutineScope

/**
 * Both scroll states and the scope come from the caller, so scroll positions only persist while
 * the caller keeps passing the same instances.
 */
internal class SpotSheetContent(
    private val cityScrollState: ScrollState,
    private val spot: FgtChooseSpot,
    private val coroutineScope: CoroutineScope,
    private val spotScrollState: ScrollState
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        // The row fills the full width but only 83% of the available height, e.g. 830 px of a 1000
        // px area.
        Row(
            modifier = Modifier
                .fillMaxHeight(0.83f)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            //Left
            Column(
                modifier = Modifier
                    .width(70.dp)
                    .padding(
                        top = 40.dp,
                        bottom = 40.dp
                    )
                    //垂直滚动
                    .verticalScroll(cityScrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // One entry per city, in list order; an empty list leaves just the padded, empty
                // scrolling column.
                for (city in FgtChooseSpot.cityList) {
                    // The item modifier is built through composed(), so the SpotSheetItemModifier
                    // factory is applied per item with this city plus the shared spot scroll state
                    // and scope.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .composed(
                                factory = SpotSheetItemModifier(
                                    spot,
                                    city,
                                    coroutineScope,
                                    spotScrollState
                                )
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Selection is by equality with checkedCity.value, so duplicate names in
                        // cityList would all be highlighted together.
                        val itemChecked = (city == spot.checkedCity.value)
                        //逐字竖向排列城市名
                        for (char in city) {
                            // A four-character name yields four stacked Text lines, each styled by
                            // itemChecked.
                            Text(
                                text = "$char",
                                color = if (itemChecked) Color.Black else color90,
                                fontSize = if (itemChecked) 20.sp else 17.sp,
                                fontWeight = if (itemChecked) FontWeight.Bold else FontWeight.Normal,
                            )
                        }
                    }
                    // The 25.dp gap follows every city, including the last, adding to the column's
                    // 40.dp bottom padding.
                    Spacer(modifier = Modifier.height(25.dp))
                }
            }
            //Right
            SwipeToLoadLayout(
                loadState = spot.roadMapViewModel.spotLoad.value,
                onRefresh = SpotSheetRefresh(spot),
                content = SpotSheetLoadContent(spotScrollState, spot, coroutineScope)
            )
        }
    }
}
