/*
 * Wraps composable content in a full-size Box where a vertical pull moves a Boolean SwipeableState
 * between two pixel anchors. It shows a round indicator at the top for refresh, at the bottom for
 * load, or one at each edge. Gestures reach each state two ways: swipeable handles drags on the
 * Box itself, and a NestedScrollConnection takes drags and flings passed up from a scrolling
 * child. Reaching the true anchor calls onRefresh or onLoad through confirmStateChange, unless the
 * caller's flag is already true. A LaunchedEffect then animates the state to whatever flag the
 * caller passes, so the indicator retracts only after the caller sets its flag back to false.
 */
package com.melsatix.core.ui.compose.common

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import solbevel.solution.utils.LogCat

private const val TAG = "SwipeToRefreshAndLoad"

/**
 * Converted to pixels on each composition with the current density, so at density 2.0
 * RefreshDistance becomes 160 px and the refresh anchors sit at -160 and 160.
 */
private val RefreshDistance = 80.dp
private val LoadDistance = 100.dp

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeToRefreshAndLoadLayout(
    refreshingState: Boolean,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val refreshPx = with(density) { RefreshDistance.toPx() }

    // The initial value is read only on first composition. Later changes arrive through the
    // LaunchedEffect below. Returning true accepts every target, and onRefresh runs whenever that
    // target is true and no refresh is running.
    val refreshing by rememberUpdatedState(refreshingState)
    val swipeState = rememberSwipeableState(refreshingState, confirmStateChange = { outRefreshState ->
        if (outRefreshState && !refreshing) onRefresh()

        true
    })

    // Offset -refreshPx is the resting state, with the indicator held above the top edge, and
    // +refreshPx is the refreshing state, so at density 2.0 a full pull moves the indicator 320
    // px.
    val anchors = mapOf(-refreshPx to false, refreshPx to true)

    // Both modifiers drive the same swipeState: the nested-scroll connection covers drags that
    // begin in a scrolling child, and swipeable covers drags on the Box.
    Box(
        Modifier
            .fillMaxSize()
            .nestedScroll(
                getPreUpPostDownNestedScrollConnection(swipeState)
            )
            .swipeable(
                state = swipeState,
                anchors = anchors,
                orientation = Orientation.Vertical,
                thresholds = SwipeToRefreshAndLoadLayoutThreshold
            )
    ) {
        // Content is placed first, so the indicator Box added after it draws on top.
        content.invoke()
        Box(modifier = Modifier
            .align(Alignment.TopCenter)
            .offset {
                // Reading the offset inside the lambda re-places the indicator as it moves without
                // recomposing it, and a positive y pushes it down from the top edge.
                IntOffset(
                    x = 0, y = swipeState.offset.value.roundToInt()
                )

            }) {
            // the indicator is hidden while resting at the collapsed anchor
            if (swipeState.offset.value != -refreshPx)
                Surface(
                    shape = CircleShape,
                    elevation = 10.dp,

                    content = {
                        Refresh()
                    })
        }
        // Keyed on the flag, so each change restarts the animation toward the new value. Because
        // refreshing is updated in the same composition, the guard in confirmStateChange already
        // sees true here and does not call onRefresh again.
        LaunchedEffect(
            key1 = refreshingState, block = {
                swipeState.animateTo(refreshingState)
            })

    }
}


@ExperimentalMaterialApi
@Composable
fun SwipeToLoadLayout(
    loadState: Boolean,
    onLoad: () -> Unit,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val loadPx = with(density) { LoadDistance.toPx() }

    // The confirmStateChange lambda is kept by the remembered state, so it reads this updated
    // holder rather than loadState, which would stay at its first-composition value.
    val loading by rememberUpdatedState(loadState)
    val loadSwipeState = rememberSwipeableState(loadState, confirmStateChange = {
        if (it && !loading) onLoad()
        true
    })

    // Mirrors the refresh anchors for the bottom edge. A positive offset pushes the indicator
    // below the bottom and hides it, while a negative one lifts it, so at density 3.0 it travels
    // between 300 and -300 px.
    val anchors = mapOf(loadPx to false, -loadPx to true)

    Box(
        Modifier
            .fillMaxSize()
            .nestedScroll(
                getLoadPreUpPostDownNestedScrollConnection(loadSwipeState)
            )
            .swipeable(
                state = loadSwipeState,
                anchors = anchors,
                orientation = Orientation.Vertical,
                thresholds = SwipeToRefreshAndLoadLayoutThreshold
            )
    ) {
        content.invoke()
        Box(modifier = Modifier
            .align(Alignment.BottomCenter)
            .offset {
                // A negative y raises the indicator above the bottom edge it is aligned to.
                IntOffset(x = 0, y = loadSwipeState.offset.value.roundToInt())
            }) {
            // the indicator is hidden while resting at the collapsed anchor
            if (loadSwipeState.offset.value != loadPx)
                Surface(
                    shape = CircleShape,
                    elevation = 10.dp,
                    content = {
                        LoadMore()
                    })
        }
        // Animates to the caller's flag. Setting loadState to false lowers the indicator back to
        // loadPx.
        LaunchedEffect(
            key1 = loadState,
            block = {
                loadSwipeState.animateTo(loadState)
            })
    }
}

