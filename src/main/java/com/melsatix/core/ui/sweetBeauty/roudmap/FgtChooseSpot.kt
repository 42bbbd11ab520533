/*
 * Lets the user plan a trip by assigning up to five spots to each day between startTime and
 * endTime, then publishes the plan as a chain of legs. Body draws one row per date. Picking a date
 * sets editDate, and tapping a spot in that row or in the bottom sheet goes through dealSpotClick,
 * which edits that date's list in dateSpotMap. Because editDate and dateSpotMap are plain fields,
 * each change writes a fresh uptime into lastChangeSpotTime, which rows and spot buttons read so
 * Compose redraws them. send turns the map into a JSON array for RoadMapViewModel, and lazyInit
 * closes the activity once the view model reports success.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.composeTheme.colorE0
import com.melsatix.core.utilities.TimeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import org.jetbrains.anko.toast
import solbevel.solution.fragmentation_kt.SupportFragment
import solbevel.solution.utils.DateUtil
import solbevel.solution.utils.LogCat
import java.util.Date

class FgtChooseSpot : SupportFragment() {

    companion object {
        /**
         * Held in the companion, so it is shared by every instance and must be filled by
         * newInstance before the fragment is constructed, because checkedCity reads it during
         * construction.
         */
        private var cityList = listOf<String>()

        /**
         * Stores the list statically and returns a new fragment. The list must not be empty:
         * checkedCity takes its first element, and first() throws NoSuchElementException on an
         * empty list.
         */
        fun newInstance(cityList: List<String>): FgtChooseSpot {
            Companion.cityList = cityList
            return FgtChooseSpot()
        }

        /**
         * Body reads both dates on every composition to build the date rows, so values assigned
         * before composition decide which days appear. Both start at the current date.
         */
        var startTime: Date = TimeUtil.currentDate()
        var endTime: Date = TimeUtil.currentDate()
    }

    /**
     * One leg of the route as built by send. form holds the leg's origin, to holds the spot, and
     * to_time holds the formatted day.
     */
    data class AddRoute(
        val form: String = "成都",
        val to: String = "",
        val to_time: String = "",
        val type: Int = 2
    )

    /**
     * Assigned from rememberCoroutineScope each time Body composes. onBackPressedSupport only
     * touches it while the sheet is visible, which cannot happen before Body has run.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Scroll state of the date LazyColumn. Body assigns it, and dealSpotClick scrolls it after
     * each change.
     */
    private lateinit var scrollState: LazyListState

    /**
     * Lazy, so requireContext is only called on first access. That access happens while composing
     * SpotSheet or handling a click, when the fragment is attached.
     */
    @ExperimentalMaterialApi
    val sheetState by lazy { ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(requireContext())) }

    /**
     * Name of the city whose spots the sheet shows. It starts at the first entry of cityList.
     */
    private val checkedCity = mutableStateOf(cityList.first())

    /**
     * Upper bound on real spots per date. The add marker stays in a day's list only while that day
     * holds fewer entries than this.
     */
    private val maxSpotOneDay = 5

    /**
     * Marker entry stored inside a day's list so that an add button is drawn. SpotItem never marks
     * it selected, and send skips it.
     */
    private val addSpotMark = "+"

    /**
     * Date whose spot list is being edited. A row is highlighted when its date equals this value,
     * and Date equality compares milliseconds.
     */
    private var editDate: Date = TimeUtil.currentDate()

    /**
     * Per-date spot lists in tap order; each list may end with addSpotMark. Dates that were never
     * edited have no entry.
     */
    private val dateSpotMap = mutableMapOf<Date, MutableList<String>>()

    /**
     * Only changes to this value matter. Composables read it, so edits to editDate or dateSpotMap,
     * which Compose does not track, still trigger a redraw.
     */
    private val lastChangeSpotTime = mutableStateOf(0L)

    val roadMapViewModel: RoadMapViewModel by viewModels()

    @ExperimentalMaterialApi
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Hosts the Compose content as the fragment's view, with the status bar tinted white
        // around the scaffold.
        return ComposeView(requireContext()).apply {
            setContent {
                TintStatusBar(color = Color.White, activity = requireActivity()) {
                    ScreenScaffoldContent(this@FgtChooseSpot).invoke(this)
                }
            }
        }
    }

    @ExperimentalMaterialApi
    @Composable
    fun Body() {

        val dates = DateUtil.getBetweenDates(startTime, endTime)
        LogCat.d("start:$startTime" + ",end:$endTime" + ",日期列表:$dates")

        // remember returns the same scope and list state across recompositions, so reassigning the
        // fields each time keeps them pointing at the live instances.
        coroutineScope = rememberCoroutineScope()
        scrollState = rememberLazyListState()

        Box(
            modifier = Modifier
                .background(color = Color.White)
                .fillMaxSize(), contentAlignment = Alignment.TopStart
        ) {

            LazyColumn(
                modifier = Modifier
                    .padding(
                        start = 50.dp,
                        top = 0.dp,
                        end = 20.dp,
                        bottom = 90.dp // 防止按钮遮挡
                    )
                    .fillMaxSize(),
                state = scrollState
            ) {

                // Adds one LazyColumn item per date. The index is used to look the date up again
                // inside the click lambdas.
                dates.forEachIndexed { index, _ ->

                    item {

                        // Reading the state here subscribes this row to every date or spot change.
                        lastChangeSpotTime.value // 刷新

                        Row(
                            modifier = Modifier
                                .padding(top = 0.dp)
                                .fillMaxWidth()) {

                            Box(modifier = Modifier
                                .padding(all = 10.dp)) {
                                // Selecting a date only moves editDate and forces a redraw. Later
                                // spot taps edit that date's list.
                                Button(
                                    onClick = {
                                        editDate = dates[index]
                                        lastChangeSpotTime.value = SystemClock.uptimeMillis()
                                    },
                                    modifier = Modifier
                                        .width(50.dp)
                                        .height(26.dp),
                                    contentPadding = PaddingValues(5.dp, 0.dp, 5.dp, 0.dp),
                                    colors = ButtonDefaults.buttonColors(backgroundColor = if (editDate == dates[index]) Color(0xFF4B9EFF) else Color.White),
                                    border = BorderStroke(1.dp, if (editDate == dates[index]) Color.Transparent else colorE0),
                                    shape = RoundedCornerShape(9.dp)
                                ) {
                                    Text(
                                        text = TimeUtil.dateToString(dates[index]),
                                        color = if (editDate == dates[index]) Color.White else Color(0xFFA0A3A6),
                                        fontSize = 13.sp,
                                        textAlign = TextAlign.Center,
                                        modifier = Modifier.fillMaxWidth(),
                                        maxLines = 1
                                    )
                                }
                            }

                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // A day whose list holds only the marker still counts as
                                // non-empty. It shows the row with a single add button instead of
                                // the placeholder.
                                if (dateSpotMap[dates[index]]?.isNotEmpty() == true) {
                                    LazyRow(modifier = Modifier.padding(end = 0.dp)) {
                                        items(dateSpotMap[dates[index]]!!.size) {
                                            SpotItem(spotName = dateSpotMap[dates[index]]!![it], coroutineScope)
                                        }
                                    }
                                } else {
                                    // Placeholder for a day with no list yet. Tapping it selects
                                    // that day and passes the marker to dealSpotClick, which opens
                                    // the sheet without creating a list.
                                    Box(
                                        modifier = Modifier
                                            .padding(all = 10.dp)
                                            .width(50.dp)
                                            .height(26.dp)
                                            .clickable {
                                                editDate = dates[index]
                                                dealSpotClick(addSpotMark, coroutineScope)
                                            },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(text = "点击添加", color = Color(0xFFA0A3A6), fontSize = 13.sp)
                                    }
                                }
                            }
                        }

                    }
                }
            }

            // Publish button pinned to the bottom of the Box. The LazyColumn's 90 dp bottom
            // padding keeps the last rows above it.
            Box(
                modifier = Modifier
                    .padding(
                        start = 30.dp,
                        top = 0.dp,
                        end = 30.dp,
                        bottom = 30.dp
                    )
                    .height(43.dp)
                    .clip(RoundedCornerShape(21.5.dp))
                    .background(color = Color(0xFF7191F8))
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .clickable {
                        send()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(text = "发布", color = Color.White, fontSize = 18.sp)
            }

            // Drawn last in the Box, so the modal sheet sits above the date rows and the publish
            // button.
            SpotSheet(coroutineScope)
        }
    }

    private fun send() {
        val addRouteList = mutableListOf<AddRoute>()
        var from = CommonInfo.city
        // Days are chained in date order, whichever got a spot first. Each leg starts where the
        // previous one ended, beginning at CommonInfo.city.
        // Example: city X with a day of [A, B, "+"] gives X→A and A→B.
        dateSpotMap.toSortedMap().forEach { (date, spotList) ->
            val toTime = TimeUtil.dateToString(date)
            spotList.forEach {
                if (it != addSpotMark) {
                    addRouteList.add(
                        AddRoute(
                            from,
                            it,
                            toTime
                        )
                    )
                    from = it
                }
            }
        }

        // The list is empty when no day holds a real spot, for example when every list holds only
        // the marker. In that case a toast is shown and nothing is sent.
        if (addRouteList.isEmpty()) {
            requireActivity().toast("请先选择景点")
            return
        }

        // Builds the JSON array by hand, with a comma before each object after the first. For
        // example, two legs give [{"from":…},{"from":…}] with from, to, to_time and type keys.
        val str = StringBuilder()
        str.append("[")
        addRouteList.forEachIndexed { index, it ->
            if (index != 0)
                str.append(",")
            str.append(
                "{\"from\":\"" + it.form + "\",\"to\":\"" + it.to + "\",\"to_time\":\"" + it.to_time + "\",\"type\":" + 2 + "}"
            )
        }
        str.append("]")

        LogCat.d("添加行程:$str")

        // The outcome arrives through sendRoadResult, which lazyInit observes.
        roadMapViewModel.sendRoad(str.toString())
    }

    @ExperimentalMaterialApi
    @Composable
    private fun SpotSheet(coroutineScope: CoroutineScope) {

        val cityScrollState = rememberScrollState()
        val spotScrollState = rememberScrollState()

        val contentShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)

        // The layout's main content is empty. The date rows are drawn beside it in Body's Box, and
        // only the sheet content comes from here.
        ModalBottomSheetLayout(
            sheetContent = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(cityScrollState)
                        .padding(all = 10.dp)
                ) {
                    // Tapping a city highlights it and asks the view model to load that city's
                    // spots. The column below then redraws from citySpotList.
                    cityList.forEach { city ->
                        Text(
                            text = city,
                            color = if (checkedCity.value == city) Color(0xFF4B9EFF) else Color(0xFFA0A3A6),
                            fontSize = 16.sp,
                            modifier = Modifier
                                .padding(all = 10.dp)
                                .clickable {
                                    checkedCity.value = city
                                    roadMapViewModel.getCitySpot(city)
                                }
                        )
                    }
                }
                val spots = roadMapViewModel.citySpotList
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(spotScrollState)
                        .padding(all = 10.dp)
                ) {
                    // Each spot is drawn with SpotItem, so tapping one in the sheet toggles it in
                    // the list of the current editDate.
                    spots.value.forEach {
                        SpotItem(spotName = it.name, coroutineScope)
                    }
                }
            },
            sheetState = sheetState,
            sheetShape = contentShape
        ) {
        }
    }

    @ExperimentalMaterialApi
    @Composable
    fun SpotItem(spotName: String, coroutineScope: CoroutineScope) {

        // Subscribes to the refresh state so the selection colors follow dealSpotClick.
        lastChangeSpotTime.value // 刷新

        // A spot is selected when the current date's list contains its name. The marker is never
        // selected, and a date with no list falls back to an empty list, so nothing shows as
        // selected.
        val selected = (dateSpotMap[editDate] ?: mutableListOf()).contains(spotName) && spotName != addSpotMark
        Button(
            onClick = { dealSpotClick(spotName, coroutineScope) },
            modifier = Modifier
                .clip(RoundedCornerShape(5.dp)),
            border = BorderStroke(1.dp, if (selected) Color(0xFFF0F4FF) else colorE0),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White)
        ) {
            Text(
                text = spotName,
                color = if (selected) Color(0xFF4B9EFF) else Color(0xFFA0A3A6),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }

    }

    @ExperimentalMaterialApi
    fun dealSpotClick(
        newSpot: String,
        coroutineScope: CoroutineScope
    ) {
        // The marker only opens the sheet and forces a redraw. It leaves dateSpotMap unchanged.
        if (newSpot == addSpotMark) {
            coroutineScope.launch {
                sheetState.show()
            }
            lastChangeSpotTime.value = SystemClock.uptimeMillis()
            return
        }

        // A date with no entry gets a new list, which is stored at the end of this method.
        var spotList = dateSpotMap[editDate]
        if (spotList == null) {
            spotList = mutableListOf()
        }
        val lastSize = spotList.size
        val selected = spotList.contains(newSpot)
        // The marker is removed first so the size check counts only real spots, then added back at
        // the end while there is room. Example: adding B to [A, +] gives [A], then [A, B], then
        // [A, B, +]. Adding a fifth spot leaves five real spots and no marker.
        val contain = spotList.contains(addSpotMark)
        if (contain)
            spotList.remove(addSpotMark)
        if (selected)
            spotList.remove(newSpot)
        else {
            // With five real spots already in the list, a new spot is refused and a toast is
            // shown. Tapping a spot that is already selected still removes it.
            if (spotList.size < maxSpotOneDay)
                spotList.add(newSpot)
            else {
                requireActivity().toast("一天最多添加${maxSpotOneDay}个景点")
            }
        }
        if (spotList.size < maxSpotOneDay)
            spotList.add(addSpotMark)
        // Net change in list length. It is +1 when a spot is added, -1 when one is removed, and 0
        // when the fifth spot replaces the marker. The LazyColumn scrolls by that many times 60 dp
        // converted to pixels, and negative values scroll back.
        val addOrRemoveSize = spotList.size - lastSize
        coroutineScope.launch {
            scrollState.animateScrollBy(addOrRemoveSize.toFloat() * requireActivity().dip(60.dp.value))
        }

        // Writing the list back to the map keeps a newly created list. A list shrunk to only the
        // marker stays in the map.
        dateSpotMap[editDate] = spotList
        lastChangeSpotTime.value = SystemClock.uptimeMillis()
    }

    override fun lazyInit() {
        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed.
        // Only a true result triggers the success toast and finishes the activity.
        roadMapViewModel.sendRoadResult.observe(viewLifecycleOwner, { isSend ->
            if (isSend) {
                requireActivity().toast("发布成功")
                requireActivity().finish()
            }
        })

        // Loads spots for the initially checked city, so the sheet already has content the first
        // time it opens.
        roadMapViewModel.getCitySpot(checkedCity.value)
    }

    @ExperimentalMaterialApi
    override fun onBackPressedSupport(): Boolean {
        // While the sheet is showing, a back press hides it and is consumed. Otherwise the base
        // class handles the back press.
        if (sheetState.isVisible) {
            coroutineScope.launch {
                sheetState.hide()
            }

            return true
        }
        return super.onBackPressedSupport()
    }

    override fun onVisible() {

    }

    override fun onInvisible() {

    }
}
