/*
 * Supplies the navigation graph as a function over NavGraphBuilder: invoking it registers five
 * composable destinations, each composing its destination function. The
 * constructor values are held once and passed to every destination, so all screens call the same
 * title setter and write the same isCurrentMovieDetail flag. Only the find destination is given
 * the controller, and the find and detail destinations share one MovieViewModel instance.
 */
package com.sollelin.composemovie.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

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
     * Each registration composes its destination with the shared values.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(
            route = Screen.Find.route,
            content = { FindDestination(
                    navController = navController,
                    setTitle = setTitle,
                    movieViewModel = movieViewModel,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            }
        )

        // The detail route takes movieId from the path, so navigating to info/42 yields a movieId
        // of 42, with the argument set up by the MovieIdArgument builder.
        navGraphBuilder.composable(
            route = "info/{movieId}",
            arguments = listOf(navArgument(name = "movieId", builder = MovieIdArgument)),
            content = { InfoDestination(
                    backStackEntry = it,
                    setTitle = setTitle,
                    movieViewModel = movieViewModel,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            }
        )

        // Store, Favourite and Profile get only the title setter and the shared flag, with no
        // controller or view model.
        navGraphBuilder.composable(
            route = Screen.Store.route,
            content = { StoreDestination(
                    setTitle = setTitle,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            }
        )

        navGraphBuilder.composable(
            route = Screen.Favourite.route,
            content = { FavouriteDestination(
                    setTitle = setTitle,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            }
        )

        navGraphBuilder.composable(
            route = Screen.Profile.route,
            content = { ProfileDestination(
                    setTitle = setTitle,
                    isCurrentMovieDetail = isCurrentMovieDetail
                )
            }
        )
    }
}

/** The graph of the NavHost in [Navigation]. */
internal fun NavGraphBuilder.NavigationGraph(
    navController: NavHostController,
    setTitle: (String) -> Unit,
    movieViewModel: MovieViewModel,
    isCurrentMovieDetail: MutableState<Boolean>
) = NavHostBuilder(navController, setTitle, movieViewModel, isCurrentMovieDetail)(this)
