/*
 * Shows a city-picking screen built with Compose inside a fragment: a search bar on top, and below
 * it either search results or a two-column browse view. All screen state lives in the lazily
 * created vm. The text field writes through vm.search, the lists read vm.travelData, vm.smallList
 * and vm.searchList, and choices collect in vm.checkedLocation. Once at least one location is
 * checked, a bottom button opens FgtChooseSpot with those locations. The trip dates travel
 * separately, through FgtChooseSpot's companion fields set in newInstance.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.melsatix.core.ui.compose.common.InputEditText
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.composeTheme.ColorB3
import com.melsatix.core.ui.compose.composeTheme.ColorD6
import com.melsatix.core.ui.compose.composeTheme.ColorF5
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadAddress
import java.util.Date
import solbevel.solution.fragmentation_kt.SupportFragment

class FgtChooseCity : SupportFragment() {

    /**
     * Created on first access, so every composable below and lazyInit share the same instance for
     * the fragment's lifetime.
     */
    val vm by lazy(ChooseCityVmInit)

    @ExperimentalAnimationApi
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        return ComposeView(requireContext()).apply {
            setContent {
                // The whole UI sits under TintStatusBar with a white status bar, matching the
                // white background Body draws.
                TintStatusBar(Color.White, requireActivity()) { with(ChooseCityContent(this@FgtChooseCity)) { invoke() } }
            }
        }
    }

    @Composable
    fun Body() {
        Column(
            Modifier.background(Color.White)
                .fillMaxSize(),
            Arrangement.Top,
            Alignment.Start,
        ) {
            // The zIndex draws this bar above its later siblings in the Column, such as the
            // divider and the content area.
            Row(
                Modifier.height(50.dp)
                    .fillMaxWidth()
                    .zIndex(5f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton({ pop() }) {
                    Icon(painter = painterResource(com.melsatix.core.R.drawable.sweet_beaty_roadmap_back),
                        contentDescription = "")
                }
                Box(
                    Modifier.padding(start = 15.dp, end = 20.dp)
                        .fillMaxWidth()
                        .height(32.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(ColorF5),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(painter = painterResource(com.melsatix.core.R.drawable.sweet_beaty_roadmap_search_search),
                            "search",
                            Modifier.padding(start = 15.dp)
                                .size(16.dp))
                        // Delegating to the State means this composable recomposes whenever
                        // vm.searchStr changes, whether from typing or from the clear button.
                        val edtV by vm.searchStr

                        InputEditText(
                            value = edtV,
                            modifier = Modifier.padding(start = 8.dp).weight(1f),
                            onValueChange = { vm.search(it) },
                            textStyle = TextStyle(
                                color = MaterialTheme.colors.onBackground, fontSize = 13.sp),
                            hintStyle = TextStyle(
                                ColorB3, fontSize = 13.sp),
                            hint = "您的旅行目的地是？",
                            singleLine = true
                        )
                        // isNotBlank treats whitespace-only text as empty, so typing only spaces
                        // shows no clear button and keeps the two-column view below.
                        if (edtV.isNotBlank()) {
                            IconButton({
                                // Clearing writes the state directly rather than going through
                                // vm.search. The blank string alone switches the content area back
                                // to the browse columns.
                                vm.searchStr.value = ""
                            }) {
                                Icon(painter = painterResource(com.melsatix.core.R.drawable.sweet_beaty_roadmap_close_grey),
                                    contentDescription = "")
                            }
                        }
                    }
                }
            }


            Box(Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(ColorD6))


            // A click on the content area hides the keyboard, without a ripple
            Box(Modifier
                .weight(1f)
                .composed { clickable(remember { MutableInteractionSource() }, null, onClick = HideSoftInputCallback(this@FgtChooseCity)) }) {

                val search = vm.searchStr.value
                // Search text and browse columns are mutually exclusive. Any non-blank query
                // replaces both columns with the result list.
                if (search.isNotBlank()) {
                    // The 90dp bottom padding keeps the last results clear of the bottom button,
                    // which takes 30dp padding plus 43dp height, 73dp in all.
                    Box(Modifier.padding(top = 0.dp, bottom = 90.dp)) {
                        SearchLocation()
                    }
                } else {
                    Row(
                        Modifier,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Weights 2 and 5 split the width left to right. On a 350dp row minus the
                        // 1dp divider, the left column gets about 99.7dp and the right about
                        // 249.3dp.
                        Box(Modifier.weight(2f).padding(bottom = 30.dp)) {
                            BigLocation(vm.travelData.value)
                        }

                        Box(Modifier.fillMaxHeight()
                            .width(1.dp)
                            .background(ColorD6))

                        Box(Modifier.weight(5f).padding(bottom = 30.dp)) {
                            SmallLocation(vm.smallList.value)
                        }
                    }
                }

                // Read so that changes to the checked locations trigger recomposition
                vm.lastCheckedTime.value
                // The button appears only while at least one location is checked, and it is
                // aligned to the bottom over whichever list is showing.
                if (vm.checkedLocation.isNotEmpty()) {
                    Box(
                        Modifier.padding(30.dp)
                            .height(43.dp)
                            .clip(RoundedCornerShape(21.5.dp))
                            .background(Color(0xFF7191F8))
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .clickable {
                                // Passes the view model's checked list as it stands at click time
                                // to the next screen.
                                start(
                                    FgtChooseSpot.newInstance(vm.checkedLocation)
                                )
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("下一步",
                            color = Color.White,
                            fontSize = 18.sp)
                    }
                }
            }
        }
    }

    @Composable
    private fun BigLocation(list: List<RoadAddress>) {
        LazyColumn {
            // BigLocationList returns a function that is applied to this LazyListScope, so it adds
            // its items straight into this column.
            BigLocationList(list, this@FgtChooseCity)(this)
        }
    }

    @Composable
    private fun SmallLocation(list: List<RoadAddress.RoadAddressListItem>) {
        LazyColumn(Modifier.background(Color.White)) {
            // SmallLocationContent is run with the LazyListScope as receiver, adding its rows to
            // this column.
            with(SmallLocationContent(list, this@FgtChooseCity)) { invoke() }
        }
    }

    @Composable
    private fun SearchLocation() {
        LazyColumn {
            // Reading the State inside the LazyColumn content makes the result list refresh
            // whenever vm.searchList is replaced.
            val list = vm.searchList.value
            // Each row gets the whole list plus its index, so SearchLocationItem looks up its own
            // entry rather than receiving the item directly.
            itemsIndexed(list) { index, _ ->
                SearchLocationItem(list, this@FgtChooseCity)(this, index)
            }
        }
    }

    override fun lazyInit() {
        // Requests the travel data through the view model when the base fragment calls this hook,
        // instead of loading it in onCreateView.
        vm.getTravelData()
    }


    override fun onVisible() {

    }

    override fun onInvisible() {

    }

    companion object {
        /**
         * The dates are stored in FgtChooseSpot's companion properties, not in this fragment's
         * arguments. They are shared state, and each call overwrites the previous values before
         * FgtChooseSpot ever reads them.
         */
        fun newInstance(startTime: Date, endTime: Date): FgtChooseCity {
            FgtChooseSpot.startTime = startTime
            FgtChooseSpot.endTime = endTime
            return FgtChooseCity()
        }

    }

}
