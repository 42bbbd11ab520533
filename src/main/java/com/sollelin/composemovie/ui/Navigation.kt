/*
 * Builds the app shell: a Scaffold whose top bar, bottom bar and NavHost content share state held
 * in Navigation. Each screen composable writes the top bar title through the setTitle callback
 * while it composes, replacing the app name shown at first. The isCurrentMovieDetail flag hides
 * the bottom bar and, together with canPop, swaps the toolbar icon for a back button. One
 * MovieViewModel is created here and passed down, so FindScreen and DetailScreen read the same
 * movie list.
 */
package com.sollelin.composemovie.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.BottomNavigation
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.sollelin.composemovie.bean.MoviePro
import com.sollelin.composemovie.bean.favouriteMovies
import com.sollelin.composemovie.bean.myAccount
import com.sollelin.composemovie.viewmodel.MovieViewModel
import com.melsatix.core.R

val items = listOf(
    Screen.Find,
    Screen.Store,
    Screen.Favourite,
    Screen.Profile
)

@Composable
@ExperimentalFoundationApi
fun Navigation() {
    val movieViewModel: MovieViewModel = viewModel()
    val appName = stringResource(id = com.lihang.R.string.app_name)
    // Starts as the app name and is overwritten by whichever screen last called setTitle.
    var title by remember { mutableStateOf(appName) }
    var canPop by remember { mutableStateOf(false) }
    val navController = rememberNavController()
    // Back navigation is only offered while there is a previous back stack entry.
    navController.addOnDestinationChangedListener { controller, _, _ -> canPop = controller.previousBackStackEntry != null }
    // Passed into NavigationGraph; while true the bottom bar is removed and the back button can
    // appear.
    val isCurrentMovieDetail = remember { mutableStateOf(false) }
    // Shared by ToolBarIcon and BottomBarItems, so both work on one icon value.
    val toolBarIcon = remember { mutableStateOf(Icons.Default.Search) }
    val setTitle: (String) -> Unit = { title = it }
    Scaffold(topBar = { TopAppBar (
        title = { TitleText(title) },
        navigationIcon = { if (canPop && isCurrentMovieDetail.value) BackButton(navController) else ToolBarIcon(toolBarIcon)}
    ) }, bottomBar = { if (!isCurrentMovieDetail.value) BottomNavigation { BottomBarItems(navController, toolBarIcon) } }, content = { NavHost(navController, Screen.Find.route) { NavigationGraph(navController, setTitle, movieViewModel, isCurrentMovieDetail) } })
}

@Composable
@ExperimentalFoundationApi
fun FindScreen(navController: NavController, setTitle: (String) -> Unit, movieViewModel: MovieViewModel) {
    setTitle(stringResource(id = R.string.screen_find))
    // The title is cleared first, then a clicked movie with imdbID "tt1" navigates to "info/tt1".
    Find(movieViewModel) { setTitle("") ; navController.navigate("info/${it.imdbID}") }
}

@Composable
fun DetailScreen(movieId: String, setTitle: (String) -> Unit, movieViewModel: MovieViewModel) {
    val movies by movieViewModel.movies.observeAsState(listOf())
    // Only movies already loaded into the list can be shown; with an empty list or an unknown id
    // nothing renders and the title keeps its last value.
    val movie = movies.find { it.imdbID == movieId }
    if (movie != null) {
        setTitle(movie.title)
        // Load the full details whenever the shown movie changes.
        LaunchedEffect(key1 = movie.imdbID) { movieViewModel.getMovieComposeCoroutines(movie.imdbID) }
        // Until this movie's full details arrive, a MoviePro holding just the title is shown.
        val moviePro by movieViewModel.moviePro.observeAsState()
        Detail(moviePro?.takeIf { it.title == movie.title } ?: MoviePro(movie.title))
    }
}

@Composable
@ExperimentalFoundationApi
fun StoreScreen(setTitle: (String) -> Unit) {
    setTitle(stringResource(id = R.string.screen_store))
    Store()
}

@Composable
@ExperimentalFoundationApi
fun FavouriteScreen(setTitle: (String) -> Unit) {
    setTitle(stringResource(id = R.string.screen_favourite))
    Favourite(favouriteMovies) {}
}

@Composable
@ExperimentalFoundationApi
fun ProfileScreen(setTitle: (String) -> Unit) {
    setTitle(stringResource(id = R.string.screen_profile))
    Profile(myAccount)
}
