/*
 * Shows a Compose screen listing sweet-beauty mark spots for the current city, with a city
 * selector row at the top and a floating check-in button over the list. Location text from
 * LocationLiveData becomes a city name, and Body writes it, together with showType 3, into the
 * activity-scoped FindSearchViewModel and then requests the list. The view model's
 * sweetFullDataList decides whether a loading page, an empty page or the swipe-to-refresh list is
 * shown, and each new value of it is also handed to RefreshDelayAction. City selection goes
 * through CustomLocationViewModel, whose getCity is called from lazyInit.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.LoadingPage
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.composeTheme.color8F
import com.melsatix.core.ui.compose.composeTheme.colorAD
import com.melsatix.core.ui.compose.composeTheme.colorF5
import com.melsatix.core.ui.sweetBeauty.mark.bean.SweetBeautyMarkItem
import com.melsatix.core.utilities.LocationLiveData
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.viewmodel.CustomLocationViewModel
import com.melsatix.core.viewmodel.FindSearchViewModel
import kotlinx.coroutines.launch
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * Fragment whose whole UI is a ComposeView; Body and MarkItem are internal composables used by the
 * helper classes that receive this fragment.
 */
class MarkFragment : SupportFragment() {

    /**
     * Scoped to the activity, so other fragments in the same activity share this instance.
     */
    private val customLocationViewModel by activityViewModels<CustomLocationViewModel>(factoryProducer = CustomLocationFactory)

    /**
     * Activity-scoped like customLocationViewModel; holds the city, showType and both list
     * LiveData that Body reads and writes.
     */
    internal val findSearchViewModel by activityViewModels<FindSearchViewModel>(factoryProducer = FindSearchFactory)

    companion object {
        fun newInstance() = MarkFragment()
    }

