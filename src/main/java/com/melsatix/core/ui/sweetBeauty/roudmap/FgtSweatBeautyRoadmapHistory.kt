/*
 * Shows the signed-in user's saved trip routes in a Compose screen hosted by a fragment. The top
 * bar finishes the activity or opens FgtChooseRouteTime. All list data and flags (fullList,
 * refreshState, loadState, noMore, praiseChange) live in RoadMapViewModel. The screen reads them
 * during composition and calls getListByUid, delRoad and doPraise in response to lifecycle and
 * taps. Each route is drawn by RoadmapHistoryItem as a tinted card of per-day entries, a dashed
 * strip and a praise bar. When no user info is present, every fetch passes an empty string as the
 * uid.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import com.melsatix.core.AtyContainer
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.SwipeToRefreshAndLoadLayout
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.color32
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.getOneDaySpotStr
import com.melsatix.core.utilities.PopUtil
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * Builds its whole view in code, so there is no layout resource to keep in sync; newInstance takes
 * no arguments because the list is keyed only by the current user.
 */
class FgtSweatBeautyRoadmapHistory : SupportFragment() {

    companion object {
        fun newInstance(): FgtSweatBeautyRoadmapHistory {
            return FgtSweatBeautyRoadmapHistory()
        }
    }

    /**
     * viewModels() scopes the model to this fragment, so the loaded list outlives view recreation
     * but is not shared with other screens that use RoadMapViewModel.
     */
    val roadMapViewModel: RoadMapViewModel by viewModels()

    /**
     * requireContext and requireActivity are called here and in click handlers, so this content
     * must only run while the fragment is attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                TintStatusBar(
                    color = Color.White,
                    activity = requireActivity()
                ) {
                    // The left action finishes the whole host activity rather than popping a
                    // fragment; the right action starts the route-time chooser through
                    // AtyContainer.
                    Scaffold(
                        topBar = {
                            WTopBar(
                                title = "行程攻略",
                                leftClick = {
                                    requireActivity().finish()
                                },
                                rightStr = "添加行程",
                                rightClick = {
                                    AtyContainer.start(FgtChooseRouteTime.newInstance())
                                }
                            )
                        },
                        backgroundColor = Color.White
                    ) {
                        Body()
                    }
                }

            }
        }

    override fun onVisible() {

    }

    override fun onInvisible() {

    }


    @Composable
    private fun Body() {

        Box(
            Modifier
                .fillMaxSize()
                .background(Color.White), contentAlignment = Alignment.TopStart) {
            // Pull-to-refresh calls getListByUid with false and load-more with true as the second
            // argument. Both read CommonInfo.userInfo at call time, so a login change is picked up
            // on the next gesture.
            SwipeToRefreshAndLoadLayout(
                refreshingState = roadMapViewModel.refreshState.value,
                loadState = roadMapViewModel.loadState.value,
                onRefresh = {
                              roadMapViewModel.getListByUid(uid = CommonInfo.userInfo?.userId ?: "", false)
                },
                onLoad = {
                    roadMapViewModel.getListByUid(uid = CommonInfo.userInfo?.userId ?: "",true)
                }
            ) {
                // An empty list replaces the entire LazyColumn with EmptyPage, so the end marker
                // and the bottom spacer are shown only when at least one route exists.
                if (roadMapViewModel.fullList.value.isEmpty()) {
                    EmptyPage()
                } else {
                    LazyColumn {
                        items(roadMapViewModel.fullList.value) {  it->
                            RoadmapHistoryItem(item = it, roadMapViewModel = roadMapViewModel, showDel = true
                            ) {
                                // The delete menu only opens a confirmation dialog; delRoad runs
                                // inside the dialog's callback, so dismissing the dialog leaves
                                // the list unchanged.
                                PopUtil.createNormalDialog(requireContext(),"是否删除这条行程") {
                                    roadMapViewModel.delRoad(it.user.group)

                                }.show()
                            }
                        }
                        // Once noMore is set, an end marker is appended after the last route.
                        // Tapping it calls getListByUid with only the uid, so the view model's
                        // default for the second argument applies.
                        if(roadMapViewModel.noMore.value){
                            item {
                                RoundmapHistoryEmptyView {
                                    roadMapViewModel.getListByUid(uid = CommonInfo.userInfo?.userId ?: "")
                                }
                            }
                        }

                        // Leaves 65dp of blank space after the final row, including after the end
                        // marker.
                        item {
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .height(65.dp))
                        }
                    }

                }
            }
        }

    }

    /**
     * The first fetch happens here, through SupportFragment's lazy initialisation hook, not in
     * onCreateView.
     */
    override fun lazyInit() {
        roadMapViewModel.getListByUid(CommonInfo.userInfo?.userId ?: "")
    }

