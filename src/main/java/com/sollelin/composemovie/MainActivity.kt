/*
 * Starts the Compose UI by setting lambda_2, the themed search box, as the activity's content.
 */
package com.sollelin.composemovie

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ExperimentalFoundationApi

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
