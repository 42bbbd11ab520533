/*
 * Draws the profile destination: each composition renders ProfileScreen with the shared title
 * setter, then sets the shared movie-detail flag to false, since this screen is not the movie
 * detail.
 */
package com.sollelin.composemovie.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ProfileDestination(
    setTitle: (String) -> Unit,
    isCurrentMovieDetail: MutableState<Boolean>
) {
        ProfileScreen(setTitle)
        isCurrentMovieDetail.value = false
}
