/*
 * Renders a movie search screen with a text field whose trailing search button copies the typed
 * text into a separate query state, but only when it has more than one character; otherwise it
 * shows a toast. A LaunchedEffect keyed on that query asks the view model to search. The screen
 * observes the view model's movies LiveData and lays the results out in a three-column grid of
 * clickable thumbnails, each passing its movie to the caller's callback. Typing alone never starts
 * a search, because only the button changes the query. A network check runs on every composition
 * and shows a dialog when offline.
 */
package com.sollelin.composemovie.ui

import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.unit.sp
import com.sollelin.composemovie.bean.Movie
import com.sollelin.composemovie.bean.testMovies
import com.sollelin.composemovie.ui.theme.editShapes
import com.sollelin.composemovie.ui.theme.itemCardColor
import com.sollelin.composemovie.ui.theme.nameColor
import com.sollelin.composemovie.ui.theme.pink900
import com.sollelin.composemovie.util.Utils
import com.sollelin.composemovie.viewmodel.MovieViewModel
import com.melsatix.core.R

@ExperimentalFoundationApi
@Composable
fun Find(
    movieViewModel: MovieViewModel, onClick: (Movie)->Unit
) {
    val context = LocalContext.current.applicationContext
    // The warning text is resolved here during composition because stringResource can only be
    // called from a composable, not from the click lambda that shows the toast.
    val warningTip = stringResource(id = R.string.input_search_warning)
    // textFieldValue holds the live edit text, including cursor and selection, while searchQuery
    // holds the last submitted keyword and starts empty.
    val textFieldValue = remember { mutableStateOf(TextFieldValue("")) }
    val searchQuery = remember { mutableStateOf("") }
    // This runs on every recomposition, so ShowDialog stays in the composition for as long as the
    // check reports no network.
    if (Utils.ensureNetworkAvailable(context, false).not()) {
        ShowDialog(R.string.search_dialog_tip, R.string.search_failure)
    }
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TextField(
                value = textFieldValue.value,
                onValueChange = {
                    textFieldValue.value = it
                    Utils.logDebug("ComposeMovie.Search", "input:${textFieldValue.value}")
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(6.dp),
                textStyle = TextStyle(fontSize = 24.sp, fontFamily = FontFamily.Monospace),
                label = { Text(text = "Search") },
                trailingIcon = {
                    IconButton(onClick = {
                        Utils.logDebug("ComposeMovie.Search", "search click with keyWord:${textFieldValue.value}")
                        // Only keywords longer than one character trigger a search
                        if (textFieldValue.value.text.length > 1) {
                            // Submitting the same keyword again leaves the key value unchanged, so
                            // the LaunchedEffect below does not restart and no new search runs.
                            searchQuery.value = textFieldValue.value.text
                        } else {
                            Toast.makeText(context, warningTip, Toast.LENGTH_SHORT).show()
                        }
                    }
                    ) { Icon(imageVector = Icons.Filled.Search, contentDescription = null) }
                },
                singleLine = true,
                shape = editShapes.large,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = Color.White,
                    backgroundColor = pink900,
                    cursorColor = Color.White,
                    focusedIndicatorColor = Color.Blue,
                    focusedLabelColor = Color.Blue,
                    unfocusedLabelColor = Color.LightGray
                )
            )
        }

        // Keyed on the submitted query, the effect cancels and relaunches its coroutine whenever
        // the keyword changes. It also runs once on first composition with the empty query.
        LaunchedEffect(searchQuery.value) {
            Utils.logDebug("ComposeMovie.Search", "searchQuery updated:${searchQuery.value}")
            // The initial empty query is skipped, so nothing is fetched until the first accepted
            // search.
            if (searchQuery.value.isNotEmpty()) {
                movieViewModel.searchMoviesComposeCoroutines(searchQuery.value)
            }
        }
        // Until the LiveData emits, emptyList gives an empty grid, and each later emission
        // recomposes the grid with the new results.
        val movies = movieViewModel.movies.observeAsState(emptyList()).value
        // Remembered so the grid keeps its scroll position across recompositions.
        val state = rememberLazyGridState()
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()
                .padding(2.dp),
            state = state,
            contentPadding = PaddingValues(2.dp)) {
            // Cells are addressed by index into the current list, so the count always matches the
            // latest results.
            items(movies.size) {
                val movie = movies[it]
                // The movie is captured per cell, so the outer callback receives exactly the
                // tapped item.
                MovieThumbnail(movie = movie, onClick = { onClick.invoke(movie) })
            }
        }
    }
}

@Preview
@Composable
fun MovieThumbnailPreview() {
    // Uses the last sample movie so the thumbnail can be previewed without the view model.
    MovieThumbnail(movie = testMovies.last(), onClick = {  })
}

/**
 * Draws one bordered, shadowed card, 100dp wide, holding the poster above a single-line title. The
 * whole inner column is clickable.
 */
@Composable
fun MovieThumbnail(movie: Movie, onClick: () -> Unit) {
    // Logs on every composition of each thumbnail, so scrolling the grid produces one line per
    // cell drawn.
    Log.d("Compose", "id:${movie.imdbID}")
    Box(
        modifier = Modifier
            .wrapContentSize()
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Card(
            modifier = Modifier
                .border(
                    0.5.dp,
                    Color.Gray,
                    MaterialTheme.shapes.small
                )
                .shadow(4.dp),
            shape = com.sollelin.composemovie.ui.theme.shapes.small,
            backgroundColor = itemCardColor,
            elevation = 8.dp
        )
        {
            Column(
                modifier = Modifier
                    .clickable(onClick = onClick)
                    .wrapContentSize(), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // FillWidth scales the poster to the fixed 100dp width inside a 141dp-tall slot.
                LoadImage(movie.poster, movie.title, Modifier.width(100.dp).height(141.dp), ContentScale.FillWidth)
                // The title shares the poster's 100dp width, so long titles are cut to one line
                // with an ellipsis.
                Text(
                    text = movie.title,
                    modifier = Modifier
                        .width(100.dp)
                        .padding(3.dp)
                    ,
                    color = nameColor,
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.h6
                )
            }
        }

    }
}
