/*
 * Builds a vertically scrolling store screen out of Compose composables. Store stacks a heading, a
 * gallery of recommended movies and two cast groups. Each CastGroup pairs a CastCategory header
 * with its own MovieGallery. MovieGallery lays out a horizontal LazyRow of RowItem cards, and each
 * card shows a poster with the title drawn over it.
 */
package com.sollelin.composemovie.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollelin.composemovie.bean.Cast
import com.sollelin.composemovie.bean.Movie
import com.sollelin.composemovie.bean.recommendedMovies
import com.sollelin.composemovie.bean.testCast1
import com.sollelin.composemovie.bean.testCast2

/**
 * Renders Store in the IDE preview using the bundled sample movies and casts.
 */
@Preview
@Composable
fun StorePreview() { Store() }

@Composable
fun Store(){
	// The scroll state is remembered so the offset survives recomposition, and the column scrolls
	// because the heading and three galleries can exceed the screen height.
	Column(Modifier.verticalScroll(rememberScrollState())) {
		Spacer(Modifier.sizeIn(minWidth = 16.dp))
		Text(stringResource(com.melsatix.core.R.string.tab_store_recommend),
		     Modifier.padding(6.dp), style= MaterialTheme.typography.h6)
		Spacer(Modifier.sizeIn(minWidth = 16.dp))
		// The recommended row passes 220 by 190 dp cards, larger than the 130 by 136 dp defaults
		// the cast rows use.
		MovieGallery(recommendedMovies, width = 220.dp, height = 190.dp)
		CastGroup(testCast1)
		CastGroup(testCast2)
		Spacer(Modifier.sizeIn(minWidth = 64.dp))
	}
}

@Composable
fun CastGroup(cast: Cast) {
	 Column(modifier = Modifier) {
		Spacer(Modifier.sizeIn(minWidth = 32.dp))
		CastCategory(cast)
		Spacer(Modifier.sizeIn(minWidth = 6.dp))
		// This gallery relies on MovieGallery's default card size.
		MovieGallery(cast.movies)
	}
}

@Composable
fun CastCategory(cast: Cast) =
	Row(modifier = Modifier
				.height(40.dp)
				.padding(start = 16.dp, top = 2.dp, end = 2.dp, bottom = 16.dp)) {
		// RoundedCornerShape(50) rounds each corner by 50 percent of the shorter side, so the icon
		// card is clipped to a circle or pill shape.
		Card(modifier = Modifier.wrapContentSize(), shape = RoundedCornerShape(50), elevation = 8.dp) {
			// The cast name doubles as the image's content description for accessibility.
			Image(painterResource(cast.icon), cast.name)
		}
		Spacer(Modifier.sizeIn(minWidth = 4.dp))
		Text(cast.name, Modifier.wrapContentWidth(), style = MaterialTheme.typography.h6)
	}

@Composable
fun MovieGallery(movies: List<Movie>, width: Dp=130.dp, height:Dp =  136.dp) {
	LazyRow(Modifier.padding(top = 2.dp)) {
		// One RowItem is composed per index of movies, and only for the items that scroll into
		// view.
		items(movies.size) {
			RowItem(Modifier.padding(start = 8.dp), width, height, movies[it])
		}
	}
}

@Composable
fun RowItem(modifier: Modifier, width: Dp = 130.dp, height:Dp = 1306.dp, movie: Movie)
 = Card(modifier.padding(4.dp).width(width)
	.height(height + 6.dp).border(width = 0.5.dp, color = Color.Gray, shape = MaterialTheme.shapes.small).shadow(4.dp),
	   shape = MaterialTheme.shapes.small) {
	 Box() {
		 // FillBounds stretches the poster to exactly width by height and ignores its aspect
		 // ratio.
		 LoadImage(url = movie.poster, descriptor = movie.title,
		           modifier = Modifier.width(width).height(height),
		           contentScale = ContentScale.FillBounds)
		 // Box draws its children in order, so the title sits over the poster's bottom edge. Its
		 // background fill keeps the single ellipsized line readable.
		 Text(movie.title,
			 Modifier.background(MaterialTheme.colors.background)
				 .fillMaxWidth().align(Alignment.BottomStart).padding(4.dp),
			 fontSize = 8.sp, overflow = TextOverflow.Ellipsis,
			 maxLines = 1,
			 style = MaterialTheme.typography.caption)
	 }
}
