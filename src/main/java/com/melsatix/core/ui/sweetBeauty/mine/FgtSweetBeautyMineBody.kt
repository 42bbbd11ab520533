/*
 * Builds a scrolling profile page as one Compose tree from a User state, a page-level ScrollState
 * and the owning FgtSweetBeautyMine. The caller creates the class with these three values and then
 * calls it like a composable function. Every read of userInfo.value and of the albums LiveData
 * happens inside that call, so Compose recomposes the page when either changes. The top 395dp Box
 * stacks the avatar, an edit icon, a gradient name strip and a VIP card. Below it come
 * icon-and-label menu rows, a horizontally scrolling album strip and coloured dividers. Apart from
 * the avatar, which calls mine.showImagePicker() directly, each tap target gets its click from an
 * action object or a Modifier factory built from mine and sometimes from userInfo or the album
 * state.
 */
package com.melsatix.core.ui.sweetBeauty.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.livedata.observeAsState

import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.db.User
import com.melsatix.core.ui.compose.common.NetworkImage
import com.melsatix.core.ui.compose.composeTheme.ThemeColor
import com.melsatix.core.ui.compose.composeTheme.colorC6
import com.melsatix.core.ui.compose.composeTheme.colorFA

/**
 * Holds no state of its own. scrollState belongs to the caller, so the vertical position lives
 * wherever the caller keeps it. userInfo is a Compose State read during composition, and mine
 * supplies the view model and the click targets.
 */