    override fun onResume() {
        super.onResume()
        // Refetches only while the list is null or empty. Coming back from the route chooser with
        // routes already loaded does not reload; a pull-to-refresh is needed for that.
        if(roadMapViewModel.fullList.value.isNullOrEmpty()){
            roadMapViewModel.getListByUid(CommonInfo.userInfo?.userId ?: "")
        }
    }

}

/**
 * Public so other screens can reuse it. It takes the view model to read praiseChange and call
 * doPraise, and showDel defaults to false, so callers get no delete menu unless they opt in.
 */
@Composable
fun RoadmapHistoryItem(
    item: RoadMapListBean.RoadMapListData,
    roadMapViewModel: RoadMapViewModel,
    showDel: Boolean = false,
    delClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 20.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(Color(0x1F007FFF)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.padding(start = 15.dp, end = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Spacer(modifier = Modifier.height(20.dp))
                // One label row plus one text line is emitted per map entry, in the map's own
                // iteration order. The key is shown as-is, and the value is formatted through
                // getOneDaySpotStr.
                item.oneDaySpotsList.entries.forEachIndexed { index: Int, (key, value) ->
                    Row(
                        modifier = Modifier
                            .padding(top = 5.dp, bottom = 5.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = key, color = color32, fontSize = 14.sp)
                        // The menu icon appears only on the first entry and only when showDel is
                        // set. For a three-day route, only the first day's row gets it, pushed to
                        // the right edge by the weighted spacer.
                        if (index == 0 && showDel) {
                            Spacer(modifier = Modifier.weight(1f))
                            Box(
                                modifier = Modifier
                                    .align(Alignment.Top)
                                    .height(10.dp)
                                    .composed {
                                        // composed with a remembered MutableInteractionSource and
                                        // a null indication makes the 10dp-tall box clickable
                                        // without a ripple; the click calls delClick.
                                        clickable(remember { MutableInteractionSource() }, null) { delClick() }
                                    },
                                contentAlignment = Alignment.TopStart
                            ) {
                                // An 18.5 by 3.5dp image with rounded ends, cropped to fit, forms
                                // the tap target's visible mark.
                                Image(
                                    modifier = Modifier.size(18.5.dp, 3.5.dp)
                                        .clip(RoundedCornerShape(5.dp)),
                                    painter = painterResource(R.drawable.sweat_beauty_icon_mark_history_more),
                                    contentDescription = "more",
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }
                    Text(
                        text = value.getOneDaySpotStr(),
                        color = Color.Black,
                        fontSize = 14.sp
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
            }
        }

        Row(
            modifier = Modifier.padding(start = 35.dp, end = 35.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment =Alignment.Top
        ) {
            // Twenty pairs of 10dp tinted and white boxes give a 400dp dashed strip between the
            // card and the praise bar, starting 35dp in from each side.
            repeat(20) {
                Box(modifier = Modifier.background(Color(0x1F007FFF)).width(10.dp).height(3.dp))
                Box(modifier = Modifier.background(Color.White).width(10.dp).height(3.dp))
            }
        }

        Box(
            modifier = Modifier
                .height(64.5.dp)
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(Color(0x1F007FFF)),
            contentAlignment = Alignment.Center
        ) {
            // Read so this part recomposes when the praise state changes
            roadMapViewModel.praiseChange.value
            Row(
                modifier = Modifier.fillMaxHeight().clickable { roadMapViewModel.doPraise(item) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isPraiseYet above zero selects the "_se" icon; zero or a negative value selects
                // the plain one.
                val isPraise = item.user.isPraiseYet
                Image(
                    modifier = Modifier
                        .size(26.dp)
                        .padding(end = 5.dp),
                    painter = painterResource(if (isPraise > 0) R.drawable.sweet_beaty_roadmap_zan_se else R.drawable.sweet_beaty_roadmap_zan),
                    contentDescription = "zan"
                )

                // The count is shown as-is in brackets before the label; a praise value of 3
                // renders as "(3)路线不错".
                val praise = item.user.praise
                Text("($praise)路线不错", color = color32, fontSize = 12.sp)
            }
        }
    }
}

/** The end of the list; a tap loads it again. */
@Composable
fun RoundmapHistoryEmptyView(onClick: () -> Unit) {
    // clickable is applied before padding, so the 10dp of vertical padding on each side is part of
    // the tap area.
    Text(
        text = "没有更多了～",
        color = Color.Gray,
        fontSize = 14.sp,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        textAlign = TextAlign.Center
    )
}
