/*
 * Holds top-level composable lambdas, each created once as a shared value; lambda_2 wraps
 * lambda_1's search box in MyTheme, while lambda_3 and lambda_4 both show Navigation.
 */
package com.sollelin.composemovie

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import com.sollelin.composemovie.ui.Navigation
import com.sollelin.composemovie.ui.theme.MyTheme

@Suppress("TestFunctionName")
@ExperimentalFoundationApi
val lambda_1 = @Composable {
    InitSearchBox()
}

@Suppress("TestFunctionName")
@ExperimentalFoundationApi
val lambda_2 = @Composable {
    // MyTheme takes lambda_1 as its content, so the search box is drawn inside the theme.
    MyTheme(content = lambda_1)
}

@Suppress("TestFunctionName")
@ExperimentalFoundationApi
val lambda_3 = @Composable {
    Navigation()
}

@Suppress("TestFunctionName")
@ExperimentalFoundationApi
val lambda_4 = @Composable {
    Navigation()
}