internal class FgtSweetBeautyMineBody(
    private val scrollState: ScrollState,
    private val mine: FgtSweetBeautyMine,
    private val userInfo: State<User?>,
) {
    @Composable
    operator fun invoke() {
        // The whole page scrolls as one Column driven by the constructor's scrollState. Nothing
        // below is lazy, so every menu row and every album thumbnail is composed at once.
        Column(Modifier.background(Color.White).verticalScroll(scrollState)) {
            // Children overlap, and later ones draw on top. The avatar fills the top 350dp. The
            // gradient strip is 102dp tall with 45dp of bottom padding, so with 395 - 45 = 350 its
            // bottom edge meets the avatar's bottom edge. The 89dp VIP card covers 306dp to 395dp,
            // which puts it over the avatar's lowest 44dp.
            Box(Modifier.fillMaxWidth().height(395.dp)) {
                // A null user or image becomes an empty path for NetworkImage. The placeholder is
                // picked from CommonInfo.isMan(), not from the loaded user.
                val path = userInfo.value?.image ?: ""
                val placeholder = if (CommonInfo.isMan())
                    com.melsatix.core.R.drawable.see_placeholder_man else com.melsatix.core.R.drawable.see_placeholder_woman
                NetworkImage(
                    data = path,
                    Modifier.fillMaxWidth().height(350.dp).clickable { mine.showImagePicker() },
                    "header", placeholder, ContentScale.Crop,
                )
                // OpenUserEditAction(mine) is passed straight as onClick, so it is a () -> Unit
                // value, and a new instance is built on each recomposition of this box.
                Image(painterResource(com.melsatix.core.R.drawable.sweet_beauty_icon_user_edit),
                    null,
                    Modifier.padding(top = 35.dp, end = 20.dp).size(30.dp).align(Alignment.TopEnd)
                        .clickable(onClick = OpenUserEditAction(mine)))
                Box(Modifier.padding(bottom = 45.dp).fillMaxWidth().height(102.dp).background(
                    Brush.verticalGradient(
                       listOf(Color(0x85120909), Color(0x85000000))
                    )
                ).align(Alignment.BottomCenter)) {
                    Row(Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = userInfo.value?.nick ?: "",
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            fontSize = 22.sp
                        )
                        Spacer(Modifier.width(7.5.dp))

                        Text(
                            text = (if (CommonInfo.isMan()) "男" else "女") + " | " + (userInfo.value?.age ?: ""),
                            color = Color.White,
                            fontSize = 15.sp
                        )
                        Spacer(Modifier.width(5.dp))

                        // The two VIP badges are separate checks. A user with both flags shows
                        // both badges side by side, one with neither flag shows none, and a null
                        // user hides both.
                        if (userInfo.value?.diamondVipActive == true)
                            Image(
                                painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_diamond_vip),
                                "diamond_vip",
                                Modifier.height(22.5.dp).width(53.dp)
                            )

                        if (userInfo.value?.normalVipActive == true)
                            Image(
                                painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_vip),
                                "vip", Modifier.size(22.5.dp)
                            )

                        Spacer(Modifier.width(5.dp))

                        // Only isFace == 1 shows the verification badge; 0, null or any other
                        // value shows nothing here.
                        if (userInfo.value?.isFace == 1)
                            Image(
                                painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_auth),
                                "auth", Modifier
                                    .size(22.5.dp)
                            )
                    }
                }
                // The whole card, inset 20dp on each side, opens OpenDiamondVipAction(mine). Like
                // the edit action, this is a fresh () -> Unit instance on each recomposition.
                Box(Modifier.padding(horizontal = 20.dp).height(89.dp).fillMaxWidth()
                    .align(Alignment.BottomCenter).clickable(onClick = OpenDiamondVipAction(
                        mine
                    ))) {
                    Image(painterResource(com.melsatix.core.R.drawable.sweat_beauty_bg_mine_vip_des),
                        "vip_des",
                        Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)
                    // Positions are set by padding against the card background. The label image
                    // spans 39dp to about 110dp (39 + 70.99), so the tier text at 118dp follows it
                    // with a gap of roughly 8dp.
                    Image(painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_mine_vip_des_lable),
                        "vip_des",
                        Modifier.padding(start = 39.dp, top = 26.5.dp).height(17.06.dp).width(70.99.dp),
                        contentScale = ContentScale.FillBounds)
                    // The text reads CommonInfo.userInfo rather than the userInfo State. If
                    // vipTypeDesc or CommonInfo.userInfo is null, string concatenation turns it
                    // into the literal text null.
                    Text(text = "|  当前会员:" + CommonInfo.userInfo?.vipTypeDesc,
                        modifier = Modifier.padding(start = 118.dp, top = 29.5.dp),
                        color = ThemeColor.txtWhite, fontSize = 11.sp)
                    // The line at 58dp shows either vipTimeDesc or an upgrade prompt with an
                    // arrow, depending on CommonInfo.isDiamondVip() and not on the
                    // diamondVipActive flag used for the badge. Calling toString() on a null
                    // vipTimeDesc also yields the text null.
                    if (CommonInfo.isDiamondVip()) {
                        Text(text = CommonInfo.userInfo?.vipTimeDesc.toString(),
                            modifier = Modifier.padding(start = 39.dp, top = 58.dp),
                            color = ThemeColor.txtWhite,
                            fontSize = 13.sp)
                    } else
                        Row(modifier = Modifier.padding(start = 39.dp, top = 58.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(text = "升级钻石会员解锁全部功能",
                                color = ThemeColor.txtWhite,
                                fontSize = 13.sp)
                            Spacer(modifier = Modifier.width(5.dp))
                            Image(
                                painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_vip_arrow),
                                null, Modifier.size(width = 12.dp, height = 9.dp)
                            )
                        }
                }

            }
            // Each row gets its click through composed { }, so the click piece runs
            // inside composition for every element that uses it.
            Row(modifier = Modifier.padding(start = 20.dp, end = 20.dp,top=25.dp,bottom=10.dp).composed { FgtSweetBeautyMineBodyClickFace(userInfo, mine)(this) },
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_mine_auth),
                    "auth",
                    Modifier.size(34.dp),
                    contentScale = ContentScale.FillBounds
                )
                Spacer(modifier = Modifier.width(20.5.dp))
                Text(
                    text = "真人认证",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // This weighted spacer takes all leftover width and pushes the trailing arrow to
                // the row's end edge; every menu row repeats the pattern.
                Spacer(modifier = Modifier.weight(1.0f))
                // The arrow appears only when isFace is exactly 0, so a verified user (1) or a
                // null user gets a row with no arrow. The row's modifier factory still receives
                // userInfo and mine.
                if(userInfo.value?.isFace == 0)
                    Image(
                        painterResource(com.melsatix.core.R.drawable.sweat_beauty_arrow_right_gray),
                        "arrow",
                        Modifier.size(14.dp),
                        contentScale = ContentScale.FillBounds
                    )
            }
            // The mark and roadmap rows build their modifier factories with no arguments, so
            // neither mine nor userInfo reaches them.
            Row(modifier = Modifier.padding(start = 20.dp, end = 20.dp,top=25.dp,bottom=10.dp).composed { FgtSweetBeautyMineBodyClickMark()(this) },
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_mine_mark),
                    "mark",
                    Modifier.size(34.dp),
                    contentScale = ContentScale.FillBounds
                )
                Spacer(modifier = Modifier.width(20.5.dp))
                Text(
                    text = "打卡足迹",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1.0f))

                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_arrow_right_gray),
                    "arrow",
                    Modifier.size(14.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
            // A bottom padding of 20dp instead of 10dp gives this last row of the group more room
            // before the divider below.
            Row(modifier = Modifier.padding(start = 20.dp, end = 20.dp,top=25.dp,bottom=20.dp).composed { FgtSweetBeautyMineBodyClickRoadmap()(this) },
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_mine_roadmap),
                    "roadmap",
                    Modifier.size(34.dp),
                    contentScale = ContentScale.FillBounds
                )
                Spacer(modifier = Modifier.width(20.5.dp))
                Text(
                    text = "行程攻略",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1.0f))

                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_arrow_right_gray),
                    "arrow",
                    Modifier.size(14.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
            // This 10dp colorFA band separates groups of rows; the same divider is repeated after
            // the album block and after the settings row.
            Spacer(Modifier.background(colorFA).fillMaxWidth().height(10.dp))
            // Observing the LiveData once here lets the album header row and the strip below share
            // one State. Until the LiveData has a value the state is null, and the isNullOrEmpty
            // checks treat null the same as an empty list.
            val albums = mine.mineViewModel.albums.observeAsState()
            Row(modifier = Modifier.padding(start = 20.dp, end = 20.dp,top=20.dp,bottom=10.dp).composed { FgtSweetBeautyMineBodyClickAlbum(mine)(this) },
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_mine_ablum),
                    "album",
                    Modifier.size(34.dp),
                    contentScale = ContentScale.FillBounds
                )
                Spacer(modifier = Modifier.width(20.5.dp))
                Text(
                    text = "我的相册",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1.0f))
                // Empty or not-yet-loaded albums switch the trailing text to the upload prompt in
                // the app colour; otherwise it shows the colorC6 label.
                if (albums.value.isNullOrEmpty())
                    Text(
                        text = "上传照片",
                        color = ThemeColor.appColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                else
                    Text(
                        text = "查看更多",
                        color = colorC6,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                Spacer(modifier = Modifier.width(5.dp))

                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_arrow_right_gray),
                    "arrow",
                    Modifier.size(14.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
            // rememberScrollState keeps the album strip's horizontal offset across recompositions.
            // This local shadows the constructor's scrollState, so the horizontalScroll below uses
            // it and not the page scroller.
            val scrollState = rememberScrollState()
            // When there are no albums, the whole 100dp area opens the album, in place
            // of the per-item modifiers.
            if (albums.value.isNullOrEmpty()) {
                Box(Modifier.fillMaxWidth().height(100.dp).composed { FgtSweetBeautyMineBodyClickAlbum(mine)(this) },
                    contentAlignment = Alignment.Center) {
                    Text(
                        text = "上传我的第一张照片",
                        color = ThemeColor.txtGray,
                        fontSize = 17.sp
                    )
                }
            } else {
                Row(
                    Modifier.padding(top = 13.5.dp, bottom = 25.5.dp).horizontalScroll(scrollState), verticalAlignment = Alignment.Top
                ) {
                    // The lead-in is 71dp wide and sits inside the scrollable row. The first
                    // thumbnail therefore starts 71dp from the left, and the gap scrolls away
                    // together with the thumbnails.
                    Spacer(Modifier.width(71.dp))
                    // Each cell is 85dp wide, and its 10dp end padding is applied before clip, so
                    // the rounded image area is 75 by 104dp with a 10dp gap after it. The click
                    // factory receives the albums State itself and the index, not the list item.
                    albums.value?.forEachIndexed { index, it ->
                        Box(Modifier.height(104.dp).width(85.dp).padding(end = 10.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .composed { FgtSweetBeautyMineBodyClickAlbumItem(mine, albums, index)(this) }, contentAlignment = Alignment.Center) {
                            // The thumbnail placeholder follows CommonInfo.userInfo?.sex through
                            // getHeaderPlaceholder, whereas the avatar uses isMan().
                            NetworkImage(
                                data = it.image,
                                Modifier.fillMaxSize(),
                                "album",
                                CommonInfo.getHeaderPlaceholder(CommonInfo.userInfo?.sex, false),
                                ContentScale.Crop,
                            )
                            // Items whose type is 2 get a 25dp play icon, centred over the
                            // thumbnail by the box's contentAlignment; any other type shows only
                            // the image.
                            if(it.type == 2){
                                Image(painterResource(com.melsatix.core.R.drawable.play_icon),
                                    modifier = Modifier.size(25.dp), contentDescription =null, contentScale = ContentScale.FillBounds)
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.background(colorFA).fillMaxWidth().height(10.dp))
            // As with the album rows, the settings row's factory is built from mine alone.
            Row(modifier = Modifier.padding(start = 20.dp, end = 20.dp,top=20.dp,bottom=10.dp).composed { FgtSweetBeautyMineBodyClickSetting(mine)(this) },
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_icon_mine_setting),
                    "setting",
                    Modifier.size(34.dp),
                    contentScale = ContentScale.FillBounds
                )
                Spacer(modifier = Modifier.width(20.5.dp))
                Text(
                    text = "我的设置",
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1.0f))

                Image(
                    painterResource(com.melsatix.core.R.drawable.sweat_beauty_arrow_right_gray),
                    "arrow",
                    Modifier.size(14.dp),
                    contentScale = ContentScale.FillBounds
                )
            }

            Spacer(Modifier.background(colorFA).fillMaxWidth().height(10.dp))
            // This adds 80dp of empty space below the last divider, inside the scrollable content.
            Spacer(Modifier.height(80.dp))
        }
    }
}
