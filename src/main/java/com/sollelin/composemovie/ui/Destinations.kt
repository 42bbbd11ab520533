/*
 * The destinations of the navigation graph besides the profile one: each renders its screen and tells the shell
 * whether a movie's detail is showing. The detail takes the id of the movie from its route.
 */
package com.sollelin.composemovie.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.sollelin.composemovie.viewmodel.MovieViewModel

internal val MovieIdArgument: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun FindDestination(
    navController: NavHostController,
    setTitle: (String) -> Unit,
    movieViewModel: MovieViewModel,
    isCurrentMovieDetail: MutableState<Boolean>
) {
    FindScreen(navController, setTitle, movieViewModel)
    isCurrentMovieDetail.value = false
}

@Composable
internal fun InfoDestination(
    backStackEntry: NavBackStackEntry,
    setTitle: (String) -> Unit,
    movieViewModel: MovieViewModel,
    isCurrentMovieDetail: MutableState<Boolean>
) {
    DetailScreen(backStackEntry.arguments?.getString("movieId")!!, setTitle, movieViewModel)
    isCurrentMovieDetail.value = true
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun StoreDestination(setTitle: (String) -> Unit, isCurrentMovieDetail: MutableState<Boolean>) {
    StoreScreen(setTitle)
    isCurrentMovieDetail.value = false
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun FavouriteDestination(setTitle: (String) -> Unit, isCurrentMovieDetail: MutableState<Boolean>) {
    FavouriteScreen(setTitle)
    isCurrentMovieDetail.value = false
}