/**
 * Puts both behaviours on one Box. Each edge keeps its own state, guard flag, anchors, connection
 * and swipeable modifier, and both sets are chained on the same Box, so one vertical gesture is
 * offered to both states and each moves only its own indicator.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeToRefreshAndLoadLayout(
    refreshingState: Boolean,
    loadState: Boolean,
    onRefresh: () -> Unit,
    onLoad: () -> Unit,
    content: @Composable () -> Unit
) {

    val density = LocalDensity.current
    val refreshPx = with(density) { RefreshDistance.toPx() }
    val loadPx = with(density) { LoadDistance.toPx() }

    val refreshing by rememberUpdatedState(refreshingState)
    val loading by rememberUpdatedState(loadState)
    val refreshSwipeState = rememberSwipeableState(refreshingState, confirmStateChange = {
        if (it && !refreshing) onRefresh()
        LogCat.d("$TAG--:n:${it},out:$refreshing,shouldRefresh:${it && !refreshing}")
        true
    })

    val loadSwipeState = rememberSwipeableState(loadState, confirmStateChange = {

        if (it && !loading) onLoad()
        LogCat.d("$TAG--:\u66f4\u591an:${it},out:$loading,shouldLoad:${it && !loading}")
        true
    })


    val refreshAnchors = mapOf(-refreshPx to false, refreshPx to true)

    // Same direction convention as SwipeToLoadLayout: a positive offset hides the bottom indicator
    // and a negative one shows it.
    val loadAnchors = mapOf(loadPx to false, -loadPx to true)


    Box(
        Modifier
            .fillMaxSize()
            .nestedScroll(
                getLoadPreUpPostDownNestedScrollConnection(loadSwipeState)
            )
            .swipeable(
                state = loadSwipeState,
                anchors = loadAnchors,
                orientation = Orientation.Vertical,
                thresholds = SwipeToRefreshAndLoadLayoutThreshold
            )

            .nestedScroll(
                getPreUpPostDownNestedScrollConnection(refreshSwipeState)
            )
            .swipeable(
                state = refreshSwipeState,
                anchors = refreshAnchors,
                orientation = Orientation.Vertical,
                thresholds = SwipeToRefreshAndLoadLayoutThreshold
            )

    ) {
        content.invoke()
        Box(modifier = Modifier
            .align(Alignment.TopCenter)
            .offset {
                IntOffset(
                    x = 0, y = refreshSwipeState.offset.value.roundToInt()
                )

            }) {
            // Anywhere off the resting anchor, including partway through a drag, the refresh
            // indicator is drawn.
            if (refreshSwipeState.offset.value != -refreshPx)
                Surface(
                    shape = CircleShape,
                    elevation = 10.dp,

                    content = {
                        Refresh()
                    })
        }


        Box(modifier = Modifier
            .align(Alignment.BottomCenter)
            .offset {
                IntOffset(
                    x = 0, y = loadSwipeState.offset.value.roundToInt()
                )

            }) {
            // Anywhere off loadPx the load indicator is drawn, so it appears as soon as an upward
            // pull starts.
            if (loadSwipeState.offset.value != loadPx)
                Surface(
                    shape = CircleShape,
                    elevation = 10.dp,
                    content = {
                        LoadMore()
                    })
        }


        // Each flag has its own effect, so a change to one flag animates only its own state.
        LaunchedEffect(
            key1 = refreshingState,
            block = {
                refreshSwipeState.animateTo(refreshingState)
            })

        LaunchedEffect(
            key1 = loadState,
            block = {
                loadSwipeState.animateTo(loadState)
            })

    }

}


/**
 * Connects a child's vertical scrolling to refreshSwipeState. Upward drags go to the state before
 * the child, so a pulled-down indicator retracts first, and any drag the child leaves unused goes
 * to the state afterward, so pulling down at the child's top pulls the indicator out.
 */
