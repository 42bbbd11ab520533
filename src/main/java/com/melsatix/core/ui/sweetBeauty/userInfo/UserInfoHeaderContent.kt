/*
 * Builds the header row of the other user's profile page from an OtherUserInfo. The left column
 * shows the nickname and the gender-and-age text side by side, with the city, job and height line
 * beneath them. The right column stacks the online status over a chat button. Nothing is stored or
 * remembered here: every text and the online check are read from otherUserInfo on each
 * composition. The fragment is only passed on to OpenChatAction, which supplies the button's click
 * handler.
 */
package com.melsatix.core.ui.sweetBeauty.userInfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melsatix.core.R
import com.melsatix.core.bean.OtherUserInfo
import com.melsatix.core.ui.compose.composeTheme.Color4D
import com.melsatix.core.ui.compose.composeTheme.Color61
import com.melsatix.core.utilities.getNick

//标题内容
@Composable
fun UserInfoHeaderContent(
    otherUserInfo: OtherUserInfo,
    fragment: FgtSweatBeautyUserInfo
) {
    // The right column has no weight, so it is measured first at its own width, which is at least
    // the chat button's 95dp.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1F) gives this column whatever width the right column leaves over.
        Column(
            modifier = Modifier.weight(1F),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(start = 15.dp, top = 16.5f.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = otherUserInfo.nick.getNick(),
                    color = Color.Black,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                // It uses the same 22sp as the nickname, so both sit on one baseline size and
                // differ only in weight and colour.
                Text(
                    otherUserInfo.genderAndAge, modifier = Modifier.padding(start = 7.5f.dp),
                    color = Color4D,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            Text(
                otherUserInfo.cityJobHeight,
                modifier = Modifier.padding(start = 15.dp, top = 8.dp),
                color = Color61,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The fixed 44dp height matches the chat box below, so the right column is 88dp tall
            // in total.
            Row(
                modifier = Modifier.height(44.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the exact value 1 counts as online; any other value hides the icon and
                // shows outTime.
                if (otherUserInfo.isOnLine == 1) {
                    Image(
                        painter = painterResource(R.drawable.sweat_beauty_icon_userinfo_online),
                        contentDescription = "online",
                        modifier = Modifier.size(11.5f.dp)
                    )
                }
                // The spacer is outside the check, so offline text is still indented 3dp where the
                // icon would be.
                Spacer(modifier = Modifier.width(3.dp))
                // The online label and the offline outTime share the same green colour.
                Text(
                    text = if (otherUserInfo.isOnLine == 1) "在线" else otherUserInfo.outTime,
                    color = Color(0xFF5ECE8D),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            // OpenChatAction is called on every composition, and its returned value becomes the
            // click handler. Only the top-start and bottom-end corners are rounded. Because
            // clickable comes after size, the tap area is exactly 95 by 44dp.
            Box(
                modifier = Modifier
                    .background(
                        color = Color(0xFF7191F8),
                        shape = RoundedCornerShape(
                            topStart = 10.dp,
                            topEnd = 0.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 10.dp
                        )
                    )
                    .size(95.dp, 44.dp)
                    .clickable(onClick = OpenChatAction(otherUserInfo, fragment)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "聊天",
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
