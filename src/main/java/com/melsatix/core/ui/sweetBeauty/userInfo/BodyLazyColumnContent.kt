/*
 * Builds the scrolling body of another user's profile as a LazyListScope builder. The list always
 * starts with the user image, a spacer and a sticky header of titles. It then adds one tab body
 * chosen by state.value: 0 for roadmap history, 1 for dynamic items, and anything else for the
 * album. It always ends with a 30 dp spacer. The same state and listState are also handed to
 * StickyHeaderTitles, and the list data comes from the fragment's view models.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.melsatix.core.R
import com.melsatix.core.bean.DynamicItem
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.compose.common.NoMoreFooter
import com.melsatix.core.ui.compose.custom.StaggeredGrid
import com.melsatix.core.ui.sweetBeauty.mark.MarkHistoryItem
import com.melsatix.core.ui.sweetBeauty.roudmap.RoadmapHistoryItem
import com.melsatix.core.ui.sweetBeauty.roudmap.bean.RoadMapListBean

import solbevel.solution.utils.LogCat

/**
 * Holds only references, so each invoke call emits items afresh from the current values of state,
 * the view models and otherUserInfo.
 */
internal class BodyLazyColumnContent(
    private val state: MutableState<Int>,
    private val fragment: FgtSweatBeautyUserInfo,
    private val otherUserInfo: OtherUserInfo,
    private val titles: List<String>,
    private val listState: LazyListState
) : Function1<LazyListScope, Unit> {

    /**
     * The opt-in annotation is required because stickyHeader is an experimental foundation API.
     */
    @ExperimentalFoundationApi
    override fun invoke(lazy: LazyListScope) {
        with(lazy) {
            item { UserImageItem(otherUserInfo, fragment) }
            item { Spacer(Modifier.height(10.dp)) }
            // StickyHeaderTitles is itself a builder, so it is invoked with the sticky header's
            // item scope.
            stickyHeader {
                StickyHeaderTitles(
                    titles,
                    state,
                    fragment,
                    listState
                ).invoke(this)
            }
            item { Spacer(Modifier.height(10.dp)) }

            // state.value is read when items are emitted, so the body shown matches the tab
            // selected at build time; a value such as 2 or any unexpected number falls through to
            // the album branch.
            when (state.value) {
                0 -> {
                    // fullList must already hold a list when this tab is shown, because !! throws
                    // a NullPointerException on a null value.
                    val roadMapItems: List<RoadMapListBean.RoadMapListData> =
                        fragment.roadMapViewModel.fullList.value!!
                    // Rows are emitted by position without keys, and each row reads its entry from
                    // the list captured above.
                    items(roadMapItems.size) { index ->
                        RoadmapHistoryItem(
                            roadMapItems[index],
                            fragment.roadMapViewModel
                        )
                    }
                    // The footer builder runs in its own item scope after the last roadmap row.
                    item { RoadMapFooter(fragment).invoke(this) }
                }

                1 -> {
                    // The same precondition applies here: dynamicViewModel.fullList must be
                    // non-null when this tab is selected.
                    val dynamicItems: List<DynamicItem> =
                        fragment.dynamicViewModel.fullList.value!!
                    items(dynamicItems.size) { index ->
                        MarkHistoryItem(
                            item = dynamicItems[index]
                        )
                    }
                    item { DynamicFooter(fragment).invoke(this) }
                }

                else ->

                    item {
                        // Only an album that is present and empty shows NoMoreFooter instead of
                        // the grid.
                        if (otherUserInfo.album?.isEmpty() == true) {
                            NoMoreFooter()
                        } else {
                            // The whole album is laid out inside one lazy item, so all of its
                            // images are composed together rather than lazily.
                            StaggeredGrid(
                                modifier = Modifier
                                    .padding(horizontal = 20.dp)
                                    .fillMaxWidth(),
                                rows = 2,
                                rowSpacing = 15.dp,
                            ) {
                                // The index passed to AlbumViewerAction is the entry's position in
                                // album, so each click action carries its own entry's position.
                                otherUserInfo.album.forEachIndexed { index, it ->
                                    LogCat.d("相册:" + it.image)
                                    // Center alignment places the play icon over the middle of the
                                    // image drawn before it.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        NetworkImage(it.image,
                                            Modifier
                                                .fillMaxWidth()
                                                .clip(RoundedCornerShape(10.dp))
                                                .clickable(
                                                    onClick = AlbumViewerAction(
                                                        fragment, otherUserInfo, index
                                                    )
                                                ),
                                            placeHolder = R.drawable.icon_see_img_holder,
                                            contentScale = ContentScale.Crop
                                        )
                                        // Type 2 album entries are videos and get a play overlay
                                        if (it.type == 2) {

                                            Image(
                                                painter = painterResource(id = R.drawable.play_icon),
                                                contentDescription = null,
                                                modifier = Modifier.size(25.dp),
                                                contentScale = ContentScale.FillBounds,
                                            )
                                        }

                                    }
                                }
                            }
                        }
                    }
            }
            // Adds trailing space below whichever tab body was emitted.
            item { Spacer(Modifier.height(30.dp)) }
        }
    }
}
