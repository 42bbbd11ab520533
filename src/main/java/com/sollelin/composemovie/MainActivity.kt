/*
 * Starts the Compose UI by setting themedSearchBoxContent, the themed search box, as the activity's content.
 * The search box is the start screen of the program's Navigation shell.
 */
package com.sollelin.composemovie

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import com.sollelin.composemovie.ui.Navigation

class MainActivity : AppCompatActivity() {

    /**
     * Opts in because themedSearchBoxContent carries ExperimentalFoundationApi.
     */
    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = themedSearchBoxContent)
    }
}

@ExperimentalFoundationApi
@Composable
fun InitSearchBox() {
    Navigation()
}