@ExperimentalMaterialApi
private fun <T : Any> getPreUpPostDownNestedScrollConnection(refreshSwipeState: SwipeableState<T>): NestedScrollConnection =
    object : NestedScrollConnection {

        // upward drags are consumed by the swipe state before the child scrolls
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            val delta = available.toFloat()
            return if (delta < 0 && source == NestedScrollSource.Drag) {
                LogCat.d("$TAG--:PreUpPost onPreScroll111: delta:${delta}")
                // performDrag keeps the offset within the anchors and returns only what it used,
                // and the child scrolls the rest. For example, with anchors at plus and minus 160,
                // an offset of 100 and a delta of -300 move the offset to -160, consume -260 and
                // leave -40 to the child. At the resting anchor nothing is consumed.
                refreshSwipeState.performDrag(delta).toOffset()
            } else{
                LogCat.d("$TAG--:PreUpPost onPreScroll222: Offset.Zero:${Offset.Zero}")
                Offset.Zero

            }

        }

        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
            return if (source == NestedScrollSource.Drag) {
                LogCat.d("$TAG--:PreUpPost onPostScroll: available.toFloat():${available.toFloat()}")
                // Gets what the child could not scroll. With the child at its top, a 50 px
                // downward drag arrives here whole and moves the indicator 50 px down, up to
                // +refreshPx.
                refreshSwipeState.performDrag(available.toFloat()).toOffset()
            } else {
                LogCat.d("$TAG--:PreUpPost onPostScroll: Offset.Zero:${Offset.Zero}")
                Offset.Zero
            }
        }

        override suspend fun onPreFling(available: Velocity): Velocity {
            val delta = Offset(available.x, available.y).toFloat()
            // An upward fling first settles the state. Returning zero leaves the whole velocity to
            // the child as well.
            return if (delta < 0) {
                LogCat.d("$TAG--:PreUpPost onPreFling: available${available}")
                refreshSwipeState.performFling(delta)
                Velocity.Zero
            } else {
                LogCat.d("$TAG--:PreUpPost onPreFling: Offset.Zero:${Offset.Zero}")
                Velocity.Zero
            }


        }

        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
            LogCat.d("$TAG--:PreUpPost onPostFling: consumed:${consumed}   available:${available}")
            // Any velocity the child left over, even zero, settles the state at an anchor.
            // performFling asks confirmStateChange about the target, which is where releasing a
            // pull calls onRefresh.
            refreshSwipeState.performFling(Offset(available.x, available.y).toFloat())
            return Velocity.Zero
        }

        // Only the vertical axis matters, so x is dropped on input and set to zero on output.
        private fun Float.toOffset(): Offset = Offset(0f, this)

        private fun Offset.toFloat(): Float = this.y
    }

/**
 * Vertical mirror of getPreUpPostDownNestedScrollConnection. Downward drags retract a raised
 * indicator before the child scrolls, and upward drags the child leaves over, at its bottom, lift
 * the indicator toward -loadPx.
 */
@ExperimentalMaterialApi
private fun <T : Any> getLoadPreUpPostDownNestedScrollConnection(loadSwipeState: SwipeableState<T>): NestedScrollConnection =
    object : NestedScrollConnection {

        // downward drags are consumed by the swipe state before the child scrolls
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            val delta = available.toFloat()
            return if (delta > 0 && source == NestedScrollSource.Drag) {
                LogCat.d("$TAG--:LoadPreUp onPreScroll: delta:${delta}")
                // With anchors at 300 and -300 and the indicator shown at -300, a delta of 700
                // moves it to 300 and consumes 600, leaving 100 for the child.
                loadSwipeState.performDrag(delta).toOffset()
            } else{
                LogCat.d("$TAG--:LoadPreUp onPreScroll222: Offset.Zero:${Offset.Zero}")
                Offset.Zero
            }
        }

        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
            return if (source == NestedScrollSource.Drag) {
                LogCat.d("$TAG--:LoadPreUp onPostScroll: available.toFloat():${available.toFloat()}")
                // Leftover upward drags lift the indicator, and leftover downward drags have no
                // room to move it once it rests at loadPx.
                loadSwipeState.performDrag(available.toFloat()).toOffset()
            } else {
                LogCat.d("$TAG--:LoadPreUp onPostScroll: Offset.Zero:${Offset.Zero}")
                Offset.Zero
            }
        }

        override suspend fun onPreFling(available: Velocity): Velocity {
            val delta = Offset(available.x, available.y).toFloat()
            // A downward fling first settles the state, and the full velocity still reaches the
            // child.
            return if (delta > 0) {
                LogCat.d("$TAG--:LoadPreUp onPreFling: available${available}")
                loadSwipeState.performFling(delta)
                Velocity.Zero
            } else {
                LogCat.d("$TAG--:LoadPreUp onPreFling: Offset.Zero:${Offset.Zero}")
                Velocity.Zero
            }
        }

        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
            LogCat.d("L$TAG--:oadPreUp onPostFling: consumed:${consumed}   available:${available}")
            // Settles the load state at an anchor from the remaining velocity. performFling asks
            // confirmStateChange about the target, which is where releasing a pull calls onLoad.
            loadSwipeState.performFling(Offset(available.x, available.y).toFloat())
            return Velocity.Zero
        }

        private fun Float.toOffset(): Offset = Offset(0f, this)

        private fun Offset.toFloat(): Float = this.y
    }
