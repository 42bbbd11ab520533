/*
 * Compose UI pieces for dialogs and pickers: a fixed-size dialog holding three independently
 * scrolling columns, a bottom sheet demo opened by a button and closed by an icon, and a
 * single-choice wheel picker. The picker is a vertical scroll of 60dp rows with one empty row
 * above and below, under an overlay whose divider lines mark the middle row. A LaunchedEffect
 * watches the scroll offset, snaps it to a whole row and writes the chosen index into state that
 * recolors and resizes the rows. Sheet show and hide are suspend calls, so they run in a
 * remembered coroutine scope.
 */
package com.melsatix.core.ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.baidu.idl.face.platform.utils.DensityUtils
import com.melsatix.core.MeetYouApplication
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun LargerDialog(
    dialogOpen: MutableState<Boolean>,
) {
    // Any dismiss request clears the caller's flag, but the dialog never reads dialogOpen itself,
    // so hiding it relies on the caller reacting to the false value.
    Dialog(onDismissRequest = { dialogOpen.value = false }) {
        Box(
            modifier = Modifier
                .width(320.dp)
                .height(240.dp)
                .padding(
                    horizontal = 20.dp,
                    vertical = 20.dp
                )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xffffffff)),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = "哈哈哈")
                Row(modifier = Modifier.height(250.dp)) {
                    Column(Modifier.height(250.dp)) {
                        // Each of the three columns scrolls its own 100 rows independently of the
                        // others.
                        LazyColumn {
                            items(100) {
                                Text(text = "测试")
                            }
                        }
                    }
                    Column(Modifier.height(250.dp)) {
                        LazyColumn {
                            items(100) {
                                Text(text = "测试")
                            }
                        }
                    }

                    Column(Modifier.height(250.dp)) {
                        LazyColumn {
                            items(100) {
                                Text(text = "测试")
                            }
                        }
                    }
                }
            }

        }
    }
}

private var province: List<String>? = null
private var city: List<List<String>>? = null

@ExperimentalMaterialApi
@Composable
fun ModalBottomSheetLayoutDemo() {
    // The sheet starts hidden, so only the main content shows until the button opens it.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    val modelSheetRadius = RoundedCornerShape(10.dp)
    ModalBottomSheetLayout(
        sheetContent = {
            Column(modifier = Modifier.height(600.dp).fillMaxWidth()) {
                Box(
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                ) {
                    Text(text = "评论", modifier = Modifier.align(Alignment.Center), fontSize = 18.sp)
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable {
                                // hide() suspends while the sheet animates, so it is launched in
                                // the composition's scope rather than called directly from the
                                // click handler.
                                scope.launch {
                                    sheetState.hide()
                                }
                            }, imageVector = Icons.Filled.Close,
                        contentDescription = "close"
                    )
                }
                LazyColumn {
                    items(100){
                    }
                }
            }
        },
        sheetState = sheetState,
        sheetShape = modelSheetRadius
    ) {
        Column() {
            Text("title")
            Spacer(Modifier.height(20.dp))
            Button(onClick = {scope.launch {
                sheetState.show()

            } }) {
                Text("评论", modifier = Modifier.clickable {  }, textAlign = TextAlign.Center)
            }
        }
    }
}

@Composable
fun showSinglePicker(
    oriList: List<String>,
    title: String,
    defaultPos: Int = 0,
    cancelText: String = "取消",
    cancelClick: () -> Unit = {},
    submitText: String = "保存",
    submitClick: (Int) -> Unit = {},
) {
    // If no last activity is recorded, the safe call skips the whole block and the picker composes
    // nothing; otherwise the activity is the context for the pixel conversion.
    MeetYouApplication.instance.lastAty?.run {
        // Row height in pixels, matching the 60.dp rows below, because scroll offsets are measured
        // in pixels.
        val height = DensityUtils.dip2px(this, 60f)
        var rememberPosition = defaultPos
        // This starting offset puts defaultPos in the middle row. With the 60dp top spacer, item k
        // starts k+1 rows down, and the 180dp visible area (200 minus 5 and 15 padding) shows row
        // k in its centre third when scrolled by k rows. For example, defaultPos 2 with 180 px
        // rows gives 360 px. These are plain locals, not remembered, so the effect keeps the ones
        // from the composition that launched it.
        var heightDiff = height * rememberPosition
        // Only this state triggers recomposition; it selects which row is drawn dark and at 21sp.
        val pickerValue = remember { mutableStateOf(defaultPos) }
        val listState = rememberScrollState(heightDiff)
        val scope = rememberCoroutineScope()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .padding(top = 5.dp, bottom = 15.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(listState)
            ) {
                Spacer(modifier = Modifier.height(60.dp))
                oriList.forEachIndexed { index, item ->
                    Box(
                        modifier = Modifier
                            .height(60.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            item,
                            modifier = Modifier,
                            color = if (index == pickerValue.value) Color(
                                0xff1a1a1a
                            ) else Color(0xffa8a8a8),
                            fontSize = (if (index == pickerValue.value) 21 else 17).sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Spacer(modifier = Modifier.height(60.dp))
            }
            // The overlay is drawn above the scroll column. Three equal weighted spacers split the
            // 180dp into thirds, and the two 1dp lines bound the middle third where the selected
            // item rests.
            Column {
                Spacer(modifier = Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .background(Color(0xffefefef))
                        .fillMaxWidth()
                        .height(1.dp)
                )
                Spacer(modifier = Modifier.weight(1f))
                Box(
                    modifier = Modifier
                        .background(Color(0xffefefef))
                        .fillMaxWidth()
                        .height(1.dp)
                )
                Spacer(modifier = Modifier.weight(1f))
            }
            // Snap the scroll offset to a whole item row after scrolling
            LaunchedEffect(key1 = listState, block = {
                snapshotFlow { listState.value }.collectLatest {
                    // For example, with 180 px rows, offset 400 gives mod 40 and gapPos 2, the row
                    // whose top lies at or above the offset. An exact multiple has mod 0 and is
                    // left alone. Each snap animation ends on such a value, so the effect does not
                    // loop.
                    val mod = it % height
                    var gapPos = it / height
                    if (mod > 0) {
                        val middleShift = height / 4

                        // heightDiff holds the last seen offset, so comparing against it gives the
                        // scroll direction. Scrolling forward past a quarter row (45 px at 180 px
                        // rows) advances to the next row; scrolling back less than a quarter row
                        // stays on it.
                        if (it > heightDiff) {
                            if (mod > middleShift) {
                                gapPos += 1
                            }
                        } else if (it < heightDiff) {
                            // Backward example: moving from 540 down to 500 gives mod 140, which
                            // exceeds 135, so gapPos becomes 3 and the list returns to 540. At 460
                            // (mod 100) it stays 2 and settles on 360.
                            if (mod > height - middleShift) {
                                gapPos += 1
                            }
                        }
                        // This offset is stored before the animation starts, so the next emitted
                        // offsets compare against it. An unchanged offset that still has a
                        // remainder keeps the floored row.
                        heightDiff = it
                        rememberPosition = gapPos
                        pickerValue.value = rememberPosition
                        val shift = rememberPosition * height
                        if (it != shift) {
                            // collectLatest cancels work on an older offset when a newer one
                            // arrives. The animation runs in the separate remembered scope, so it
                            // is not cancelled along with it.
                            scope.launch {
                                listState.animateScrollTo(shift)
                            }
                        }
                    }
                }
            })
        }
    }
}

fun showCityPicker() {
}
