/*
 * Fills a lazy column with one RoadmapItem row per entry of the view model's fullList. An optional
 * end-of-list text follows, then a bottom spacer. Both fullList and noMore are read when this
 * runs.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class RoadmapListContent(
    private val fragment: RoadmapFragment
): Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // Taken once, so count and each row's index refer to the same list.
        val list = fragment.roadMapViewModel.fullList.value
        lazyColumn.items(
            count = list.size,
            itemContent = {
                fragment.RoadmapItem(data = list[it])
            }
        )
        // The text row is added only when noMore is true.
        if (fragment.roadMapViewModel.noMore.value) {
            lazyColumn.item {
                Text(
                    text = "没有更多了～",
                    color = Color.Gray,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
        }
        // Always added last, giving 80 dp of empty space below the final row.
        lazyColumn.item {
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}
