/*
 * Supplies the navigation graph as a function over NavGraphBuilder: invoking it registers five
 * composable destinations, each wrapping a destination object in a tracked composable lambda. The
 * constructor values are held once and passed to every destination, so all screens call the same
 * title setter and write the same isCurrentMovieDetail flag. Only the find destination is given
 * the controller, and the find and detail destinations share one MovieViewModel instance.
 */
package com.sollelin.composemovie.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navArgument

import com.sollelin.composemovie.viewmodel.MovieViewModel

/**
 * Builds the NavHost graph: one destination per screen, plus the movie
 * detail destination that takes a "movieId" argument.
 */
internal class NavHostBuilder(
    private val navController: NavHostController,
    private val setTitle: (String) -> Unit,
    private val movieViewModel: MovieViewModel,
    private val isCurrentMovieDetail: MutableState<Boolean>
) : (NavGraphBuilder) -> Unit {
    /**
     * Each registration gives its lambda instance a distinct fixed integer key with tracked set to
     * true; the five keys differ from one another.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(
            route = Screen.Find.route,
            content = composableLambdaInstance(
                key = -985537238,
                tracked = true,
                block = FindDestination(
                    navController = navController,
                    setTitle = setTitle,
                    movieViewModel = movieViewModel,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            )
        )

        // The detail route takes movieId from the path, so navigating to info/42 yields a movieId
        // of 42, with the argument set up by the MovieIdArgument builder.
        navGraphBuilder.composable(
            route = "info/{movieId}",
            arguments = listOf(navArgument(name = "movieId", builder = MovieIdArgument)),
            content = composableLambdaInstance(
                key = -985537385,
                tracked = true,
                block = InfoDestination(
                    setTitle = setTitle,
                    movieViewModel = movieViewModel,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            )
        )

        // Store, Favourite and Profile get only the title setter and the shared flag, with no
        // controller or view model.
        navGraphBuilder.composable(
            route = Screen.Store.route,
            content = composableLambdaInstance(
                key = -985536888,
                tracked = true,
                block = StoreDestination(
                    setTitle = setTitle,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            )
        )

        navGraphBuilder.composable(
            route = Screen.Favourite.route,
            content = composableLambdaInstance(
                key = -985536224,
                tracked = true,
                block = FavouriteDestination(
                    setTitle = setTitle,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            )
        )

        navGraphBuilder.composable(
            route = Screen.Profile.route,
            content = composableLambdaInstance(
                key = -985536066,
                tracked = true,
                block = ProfileDestination(
                    setTitle = setTitle,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            )
        )
    }
}
