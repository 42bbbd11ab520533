/*
 * Draws a three-line window around index showPos of strArray. The previous and next entries are
 * small and lilac, and the current entry is larger, white and pulsing in size. One infinite
 * transition drives the pulse while the composable stays in composition. The caller moves the
 * window by passing a new showPos, which must be a valid index, or reading the centre entry
 * throws.
 */
package com.melsatix.core.ui.compose.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 此程序为显示三行文字，中间行大，两边小的效果。
 */
@Composable
fun ThreeLineTxtRollScreen(strArray: Array<String>, showPos: Int) {
    // 创建一个Transaction
    val infiniteTransition = rememberInfiniteTransition()
    // The scale runs from 0.95 to 1.12 over 1500 ms, then reverses, so one full grow-and-shrink
    // cycle takes 3000 ms. The scale modifier changes drawing only, not layout, so the
    // neighbouring lines do not shift.
    val currentScale by infiniteTransition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.12f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500), repeatMode = RepeatMode.Reverse
        )
    )
    //代表文本高度
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
    ) {
        // Each line gets 15 dp of top padding, and the 16, 25 and 16 sp lines must share the fixed
        // 120 dp box height.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //前一句
            if (showPos - 1 >= 0) {
                // Shown only when showPos is at least 1, so the first entry has no line above it.
                Text(
                    text = strArray[showPos - 1], modifier = Modifier
                        .padding(top = 15.dp)
                        .wrapContentSize(),
                    color = Color(0xFFDCC7F4), fontSize = 16.sp
                )
            }
            //当前句
            Text(
                text = strArray[showPos], modifier = Modifier
                    .padding(top = 15.dp)
                    .scale(currentScale)
                    .wrapContentSize(),
                color = Color(0xFFFFFFFF), fontSize = 25.sp
            )
            //后一句
            if (showPos < strArray.size - 1) {
                // Shown only when showPos is below the last index; with four entries, showPos 3
                // draws just two lines.
                Text(
                    text = strArray[showPos + 1], modifier = Modifier
                        .padding(top = 15.dp)
                        .wrapContentSize(),
                    color = Color(0xFFDCC7F4), fontSize = 16.sp
                )
            }
        }
    }
}

/**
 * The preview uses position 0, so only the current and next entries appear.
 */
@Preview
@Composable
private fun Pre() {
    val array = arrayOf(
        "你们的婚姻持续多久",
        "聊聊离异的原因",
        "是否有孩子，跟谁生活",
        "对下一段感情的期望"
    )
    ThreeLineTxtRollScreen(array, 0)
}
