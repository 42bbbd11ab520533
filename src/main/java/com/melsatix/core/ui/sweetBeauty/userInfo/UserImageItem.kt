/*
 * Draws the profile header: the other user's photo spans the full width, cropped to a height taken
 * from the screen height, with a white rounded card of header content overlapping its bottom edge.
 * Tapping the photo opens a media viewer holding only that image.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.blankj.utilcode.util.ScreenUtils
import com.melsatix.core.R
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem
import org.jetbrains.anko.px2dip

@Composable
internal fun LazyItemScope.UserImageItem(
    otherUserInfo: OtherUserInfo,
    fragment: FgtSweatBeautyUserInfo
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // The screen height in px is converted to dp and scaled by 0.55. For example, 2000 px at a
        // density of 2.5 gives 800 dp, so the image is 440 dp tall. Because padding follows
        // height, the bottom 44 dp of those 440 stay empty and the image is drawn in the remaining
        // 396 dp.
        NetworkImage(
            data = otherUserInfo.image,
            modifier = Modifier
                .fillMaxWidth()
                .height((fragment.requireActivity().px2dip(ScreenUtils.getScreenHeight()) * 0.55).dp)
                .padding(bottom = 44.dp)
                .composed {
                    // The clickable sits inside composed so that remember can keep one interaction
                    // source, and the null indication turns off the press ripple.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The viewer gets a one-item list. A sex value of exactly 1 selects
                        // meet_man_header_noramal as its placeholder, and any other value selects
                        // the woman drawable.
                        MediaViewer.with(fragment.requireContext())
                            .setDataList(mutableListOf(ViewerItem(1, otherUserInfo.image)))
                            .setCurrent(1)
                            .setPlaceholder(if (otherUserInfo.sex == 1) R.drawable.meet_man_header_noramal else R.drawable.meet_woman_header_normal)
                            .show()
                    }
                },
            placeHolder = R.drawable.icon_see_img_holder,
            contentScale = ContentScale.Crop
        )
        // The 88 dp card is aligned to the bottom of the Box. It covers the 44 dp padding strip
        // and overlaps the last 44 dp of the image.
        Card(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .height(88.dp)
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            shape = RoundedCornerShape(10.dp), backgroundColor = Color.White,
            content = { UserInfoHeaderContent(otherUserInfo, fragment) }
        )
    }
}
