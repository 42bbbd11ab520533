/*
 * Draws a white tab header for a lazy list: a spacer as tall as the status bar, a padded row of
 * titles, and a 10dp gap. The selected tab is the index equal to state.value, and it is drawn
 * larger, bold and black with a blue underline, while the others use color99. A click on a title
 * passes its index, the shared state, the fragment and the list state to SavePageAndSelectAction.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.insets.statusBarsHeight
import com.melsatix.core.ui.compose.composeTheme.color99

/**
 * The caller owns state. Reading state.value inside invoke makes this header recompose when the
 * selection changes.
 */
class StickyHeaderTitles(
    private val titles: List<String>,
    private val state: MutableState<Int>,
    private val fragment: FgtSweatBeautyUserInfo,
    private val listState: LazyListState
) {

    @Composable
    fun invoke(p: LazyItemScope) {
        Column(
            modifier = Modifier.background(Color.White)
        ) {
            Spacer(modifier = Modifier.statusBarsHeight())
            // SpaceBetween with fillMaxWidth pins the first and last titles to the 20dp padding
            // edges, and the gaps between titles absorb their width changes.
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                titles.forEachIndexed { index, s ->
                    val selected = (index == state.value)
                    Column(
                        modifier = Modifier.clickable(
                            onClick = SavePageAndSelectAction(fragment, state, listState, index)
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = s,
                            fontSize = if (selected) 18.sp else 15.sp,
                            color = if (selected) Color.Black else color99,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                        )
                        // Underline indicator only under the selected title
                        if (selected) {
                            // The column's CenterHorizontally keeps this 34.5dp bar centred under
                            // titles of any width.
                            Spacer(
                                modifier = Modifier
                                    .height(4.5.dp)
                                    .width(34.5.dp)
                                    .background(color = Color(0xFF7191F8), shape = RoundedCornerShape(2.5.dp))
                            )
                        }
                    }
                }
            }
            // Only the selected column carries the 4.5dp underline, so the row's height follows
            // it, and the header gets shorter when nothing is selected.
            Spacer(
                modifier = Modifier.height(10.dp)
            )
        }
    }
}
