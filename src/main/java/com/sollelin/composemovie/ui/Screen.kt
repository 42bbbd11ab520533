/*
 * The four tabs of the bottom bar and the pieces of the top bar: the title, the tab's icon and the back button
 * shown on a movie's detail.
 */
package com.sollelin.composemovie.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.melsatix.core.R

/**
 * The route is both the navigation target and the key that marks the selected bar item. The label
 * is a string resource, and the icon is shown on the bar and in the top bar.
 */
sealed class Screen(val route: String, @StringRes val label: Int, val icon: ImageVector) {
    object Find : Screen("find", R.string.screen_find, Icons.Filled.Search)
    object Store : Screen("store", R.string.screen_store, Icons.Filled.ShoppingCart)
    object Favourite : Screen("favourite", R.string.screen_favourite, Icons.Filled.Favorite)
    object Profile : Screen("profile", R.string.screen_profile, Icons.Filled.Person)
}

@Composable
fun TitleText(title: String) {
    Text(text = title, maxLines = 1)
}

@Composable
fun BackButton(navController: NavHostController) {
    // navigateUp leaves the detail for the screen beneath it in the back stack.
    IconButton(onClick = { navController.navigateUp() }) {
        Icon(Icons.Filled.ArrowBack, contentDescription = "back")
    }
}

@Composable
fun ToolBarIcon(icon: MutableState<ImageVector>) {
    // Reads the state, so it recomposes whenever a tab sets a new icon.
    Icon(icon.value, contentDescription = null, modifier = Modifier.padding(start = 16.dp))
}

/** One item per tab; choosing one shows its screen once on top of the start screen and takes its icon. */
@Composable
fun RowScope.BottomBarItems(navController: NavHostController, toolBarIcon: MutableState<ImageVector>) {
    // Collected as state, so the selection follows every back stack change, including back
    // presses.
    val current by navController.currentBackStackEntryAsState()
    items.forEach { screen ->
        BottomNavigationItem(
            selected = current?.destination?.route == screen.route,
            onClick = {
                toolBarIcon.value = screen.icon
                navController.navigate(screen.route) {
                    // Pops back to the start destination and saves the popped screens' state, so
                    // the stack holds the start plus one tab. For example, Find, then Store, then
                    // Favourite leaves the start and Favourite.
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    // Choosing the tab already on top doesn't push a second copy.
                    launchSingleTop = true
                    // Brings back the state saved when that tab was left.
                    restoreState = true
                }
            },
            icon = { Icon(screen.icon, contentDescription = null) },
            label = { Text(stringResource(screen.label)) }
        )
    }
}
