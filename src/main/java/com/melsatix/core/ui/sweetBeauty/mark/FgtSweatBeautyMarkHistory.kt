/*
 * Shows the signed-in user's check-in history as a scrolling list inside a fragment whose view is
 * built with Compose. The fragment sets the view model's id in lazyInit and then asks it for data.
 * From then on the list, the refresh and load states, and the no-more flag are read from the view
 * model on each composition. Pull-to-refresh, load-more and delete all go back to the view model.
 * MarkHistoryItem draws one row: the date is cut from createTime, then come a photo with a
 * fallback picture chosen by type, the name, and an optional delete trigger.
 */
package com.melsatix.core.ui.sweetBeauty.mark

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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import com.melsatix.core.R
import com.melsatix.core.bean.DynamicItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.compose.common.SwipeToRefreshAndLoadLayout
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.ui.compose.composeTheme.color3B
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.viewmodel.DynamicViewModel
import com.melsatix.core.viewmodel.DynamicViewModelFactory
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * 打卡足迹列表
 */
class FgtSweatBeautyMarkHistory : SupportFragment() {

    /**
     * The factory is passed to viewModels, so the model is created by DynamicViewModelFactory and
     * kept for this fragment's lifetime, shared by Body and lazyInit.
     */
    val dynamicViewModel by viewModels<DynamicViewModel> {
        DynamicViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The status bar is tinted white to match the white Scaffold background below it;
                // the back action finishes the whole activity, not just this fragment.
                TintStatusBar(color = Color.White, activity = requireActivity()) {
                    Scaffold(
                        topBar = {
                            WTopBar(
                                title = "打卡足迹",
                                leftClick = { requireActivity().finish() }
                            )
                        },
                        backgroundColor = Color.White
                    ) {
                        Body()
                    }
                }
            }
        }
    }

    @Composable
    fun Body() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // Refresh calls getData(false) and load-more calls getData(true), while lazyInit uses
            // the default argument, so the flag's meaning lives in the view model.
            SwipeToRefreshAndLoadLayout(
                dynamicViewModel.refreshState.value,
                dynamicViewModel.loadState.value,
                onRefresh = { dynamicViewModel.getData(false) },
                onLoad = { dynamicViewModel.getData(true) }
            ) {
                // With an empty list the placeholder page replaces the LazyColumn, so the no-more
                // footer and bottom spacer are not drawn then.
                if (dynamicViewModel.fullList.value.isEmpty()) {
                    EmptyPage()
                } else {
                    LazyColumn {
                        // The index and item captured here are used later by the dialog action, so
                        // delDynamic gets the position the row had when it was composed, along
                        // with the item's id as a string.
                        itemsIndexed(dynamicViewModel.fullList.value) { index, it: DynamicItem ->
                            MarkHistoryItem(
                                it,
                                true,
                                delClick = {
                                    PopUtil.createNormalDialog(
                                        requireContext(),
                                        "是否删除这条动态"
                                    ) {
                                        // This lambda is handed to PopUtil.createNormalDialog as
                                        // its action; the delete is not called directly from the
                                        // tap.
                                        dynamicViewModel.delDynamic(index, it.id.toString())
                                    }.show()
                                }
                            )
                        }

                        // The footer is added only while noMore is set; the 10 dp spacer after it
                        // is added in every non-empty case.
                        if (dynamicViewModel.noMore.value) {
                            item(content = FgtSweatBeautyMarkHistoryListItems.noMoreFooter)
                        }
                        item { Spacer(modifier = Modifier.height(10.dp)) }
                    }
                }
            }
        }
    }

    override fun lazyInit() {
        // The id is set before getData so the first request uses this id. If no user info is loaded,
        // an empty string is passed instead.
        dynamicViewModel.id = CommonInfo.userInfo?.userId ?: ""
        dynamicViewModel.getData()
    }

    override fun onVisible() {

    }

    override fun onInvisible() {
    }

    companion object {
        fun newInstance() = FgtSweatBeautyMarkHistory()
    }
}

@Composable
fun MarkHistoryItem(item: DynamicItem, showDel: Boolean = false, delClick: () -> Unit = {}) {
    // Types "1" to "4" pick their own placeholder; any other value, including null or an unknown
    // code, falls back to the food picture.
    val defImage = when (item.type) {
        "1" -> R.drawable.icon_dynamic_def_bed
        "2" -> R.drawable.icon_dynamic_def_bar
        "3" -> R.drawable.icon_dynamic_def_view
        "4" -> R.drawable.icon_dynamic_def_school
        else -> R.drawable.icon_dynamic_def_food
    }


    Row(
        Modifier.padding(top = 15.dp, bottom = 5.dp),
        Arrangement.Start,
        Alignment.Top
    ) {
        Spacer(modifier = Modifier.width(20.dp))
        Column() {
            // Assumes createTime is shaped like "yyyy-MM-dd…": substring(8) takes everything from
            // the day onward, and substring(5, 7) below takes the two month digits. A string
            // shorter than 8 characters makes substring throw.
            Text(
                text = item.createTime.substring(8),
                color = Color.Black,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "${item.createTime.substring(5, 7)}月",
                color = color3B,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.width(30.dp))
        NetworkImage(
            data = item.photos,
            modifier = Modifier
                .size(128.dp)
                .clip(shape = RoundedCornerShape(5.dp)),
            contentDescription = "img",
            placeHolder = defImage,
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(15.dp))
        // weight(1f) lets the name take all width left after the fixed-size parts, which keeps the
        // delete icon and trailing spacer at the right edge.
        Text(
            text = item.name,
            modifier = Modifier.weight(1f),
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        if (showDel) {
            Spacer(modifier = Modifier.width(5.dp))
            // The clickable box is 10 dp tall around a 3.5 dp high image, so the tap target is
            // taller than the icon.
            Box(
                Modifier
                    .align(Alignment.Top)
                    .height(10.dp)
                    .composed {
                        // Inside composed, remember keeps one interaction source per row, and
                        // passing null as indication disables the ripple.
                        clickable(remember { MutableInteractionSource() },null){delClick()}
                    }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.sweat_beauty_icon_mark_history_more),
                    contentDescription = "more",
                    Modifier
                        .size(width = 18.5.dp, height = 3.5.dp)
                        .clip(shape = RoundedCornerShape(5.dp)),
                    contentScale = ContentScale.Crop
                )
            }
        }
        Spacer(modifier = Modifier.width(20.dp))
    }
}
