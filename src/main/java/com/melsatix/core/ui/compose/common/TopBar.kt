/*
 * Draws a 48dp full-width title bar with a centred title, an optional left icon button and an
 * optional right text and/or icon action, each running a caller-supplied lambda that does nothing
 * by default.
 */
package com.melsatix.core.ui.compose.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.R

@Composable
fun WTopBar(
    title: String = "标题",
    showLeft: Boolean = true,
    @DrawableRes leftRes: Int = R.drawable.btn_toolbar_back_black,
    leftClick: () -> Unit = {},
    rightStr: String = "",
    @DrawableRes rightRes: Int = 0,
    rightClick: () -> Unit = {},
    tintWhite: Boolean = false,
) {
    // The two side boxes get equal weight, so the title stays centred whether or not either side
    // shows anything.
    Row(
        Modifier
            .height(48.dp)
            .fillMaxWidth(),
        Arrangement.Center,
        Alignment.CenterVertically
    ) {
        Box(Modifier.weight(1f)) {
            // When showLeft is false the empty box still takes its share of width, keeping the
            // title centred.
            if (showLeft) {
                IconButton(onClick = { leftClick() }) {
                    Image(
                        painterResource(leftRes),
                        contentDescription = "left",
                        modifier = Modifier
                            .padding(start = 20.dp)
                            .align(Alignment.CenterStart)
                            .size(22.dp)
                    )
                }
            }
        }
        // tintWhite switches only the text colours; both images keep their drawable's own colours.
        Text(
            title,
            color = if (tintWhite) Color.White else Color.Black,
            fontSize = 18.sp
        )
        Box(Modifier.weight(1f)) {
            // isNotBlank treats an empty or whitespace-only rightStr as "no text", so the empty
            // default shows nothing.
            if (rightStr.isNotBlank()) {
                Text(
                    rightStr,
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .align(Alignment.CenterEnd)
                        .clickable { rightClick() },
                    color = if (tintWhite) Color.White else Color.Black,
                    fontSize = 14.sp
                )
            }
            // Zero marks "no icon" because painterResource needs a real resource id. The text and
            // the icon are checked separately, so both can show, both aligned to the end, and both
            // call rightClick.
            if (rightRes != 0) {
                IconButton(onClick = { rightClick() }, modifier = Modifier.align(Alignment.CenterEnd)) {
                    Image(
                        painterResource(rightRes),
                        contentDescription = "right",
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .size(22.dp)
                            .align(Alignment.CenterEnd)
                    )
                }
            }
        }
    }
}
