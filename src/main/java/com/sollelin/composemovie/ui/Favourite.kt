/*
 * Renders a scrollable list of favourite movies as cards. Favourite hands each MoviePro to
 * LikeItem by its index, and LikeItem lays out a poster with the title, type and year beside it.
 * onClick takes no argument, so every card runs the same callback and no movie is passed to it.
 * The preview fills the list with favouriteMovies.
 */
package com.sollelin.composemovie.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sollelin.composemovie.bean.MoviePro
import com.sollelin.composemovie.bean.favouriteMovies
import com.sollelin.composemovie.ui.theme.itemCardColor
import com.sollelin.composemovie.ui.theme.nameColor
import com.sollelin.composemovie.ui.theme.shapes

@Preview
@Composable
fun FavouritePreview() {

    // The click handler does nothing here, so the preview shows only the layout.
    Favourite(moviePros = favouriteMovies, onClick = { })
}

@Composable
fun Favourite(moviePros: List<MoviePro>, onClick: () -> Unit) {
    LazyColumn(
        modifier = Modifier.padding(top = 2.dp),
    ) {
        // Items are built by position, so indices run from 0 until size and an empty list draws no
        // cards.
        items(moviePros.size) {
            LikeItem(moviePros[it], onClick)
        }
    }
}

@Composable
fun LikeItem(moviePro: MoviePro, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .wrapContentSize()
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Border and shadow are set in the modifier, and the card's own shape and elevation are
        // given as separate arguments.
        Card(
            Modifier
                .border(1.dp, Color.Gray, MaterialTheme.shapes.small)
                .shadow(4.dp),
            shape = shapes.small,
            backgroundColor = itemCardColor,
            elevation = 8.dp,
        ) {
            // clickable comes before the size modifiers, and the click area is the whole
            // full-width, 100dp-high row.
            Row(
                modifier = Modifier
                    .clickable(onClick = onClick)
                    .fillMaxWidth()
                    .height(100.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // The poster box is fixed at 80 by 100 dp, the same height as the row; FillBounds
                // stretches any image to fill it exactly.
                LoadImage(
                    moviePro.poster,
                    moviePro.title,
                    modifier = Modifier
                        .width(80.dp)
                        .height(100.dp),
                    contentScale = ContentScale.FillBounds
                )
                // Only a minimum width is set, so the gap between poster and text is at least
                // 16dp.
                Spacer(modifier = Modifier.sizeIn(minWidth = 16.dp))
                Column(
                    modifier = Modifier.padding(8.dp)
                ) {
                    // The title uses h6, while type and year below it use the smaller caption
                    // style; all three use nameColor.
                    Text(
                        text = moviePro.title,
                        color = nameColor,
                        style = MaterialTheme.typography.h6
                    )
                    Text(
                        text = moviePro.type,
                        color = nameColor,
                        style = MaterialTheme.typography.caption
                    )
                    Text(
                        text = moviePro.year,
                        color = nameColor,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}
