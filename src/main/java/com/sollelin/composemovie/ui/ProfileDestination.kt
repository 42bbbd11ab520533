/*
 * Draws the profile destination: each invocation renders ProfileScreen with the shared title
 * setter, then sets the shared movie-detail flag to false, since this screen is not the movie
 * detail.
 */
package com.sollelin.composemovie.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

internal class ProfileDestination(
    private val setTitle: (String) -> Unit,
    private val isCurrentMovieDetail: MutableState<Boolean>
) : (NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        ProfileScreen(setTitle)
        isCurrentMovieDetail.value = false
    }
}
