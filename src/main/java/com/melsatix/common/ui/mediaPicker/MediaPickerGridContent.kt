/*
 * Supplies the contents of a lazy grid for the media picker: first a header item built from the
 * activity, then one 95dp cell for each entry in the activity's data list. Each cell layers an
 * image loaded from the item's URI, a check icon at the top end, and, for videos, a centered play
 * icon and a duration label at the bottom end. The class is itself a function of LazyGridScope, so
 * a grid can take an instance directly as its content lambda. Selection state lives on the
 * activity: each cell reads checkChnageLastTime to subscribe to changes and checkedList to choose
 * its icon.
 */
package com.melsatix.common.ui.mediaPicker

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melsatix.core.R
import com.melsatix.core.mediaPicker.A_MediaItem
import com.melsatix.core.mediaPicker.A_MediaType
import com.melsatix.core.ui.compose.common.NetworkImage

internal class MediaPickerGridContent(
    private val activity: AtyMediaPicker
) : (LazyGridScope) -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyGrid: LazyGridScope) = with(lazyGrid) {
        item {
            activity.CameraItemContent()
        }
        // The list is read once, when the grid content is built, and the !! means dataList must
        // already hold a value or this throws a NullPointerException.
        val list = activity.dataList.value!!
        this.itemsIndexed(items = list) { index, item ->
            Box(modifier = Modifier.size(95.dp)) {
                NetworkImage(
                    data = item.uri,
                    modifier = Modifier
                        .composed { activity.OpenViewerModifier(index) })
                // Read so the check icon recomposes whenever the selection changes
                activity.checkChnageLastTime.value
                // Chooses the selected or normal drawable by whether checkedList contains this
                // item, so the match uses the items' equality.
                val icon = painterResource(
                    id =
                    if (activity.checkedList.contains(item)) R.drawable.check_select
                    else R.drawable.check_normal
                )
                Image(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(10.dp)
                        .size(20.dp)
                        .align(Alignment.TopEnd)
                        .composed { activity.ToggleSelectModifier(item) })
                // Video-only overlays: the play icon is centered over the thumbnail, and the
                // duration text in the next block sits at the bottom end.
                if (item.typeA == A_MediaType.VIDEO) {
                    Image(
                        painter = painterResource(id = R.drawable.play_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Center)
                    )
                }
                if (item.typeA == A_MediaType.VIDEO) {
                    Text(
                        text = activity.durationFormat(item.videoDuration),
                        modifier = Modifier
                            .padding(10.dp)
                            .align(Alignment.BottomEnd)
                    )
                }
            }
        }
    }
}
