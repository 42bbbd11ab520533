/*
 * Renders a scrollable detail screen for one MoviePro: a poster with a favourite toggle laid over
 * its top-end corner, then the title and rating, director, actors, a clipped plot, a row of two
 * buttons and a type/year/runtime line. Every value is read straight from moviePro as text. The
 * favourite flag lives only in state remembered by this composition, so it is never written back
 * to the MoviePro and starts over as false whenever the screen re-enters composition.
 */
package com.sollelin.composemovie.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconToggleButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sollelin.composemovie.bean.MoviePro
import com.sollelin.composemovie.bean.testMoviePro
import com.sollelin.composemovie.ui.theme.infoButtonColor
import com.sollelin.composemovie.ui.theme.likeColorBg
import com.sollelin.composemovie.ui.theme.nameColor
import com.sollelin.composemovie.ui.theme.shapes
import com.melsatix.core.R

/**
 * Composes the screen with the sample testMoviePro so the layout can be inspected in the IDE
 * without real data.
 */
@Preview
@Composable
fun MovieDetailPreview(){
    Detail(testMoviePro)
}

@Composable
fun Detail(moviePro: MoviePro) {
    Box(
        modifier = Modifier.fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // Because this column scrolls vertically, its children get an unbounded maximum height, so
        // the poster's fixed 380.dp height is what sets the size of the image area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // A Box draws its children in order, so the Card declared after LoadImage is drawn on
            // top of the poster, and TopEnd pins it to the upper-right corner.
            Box(
                modifier = Modifier.fillMaxHeight(),
                contentAlignment = Alignment.TopEnd
            ) {
                // FillBounds stretches the poster to exactly full width by 380.dp, so its aspect
                // ratio is not preserved.
                LoadImage(
                    moviePro.poster, moviePro.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(380.dp),
                    contentScale = ContentScale.FillBounds
                )

                // The remember call has no key, so the flag survives recompositions even when a
                // different moviePro is passed in, and it resets only when this composable leaves
                // composition.
                val favChecked = remember {
                    mutableStateOf(false)
                }
                // RoundedCornerShape(50) is a percentage of the size, so the square card becomes a
                // circle behind the icon.
                Card(
                    modifier = Modifier.padding(6.dp),
                    shape = RoundedCornerShape(50),
                    backgroundColor = likeColorBg
                ) {

                    // Writing the new value into the state object triggers recomposition, which
                    // re-evaluates the tint below.
                    IconToggleButton(
                        checked = favChecked.value,
                        onCheckedChange = { favChecked.value = it },
                        modifier = Modifier
                            .padding(6.dp)
                            .size(32.dp)
                    ) {
                        // The tint follows the flag: unchecked draws the icon white on
                        // likeColorBg, and checked draws it blue.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_like),
                            contentDescription = "like",
                            tint = if (favChecked.value) Color.Blue else Color.White
                        )
                    }
                }

            }

            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // As the only weighted child, the title takes all the width left after the two
                    // unweighted rating texts are measured, so a long title is cut to one line
                    // with an ellipsis instead of pushing the rating off the row.
                    Text(
                        text = moviePro.title,
                        modifier = Modifier
                            .weight(0.9f)
                            .align(Alignment.CenterVertically),

                        color = nameColor, overflow = TextOverflow.Ellipsis,
                        maxLines = 1, style = MaterialTheme.typography.h6
                    )

                    Text(
                        text = "Ratings:",
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = nameColor,style = MaterialTheme.typography.caption
                    )

                    // The rating is shown exactly as the string stored in moviePro, with no
                    // parsing or formatting.
                    Text(
                        text = moviePro.imdbRating,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = nameColor,style = MaterialTheme.typography.h6
                    )
                }

                Spacer(Modifier.height(2.dp))
                Text(
                    text = moviePro.director,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1, style = MaterialTheme.typography.subtitle2
                )

                Spacer(Modifier.height(2.dp))
                Text(
                    text = moviePro.actors,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1, style = MaterialTheme.typography.subtitle2
                )

                Spacer(Modifier.height(8.dp))
                // The plot is capped at three lines, and longer text ends with an ellipsis.
                Text(
                    text = moviePro.plot,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3, style = MaterialTheme.typography.caption
                )

                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Both buttons have weight 0.5f, so the row's fixed weighted width overrides
                    // width(250.dp) and the two buttons split the space equally. For example, a
                    // 300.dp row minus the 8.dp spacer gives each button 146.dp.
                    Button(
                        onClick = {},
                        modifier = Modifier.width(250.dp).weight(0.5f),
                        shape = shapes.large,
                        colors = ButtonDefaults.buttonColors(backgroundColor = infoButtonColor)
                    ) {

                    }
                    Spacer(Modifier.width(8.dp))
                    Button(
                        onClick = {},
                        modifier = Modifier.width(250.dp).weight(0.5f),
                        shape = shapes.large,
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Blue)
                    ) {

                    }
                }
                Spacer(Modifier.height(4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The three texts sit side by side, centred, with "・" after type and year. For
                    // example, type "movie", year "2009" and runtime "162 min" read as
                    // "movie・2009・162 min".
                    Text(
                        text = moviePro.type+"・",
                        style = MaterialTheme.typography.caption
                    )
                    Text(
                        text = moviePro.year + "・",
                        style = MaterialTheme.typography.caption
                    )
                    Text(
                        text = moviePro.runtime,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}
