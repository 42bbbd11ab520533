/*
 * Shows a list of places for the city taken from the current location, each card with a check-in
 * button. When the location LiveData changes, the city becomes the title and is pushed into the
 * activity-scoped FindSearchViewModel, which loads the list that Body and MarkItem render. Tapping
 * a card's photo opens FgtSpotMark for that place. Tapping its gradient button copies the place
 * into the shared FindDetailViewModel and calls mark(). The outcome comes back through the two
 * LiveData observers registered in lazyInit, which open dialogs.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.fragment.app.activityViewModels
import com.melsatix.core.AtyContainer
import com.melsatix.core.R
import com.melsatix.core.bean.FindSearch
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.compose.common.SwipeToRefreshAndLoadLayout
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.colorF5
import com.melsatix.core.utilities.LocationLiveData
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.FindDetailViewModel
import com.melsatix.core.viewmodel.FindDetailViewModelFactory
import com.melsatix.core.viewmodel.FindSearchViewModel
import com.melsatix.core.viewmodel.FindSearchViewModelFactory
import com.melsatix.core.ui.vip.DiamondVipActivity
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals
import solbevel.solution.delegate.fragmentArgument
import solbevel.solution.dsl.drawable.ShapeBuilder
import solbevel.solution.fragmentation_kt.SupportFragment

class FgtDoMark : SupportFragment() {

    /**
     * Stored through the fragmentArgument delegate and set by newInstance, but onCreateView
     * overwrites it from the location on every recomposition, so the passed title is only a
     * starting value.
     */
    var titleStr: String by fragmentArgument()

    companion object {
        fun newInstance(title: String): FgtDoMark {
            return FgtDoMark().also {
                it.titleStr = title
            }
        }
    }

    /**
     * Both view models are scoped to the host activity, so other fragments of that activity share
     * their state; the factory runs only when no instance exists yet.
     */
    val findSearchViewModel: FindSearchViewModel by activityViewModels {
        FindSearchViewModelFactory()
    }

    private val findDetailViewModel: FindDetailViewModel by activityViewModels {
        FindDetailViewModelFactory()
    }

    /**
     * Kept as a fragment field rather than remembered in composition, so scroll position survives
     * recomposition and can be reset from the LaunchedEffect below.
     */
    val scrollState = LazyListState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ComposeView(requireContext()).apply {
            setContent {
                TintStatusBar(colorF5) {
                    val coroutineScope = rememberCoroutineScope()
                    val location by LocationLiveData.observeAsState()
                    // Takes the text before the first comma, for example a location "A,B" gives
                    // the title "A"; a null location gives an empty title.
                    titleStr = if (location != null) location!!.split(",")[0] else ""
                    // Keyed on location, so it runs on first composition and again whenever the
                    // location value changes; showType and city are set before the request is
                    // issued.
                    LaunchedEffect(location) {
                        findSearchViewModel.showType.value = 3
                        findSearchViewModel.city = titleStr
                        findSearchViewModel.getListData()
                        // scrollToItem suspends, so it is launched in the composition scope to
                        // return a freshly loaded list to its first row.
                        coroutineScope.launch { scrollState.scrollToItem(0) }
                    }

                    Scaffold(
                        topBar = {
                            WTopBar(
                                titleStr,
                                leftClick = {
                                    requireActivity().finish()
                                },
                                rightStr = "刷新定位",
                                rightClick = {
                                        LocationLiveData.reqLocation()
                                        Toast.makeText(requireActivity(), "位置刷新", Toast.LENGTH_SHORT).show()
                                },
                            )
                        },
                        backgroundColor = colorF5
                    ) {
                        Body()
                    }
                }
            }
        }
    }

    @Composable
    fun Body() {
        // Both states must already hold a value when Body first composes, otherwise the !!
        // assertion throws.
        val refreshing = findSearchViewModel.refreshState.observeAsState().value!!
        val loading = findSearchViewModel.loadingState.observeAsState().value!!

        // Pull-to-refresh calls getListData with no argument, while reaching the end calls it with
        // true.
        SwipeToRefreshAndLoadLayout(refreshing, loading, onRefresh = {
            findSearchViewModel.getListData()
        }, onLoad = {
            findSearchViewModel.getListData(true)
        }) {
            // A null list is shown as empty, leaving only the bottom spacer item.
            val dataList = findSearchViewModel.fullDataList.observeAsState().value ?: emptyList()

            LazyColumn(state = scrollState) {
                items(dataList.size) { i ->
                    val item = dataList[i]
                    MarkItem(item)
                }
                // One trailing item from FgtDoMarkListItems.bottomSpace follows all place rows.
                item(content = FgtDoMarkListItems.bottomSpace)
            }
        }
    }

    @Composable
    fun MarkItem(search: FindSearch) {
        // Each card is 104.5dp tall with 20dp side insets and a 10dp top inset, so consecutive
        // cards sit 10dp apart.
        Box(
            Modifier
                .padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 0.dp)
                .height(104.5f.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
        ) {

            Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                Spacer(modifier = Modifier.width(20.dp))
                // Centers the photo and distance label on each other; the 27dp offset pushes the
                // label down onto the lower edge of the 59dp photo, whose half height is 29.5dp.
                Box(contentAlignment = Alignment.Center) {
                    NetworkImage(search.photo, Modifier
                        .size(59.dp)
                        .clip(CircleShape)
                        .clickable(remember { MutableInteractionSource() }, null) {
                            AtyContainer.start(FgtSpotMark.newInstance(search))
                        }, placeHolder = R.drawable.icon_see_img_holder)
                    Text(
                        text = search.km,
                        fontSize = 11.sp,
                        color = Color.White,
                        modifier = Modifier
                            .offset(y = 27.dp)
                            .clip(RoundedCornerShape(9.5f.dp))
                            .background(color = Color(0xFF7191F8))
                            .padding(start = 8.dp, end = 8.dp)
                    )
                }

                Text(
                    text = search.name,
                    fontSize = 16.sp,
                    color = Color.Black,
                    modifier = Modifier
                        .padding(start = 26.5f.dp)
                )
            }

            // Only the top-start and bottom-end corners are rounded, so the badge follows the
            // card's rounded bottom-end corner; zIndex 5 draws it above the Row.
            Box(modifier = Modifier
                .clip(RoundedCornerShape(
                    topStart = 10.dp,
                    bottomEnd = 10.dp
                ))
                .height(34.dp)
                .width(79.dp)
                .background(
                    Brush.horizontalGradient(listOf(Color(0xFF41E199), Color(0xFF51C8FA)))
                )
                .align(Alignment.BottomEnd)
                .zIndex(5f)
                .clickable {
                    // Tapping anywhere on the badge starts a check-in for this card's place.
                    doMark(search)
                }, contentAlignment = Alignment.Center){
                Text(text = "景点打卡", fontSize = 15.sp, color = Color.White)
            }
        }
    }

    /**
     * Every field is copied before mark() is called, so the request uses this item's values and
     * not those of an earlier tap on the shared view model.
     */
    private fun doMark(item: FindSearch) {
        findDetailViewModel.name = item.name
        findDetailViewModel.address = item.address
        findDetailViewModel.distance = item.km
        findDetailViewModel.bg = item.photo
        findDetailViewModel.gdCode = item.gdCode
        findDetailViewModel.pName = item.pName
        findDetailViewModel.cityName = item.cityName
        findDetailViewModel.adName = item.adName
        findDetailViewModel.lat = item.lat
        findDetailViewModel.lng = item.lng
        findDetailViewModel.type = item.type
        findDetailViewModel.mark()
    }

    /**
     * Registers the observers that answer doMark; notInPlace is tied to the fragment's lifecycle
     * and markTooMany to the view lifecycle. Because the view models outlive the fragment, a value
     * already set may be delivered again when observing starts.
     */
    override fun lazyInit() {
        findDetailViewModel.notInPlace.observe(this, {
            // Logs the popup event before the dialog is shown; the dialog's action is what opens
            // DiamondVipActivity.
            SupportUtil.mark(requireContext(), "vip_checkin_popup")
            SupportUtil.createDialogWithDiamondIcon(requireContext(), "漫游打卡", "热门地点漫游打卡，加油机会倍增") {
                // The successKey and failKey extras are passed to DiamondVipActivity as string
                // pairs.
                AnkoInternals.internalStartActivity(
                    requireActivity(), DiamondVipActivity::class.java, arrayOf(
                        "successKey" to "vip_checkin_paid",
                        "failKey" to "vip_checkin_failed",
                    )
                )
            }.show()
        })

        findDetailViewModel.markTooMany.observe(viewLifecycleOwner, { msg ->
            when {
                // A blank message is ignored, so an empty value can be set without a dialog
                // appearing.
                msg.isBlank() -> Unit
                else -> {
                    // Any non-blank message is shown as-is in a one-button dialog.
                    PopUtil.createOneButtonTextDialog(requireContext(),
                        "好吧", msg, btnBgDrawable = ShapeBuilder().apply {
                            // The dialog button gets a solid fill with a 15f corner radius built
                            // through ShapeBuilder.
                            solid("#FF7191F8")
                            corner(15f)
                        }.build()).show()
                }
            }
        })
    }

    /**
     * No work is done when the fragment becomes hidden.
     */
    override fun onInvisible() {
    }

    /**
     * No work is done when the fragment becomes visible; loading is driven by the location effect
     * instead.
     */
    override fun onVisible() {
    }
}