    /**
     * Returns a ComposeView instead of inflating XML. The content is wrapped in TintStatusBar with
     * colorF5, and drawing is delegated to StatusBarContent with this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                TintStatusBar(colorF5, requireActivity()) {
                    StatusBarContent(this@MarkFragment).invoke(this)
                }
            }
        }
    }

    @Composable
    internal fun Body() {
        // Scope bound to this composition, used only to scroll the list back to the top after a
        // location change.
        val scope = rememberCoroutineScope()
        val markListState = rememberLazyListState()
        // The indicator starts out not refreshing (false).
        val refreshState = rememberSwipeRefreshState(false)
        val location = LocationLiveData.observeAsState()
        // The location string starts with the city name, followed by comma-separated parts
        val cityName = location.value?.split(",")?.get(0) ?: ""
        // The 50dp bottom padding is applied before background, so that strip is left unpainted by
        // colorF5.
        Column(
            Modifier
                .padding(bottom = 50.dp)
                .background(colorF5)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                Modifier
                    .height(40.dp)
                    .clickable {
                        // Only normal or diamond VIPs can open the city picker. Everyone else gets
                        // an upgrade dialog, and confirming it opens the membership page.
                        if (CommonInfo.isNormalVip() || CommonInfo.isDiamondVip()) {
                            // Selection is handed to customLocationViewModel; the new city reaches
                            // this screen only through LocationLiveData.
                            customLocationViewModel.showCity(requireContext())
                        } else {
                            PopUtil.createTextDialog(
                                requireContext(),
                                "升级",
                                "认证会员可筛选城市",
                                clickListener = CityFilterClickListener(this@MarkFragment)
                            ).show()
                        }
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    cityName,
                    color = Color.Black,
                    fontSize = 18.sp
                )
                Image(
                    painterResource(id = R.drawable.sweet_beaty_mark_arrow_down),
                    contentDescription = "down",
                    modifier = Modifier.size(10.dp)
                )
            }
            // markList is not used for branching here; it is only passed on to MarkListContent
            // with fullList.
            val markList = findSearchViewModel.sweetDataList.observeAsState()
            val fullList = findSearchViewModel.sweetFullDataList.observeAsState()
            // Restarts whenever fullList.value changes by equality. The work runs in the
            // fragment's lifecycleScope, not the effect's scope, so a restart or leaving
            // composition does not cancel the running RefreshDelayAction.
            LaunchedEffect(fullList.value) {
                lifecycleScope.launch {
                    RefreshDelayAction(refreshState).invoke(this)
                }
            }
            // null means no result has arrived yet, an empty list shows EmptyPage, and only a
            // non-empty list gets the refreshable list with the floating button.
            if (fullList.value == null) {
                LoadingPage()
            } else if (fullList.value!!.isEmpty()) {
                EmptyPage()
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // A pull re-requests the list with whatever city and showType the view model
                    // already holds.
                    SwipeRefresh(
                        state = refreshState,
                        onRefresh = {
                            findSearchViewModel.getSweetBeautyMarkList()
                        }
                    ) {
                        MarkListContent(markListState, fullList, markList, this@MarkFragment).invoke()
                    }
                    // Button pinned to the bottom-right corner 15dp above the bottom. Only its
                    // left corners are rounded (20dp), so it sits like a tab against the right
                    // edge, and zIndex 5 keeps it drawn above the list.
                    Box(
                        Modifier
                            .padding(bottom = 15.dp)
                            .height(40.dp)
                            .width(90.5.dp)
                            .clip(RoundedCornerShape(20.dp, 0.dp, 0.dp, 20.dp))
                            .background(
                                Brush.horizontalGradient(
                                    listOf(
                                        Color(0xFF41E199),
                                        Color(0xFF51C8FA)
                                    )
                                )
                            )
                            .align(Alignment.BottomEnd)
                            .zIndex(5f)
                            .clickable {
                                // Uses cityName as computed in this composition, so it follows the
                                // latest location text.
                                CityLocationStarter(cityName).invoke()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = "景点打卡", color = Color.White, fontSize = 16.sp)
                    }
                }
            }
        }
        // Keyed on location.value, so it runs on first composition and again after every location
        // change. showType and city are set first, then the list is requested, then the list is
        // scrolled to the top.
        LaunchedEffect(location.value) {
            findSearchViewModel.showType.value = 3
            findSearchViewModel.city = cityName
            findSearchViewModel.getSweetBeautyMarkList()
            // Launched in the composition scope, so it is cancelled if Body leaves composition.
            scope.launch { ScrollToTopAction(markListState).invoke(this) }
        }
    }

    @Composable
    internal fun MarkItem(item: SweetBeautyMarkItem) {
        // count alone picks between the avatar row and the placeholder text below; it is not
        // compared with the number of images.
        val count = item.info.count
        Box(
            Modifier
                .padding(start = 20.dp, top = 10.dp, end = 20.dp)
                .height(104.5.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .composed { NoRippleClickableModifier(item).invoke(this) },
            contentAlignment = Alignment.TopStart
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.padding(start = 15.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The 59dp circular avatar and the distance badge share a centered Box, so the
                    // badge is drawn over the avatar.
                    NetworkImage(
                        item.photo,
                        Modifier
                            .size(59.dp)
                            .clip(CircleShape),
                        placeHolder = R.drawable.icon_see_img_holder
                    )
                    // The badge is first centered, then moved down 27dp; with the avatar
                    // half-height at 29.5dp, the badge center lands 2.5dp above the avatar's
                    // bottom edge.
                    val markDistance = SupportUtil.getKmDistance(item.distance)
                    Text(
                        markDistance,
                        Modifier
                            .offset(y = 27.dp)
                            .clip(RoundedCornerShape(9.5.dp))
                            .background(Color(0xFF7191F8))
                            .padding(start = 8.dp, end = 8.dp),
                        color = Color.White,
                        fontSize = 11.sp
                    )
                }
                // weight(1f) gives this column all the width left after the avatar box.
                Column(
                    Modifier
                        .padding(horizontal = 26.5.dp)
                        .fillMaxSize()
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(item.name, color = Color.Black, fontSize = 16.sp)
                    // Any count of 0 or below shows the placeholder text in colorAD instead of
                    // avatars and msg.
                    if (count > 0) {
                        Row(
                            Modifier
                                .padding(top = 8.5.dp)
                                .horizontalScroll(ScrollState(0)),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each image adds a 34dp circle plus a 5dp spacer, so n images take
                            // 39n dp, scrolled sideways when wider than the row.
                            item.info.images.forEach {
                                NetworkImage(
                                    data = it,
                                    modifier = Modifier
                                        .size(34.dp)
                                        .clip(CircleShape)
                                )
                                Spacer(modifier = Modifier.width(5.dp))
                            }
                            // Above 6 a grey circle shows the total count itself, e.g. count 9
                            // shows "9" after the images, not the number left over.
                            if (item.info.count > 6) {
                                Box(
                                    Modifier
                                        .size(34.dp)
                                        .clip(CircleShape)
                                        .background(colorF5),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        item.info.count.toString(),
                                        color = color8F,
                                        fontSize = 10.sp
                                    )
                                }
                            }
                        }
                        Text(
                            item.info.msg,
                            Modifier.padding(top = 5.dp),
                            color = color8F,
                            fontSize = 10.sp
                        )
                    } else {
                        Text(
                            "暂无用户打卡",
                            color = colorAD,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }

    /**
     * The only work done at lazy initialization is asking customLocationViewModel for the city
     * with this context.
     */
    override fun lazyInit() {
        customLocationViewModel.getCity(requireContext())
    }

    /**
     * Visibility changes trigger nothing; reloading happens only through location changes and
     * pull-to-refresh.
     */
    override fun onVisible() {
    }

    override fun onInvisible() {
    }
}
