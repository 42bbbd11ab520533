/*
 * Builds the lazy-list content of a per-date spot picker: each date becomes one list item with a
 * heading, then a column of boxes, one per entry stored for that date in the spot's dateSpotMap.
 * Because the class is itself a function of LazyListScope, an instance can be passed wherever list
 * content is expected. Tapping a box records its date in the spot and then passes the entry to
 * dealSpotClick. The shared map and lastChangeSpotTime both live on the spot, so the spot side
 * drives what gets redrawn.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.ui.compose.composeTheme.colorE0
import com.melsatix.core.utilities.TimeUtil
import java.util.Date

class FgtChooseSpotDateListContent(
    private val dateList: List<Date>,
    private val spot: FgtChooseSpot,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // With a null key, items are identified by position, so reordering dateList moves item
        // state with the index rather than with the date.
        scope.items(
            count = dateList.size,
            key = null,
        ) { index ->
            val date = dateList[index]
            // The top gap appears only before the first date, not between dates.
            if (index == 0) {
                Spacer(modifier = Modifier.height(30.dp))
            }
            // The heading expects at least three dash-separated parts from dateToString and joins
            // the first three with year, month and day characters.
            val dateStr = TimeUtil.dateToString(date).split("-")
            Text(
                text = dateStr[0] + "年" + dateStr[1] + "月" + dateStr[2] + "日",
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(15.dp))
            // The value is read only so that this item observes it: a change to lastChangeSpotTime
            // recomposes the item, and the map is read again.
            spot.lastChangeSpotTime.value
            // The first time a date has no entry, a list holding only the add mark is created. It
            // is stored back into the map during composition, so later passes reuse that same
            // list.
            val spotItemList = spot.dateSpotMap[date] ?: run {
                mutableListOf<String>().apply {
                    add(spot.addSpotMark)
                    spot.dateSpotMap[date] = this
                }
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                spotItemList.forEach { spotItem ->
                    val isAddSpotBtn = spotItem == spot.addSpotMark
                    // An entry equal to addSpotMark is shown as the add label in the lighter
                    // color; any other entry shows its own text.
                    val boxText = if (isAddSpotBtn) {
                        "+添加景点"
                    } else {
                        spotItem
                    }
                    Box(
                        modifier = Modifier
                            .height(42.5.dp)
                            .width(173.5.dp)
                            .border(
                                width = 1.dp,
                                color = colorE0,
                                shape = RoundedCornerShape(5.dp)
                            )
                            .background(Color.White)
                            .composed {
                                // click without ripple indication
                                clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                ) {
                                    // editDate is set first so that it already holds this box's
                                    // date when dealSpotClick runs.
                                    spot.editDate = date
                                    spot.dealSpotClick(spotItem, spot.coroutineScope)
                                }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = boxText,
                            color = if (isAddSpotBtn) colorE0 else Color.Black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // The gap follows every box, including the last one.
                    Spacer(modifier = Modifier.height(15.dp))
                }
            }
        }
    }
}
