/*
 * Lets the user pick a departure date and a return date, then hands both to FgtChooseCity. The two
 * dates live in Compose state fields on the fragment, seeded from TimeUtil.currentDate(). Body
 * reads those fields to draw each date as year, month and day boxes under a weekday label, so a
 * picker's write recomposes it. Tapping a date row opens a wheel picker that is built on first use
 * and then cached. Choosing a departure drops the cached return picker, so the next return picker
 * is rebuilt with a fifteen-day window starting at the new departure; the bottom button passes the
 * dates on through next().
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.composeTheme.color33
import com.melsatix.core.ui.compose.composeTheme.colorE0
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.TimeUtil
import java.util.Calendar
import solbevel.solution.fragmentation_kt.SupportFragment
import solbevel.solution.utils.DateUtil

/**
 * Fragment whose view is a ComposeView built in code rather than an inflated layout; the dates and
 * both cached pickers are plain fields, so they last as long as this instance.
 */
class FgtChooseRouteTime  : SupportFragment() {

    companion object{
        /**
         * Takes no arguments, so both dates always start from the field initialisers and not from
         * a Bundle.
         */
        fun newInstance() = FgtChooseRouteTime()
    }


    /**
     * Departure date. Reading .value inside a composable subscribes to it, so the departure
     * listener's write redraws the date boxes and the weekday text. As a plain field it resets to
     * the current date whenever a new fragment instance is made.
     */
    private val startTime = mutableStateOf(TimeUtil.currentDate())
    /**
     * Return date; only the two picker listeners write it, and the departure listener lifts it to
     * the new departure whenever it is earlier.
     */
    private val endTime = mutableStateOf(TimeUtil.currentDate())




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // requireContext() means this must run while the fragment is attached; setContent installs
        // the composition that renders the screen.
        return ComposeView(requireContext()).apply {
            setContent {
                TintStatusBar(Color.White, requireActivity()) {
                    // Hands the fragment itself, with its state fields and picker methods, to
                    // RouteTimeScaffoldContent; with(...) then calls invoke() on that object
                    // inside the status-bar wrapper.
                    with(RouteTimeScaffoldContent(this@FgtChooseRouteTime)) { invoke() }
                }

            }
        }

    }


    /**
     * Draws a white full-size column holding the departure and return sections, with the next-step
     * button laid over its bottom edge by the outer Box. Because it reads startTime and endTime,
     * it recomposes whenever a picker writes them.
     */
    @Composable
    fun Body(){
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // fillMaxSize on this column also sizes the outer Box, which is what lets the button
            // below align to the screen bottom.
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
                ) {

                Spacer(modifier = Modifier.height(30.dp))

                // 出发时间选择
                Row(
                    modifier = Modifier.padding(start = 50.dp, end = 50.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                    ) {
                    Text(
                        text = "出发时间",
                        color = Color.Black,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                        )
                    Spacer(modifier = Modifier.width(100.dp))
                    // dateToWeek turns the departure into its weekday label; since it is read
                    // here, the label follows startTime.
                    Text(
                        text = DateUtil.dateToWeek(startTime.value),
                        color = color33,
                        fontSize = 15.sp
                        )
                }
                Spacer(modifier = Modifier.height(50.dp))
                // The whole year-month-day row is the tap target for the departure picker.
                // composed gives each use of this modifier its own remembered interaction source,
                // because remember needs a composition scope.
                Row(
                    modifier = Modifier
                        .padding(start = 50.dp, end = 50.dp)
                        .composed {
                            // 点击时不显示水波纹
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { showStartTimePicker() }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                    ) {
                    // The text from dateToString is split on "-", and parts 0, 1 and 2 feed the
                    // year, month and day boxes. The text must hold at least three such parts, or
                    // the indexing throws during composition.
                    val time = TimeUtil.dateToString(startTime.value)
                    val yearString = time.split("-")[0]
                    val monthString = time.split("-")[1]
                    val dayString = time.split("-")[2]
                    // Each value box is a fixed 67.69 by 44.5 dp column. SpaceBetween pins one 1
                    // dp colorE0 rule to its top edge and one to its bottom, with the value
                    // centred between them.
                    Column(
                        modifier = Modifier
                            .width(67.69.dp)
                            .height(44.5.dp),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                        Text(
                            text = yearString,
                            color = Color.Black,
                            fontSize = 17.sp
                            )
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                    }
                    // Unit labels sit between the boxes with 6 dp on each side.
                    Text(
                        text = "年",
                        modifier = Modifier.padding(start = 6.dp, end = 6.dp),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                        )
                    Column(
                        modifier = Modifier
                            .width(67.69.dp)
                            .height(44.5.dp),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                        Text(text = monthString, color = Color.Black, fontSize = 17.sp)
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                    }
                    Text(
                        text = "月",
                        modifier = Modifier.padding(start = 6.dp, end = 6.dp),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                        )
                    Column(
                        modifier = Modifier
                            .width(67.69.dp)
                            .height(44.5.dp),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                        Text(text = dayString, color = Color.Black, fontSize = 17.sp)
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                    }
                    Text(
                        text = "日",
                        modifier = Modifier.padding(start = 6.dp, end = 6.dp),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                        )
                }
                // 80 dp separates the departure block from the return block.
                Spacer(modifier = Modifier.height(80.dp))


                // 返程时间选择
                Row(
                    modifier = Modifier.padding(start = 50.dp, end = 50.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                    ) {
                    Text(
                        text = "返程时间",
                        color = Color.Black,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                        )
                    Spacer(modifier = Modifier.width(100.dp))
                    // Weekday of the return date, refreshed whenever endTime changes.
                    Text(
                        text = DateUtil.dateToWeek(endTime.value),
                        color = color33,
                        fontSize = 15.sp
                        )
                }
                Spacer(modifier = Modifier.height(50.dp))
                // Same layout as the departure row, but a tap opens the return picker, whose range
                // depends on the current departure.
                Row(
                    modifier = Modifier
                        .padding(start = 50.dp, end = 50.dp)
                        .composed {
                            // 点击时不显示水波纹
                            clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { showReturnTimePicker() }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                    ) {
                    // Same three-part split as the departure row, applied to endTime.
                    val time = TimeUtil.dateToString(endTime.value)
                    val yearString = time.split("-")[0]
                    val monthString = time.split("-")[1]
                    val dayString = time.split("-")[2]
                    Column(
                        modifier = Modifier
                            .width(67.69.dp)
                            .height(44.5.dp),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                        Text(text = yearString, color = Color.Black, fontSize = 17.sp)
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                    }
                    Text(
                        text = "年",
                        modifier = Modifier.padding(start = 6.dp, end = 6.dp),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                        )
                    Column(
                        modifier = Modifier
                            .width(67.69.dp)
                            .height(44.5.dp),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                        Text(text = monthString, color = Color.Black, fontSize = 17.sp)
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                    }
                    Text(
                        text = "月",
                        modifier = Modifier.padding(start = 6.dp, end = 6.dp),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                        )
                    Column(
                        modifier = Modifier
                            .width(67.69.dp)
                            .height(44.5.dp),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                        Text(text = dayString, color = Color.Black, fontSize = 17.sp)
                        Box(modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(colorE0))
                    }
                    Text(
                        text = "日",
                        modifier = Modifier.padding(start = 6.dp, end = 6.dp),
                        color = Color.Black,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                        )
                }
            }

            // Aligned BottomCenter in the outer Box, so it floats over the bottom of the column.
            // clickable comes after padding, so the 30 dp margins do not react to taps. A radius
            // of 21.5 dp is half the 43 dp height, which gives fully rounded ends.
            Box(
                modifier = Modifier
                    .padding(start = 30.dp, end = 30.dp, bottom = 30.dp)
                    .height(43.dp)
                    .clip(RoundedCornerShape(21.5.dp))
                    .background(Color(0xFF7191F8))
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .clickable { next() }, contentAlignment = Alignment.Center) {
                Text(text = "下一步", color = Color.White, fontSize = 18.sp)
            }
        }

    }

    /**
     * Formats both dates with dateToString and parses them back with stringToDate before opening
     * FgtChooseCity through start(). The next fragment therefore gets new Date objects holding
     * only what survives that round trip, not the state's own instances.
     */
    private fun next(){
        val startTimeString = TimeUtil.dateToString(startTime.value)
        val endTimeString = TimeUtil.dateToString(endTime.value)
        start(FgtChooseCity.newInstance(TimeUtil.stringToDate(startTimeString), TimeUtil.stringToDate(endTimeString)))
    }


    override fun onInvisible() {

    }

    override fun onVisible() {

    }

    override fun lazyInit() {

    }


    // 时间选择器
    private var pvStartTimerPicker: TimePickerView? = null
    /**
     * Cached return picker. The departure listener sets it to null, so the next tap rebuilds it
     * with bounds taken from the new departure.
     */
    private var pvReturnTimerPicker: TimePickerView? = null

    /**
     * Shows the cached departure picker if one exists. Otherwise it builds one from three
     * calendars: one year before the moment of the call, the moment itself and one year after.
     * Once cached, those bounds and the initial position are never recomputed. If
     * createTimerPicker returns null, the field stays null and the next tap tries again.
     */
    fun showStartTimePicker() {
        if (pvStartTimerPicker != null) {
            pvStartTimerPicker!!.show()
            return
        }
        val maxEndDate = Calendar.getInstance()
        maxEndDate.add(Calendar.YEAR, 1) // 终止时间
        val minStartDate = Calendar.getInstance()
        minStartDate.add(Calendar.YEAR, -1) // 起始时间
        // A fresh Calendar at the current moment, so a newly built picker starts from now and not
        // from startTime.
        val selectedDate = Calendar.getInstance()

        // requireContext() throws if the fragment is detached; createTimerPicker receives the
        // listener, the title text and the three calendars built above.
        val timerPickerView =  requireContext().let { c ->

        PopUtil.createTimerPicker(c,
            OnTimeSelectListener { date, _ ->
                startTime.value = date
                // The return picker is built again from the new departure, and a return before it
                // moves up to it.
                pvReturnTimerPicker = null
                // Date.before is strict, so an equal return date is left alone. For example, a
                // return on day 10 and a new departure on day 12 moves the return to day 12.
                if (endTime.value.before(date)) endTime.value = date
            } ,"出发时间",minStartDate,selectedDate,maxEndDate) }
        // Cached before show(), so later taps reuse this instance.
        pvStartTimerPicker =timerPickerView
        timerPickerView?.show()
    }


    /**
     * The picker is built once and then reused until another start date is chosen, so its bounds
     * come from startTime as it stands.
     */
    fun showReturnTimePicker() {
        // A cached return picker exists only if no departure has been picked since it was built,
        // so its fifteen-day window still matches startTime.
        if (pvReturnTimerPicker != null) {
            pvReturnTimerPicker!!.show()
            return
        }

        // A copy of the departure, passed twice to createTimerPicker. It fills the slots where the
        // departure picker passes its lower bound and the current moment, so it is both the
        // earliest choice and where the wheel starts.
        val startDate = Calendar.getInstance()
        startDate.time = startTime.value // 起始时间
        val maxEndDate = Calendar.getInstance() // 终止时间
        maxEndDate.time = startTime.value
        // Upper bound is fifteen days after the departure: a departure on day 10 of the year
        // allows returns up to day 25. Calendar.add carries into the next year when the sum passes
        // the year's end.
        maxEndDate.add(Calendar.DAY_OF_YEAR, 15)

        // The listener writes only endTime; startTime and the cached departure picker stay as they
        // are.
        val timerPickerView =  requireContext().let { c ->

            PopUtil.createTimerPicker(c,
                OnTimeSelectListener { date, _ ->
                    endTime.value = date
                } ,"返程时间",startDate,startDate,maxEndDate) }
        // Stays cached until the departure listener clears it.
        pvReturnTimerPicker =timerPickerView
        timerPickerView?.show()
    }





}
