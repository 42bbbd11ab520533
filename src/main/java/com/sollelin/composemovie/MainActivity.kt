/*
 * Starts the Compose UI by setting lambda_2, the themed search box, as the activity's content.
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
     * Opts in because lambda_2 carries ExperimentalFoundationApi.
     */
    @ExperimentalFoundationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = lambda_2)
    }
}

@ExperimentalFoundationApi
@Composable
fun InitSearchBox() {
    Navigation()
}
