/*
 * Holds top-level composable lambdas, each created once as a shared value; themedSearchBoxContent wraps
 * searchBoxContent's search box in MyTheme, while navigationContent shows Navigation.
 */
package com.sollelin.composemovie

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import com.sollelin.composemovie.ui.Navigation
import com.sollelin.composemovie.ui.theme.MyTheme

@Suppress("TestFunctionName")
@ExperimentalFoundationApi
val searchBoxContent = @Composable {
    InitSearchBox()
}

@Suppress("TestFunctionName")
@ExperimentalFoundationApi
val themedSearchBoxContent = @Composable {
    // MyTheme takes searchBoxContent as its content, so the search box is drawn inside the theme.
    MyTheme(content = searchBoxContent)
}

@Suppress("TestFunctionName")
@ExperimentalFoundationApi
val navigationContent = @Composable {
    Navigation()
}
