/*
 * The movies as the search service gives them (a short Movie in the search results, a MoviePro looked up by
 * its id), the cast groups and the account of the Store and Profile tabs, and the sample data those tabs show.
 */
package com.sollelin.composemovie.bean

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import com.melsatix.core.R
import com.sollelin.composemovie.viewmodel.MovieService

data class Movie(
    @SerializedName("Title") val title: String,
    @SerializedName("imdbID") val imdbID: String,
    @SerializedName("Poster") val poster: String
)

data class MoviePro(
    @SerializedName("Title") val title: String,
    @SerializedName("Year") val year: String = "",
    @SerializedName("Runtime") val runtime: String = "",
    @SerializedName("Director") val director: String = "",
    @SerializedName("Actors") val actors: String = "",
    @SerializedName("Plot") val plot: String = "",
    @SerializedName("Poster") val poster: String = "",
    @SerializedName("imdbRating") val imdbRating: String = "",
    @SerializedName("Type") val type: String = ""
)

/** The answer to a search: OMDb's shape, with no "Search" list when nothing matches. */
data class SearchResult(@SerializedName("Search") val search: List<Movie>?)

data class Cast(val name: String, @DrawableRes val icon: Int, val movies: List<Movie>)

data class Account(val name: String, @DrawableRes val icon: Int, val email: String)

private fun poster(imdbID: String) = "${MovieService.baseUrl}posters/$imdbID.png"

private fun movie(title: String, imdbID: String) = Movie(title, imdbID, poster(imdbID))

val testMovies by lazy {
    listOf(
        movie("Inception", "tt1375666"),
        movie("Interstellar", "tt0816692"),
        movie("The Prestige", "tt0482571"),
        movie("Spirited Away", "tt0245429"),
        movie("My Neighbor Totoro", "tt0096283")
    )
}

val recommendedMovies by lazy { testMovies.take(3) }

val testCast1 by lazy { Cast("Christopher Nolan", R.drawable.ic_cast_director, testMovies.take(3)) }

val testCast2 by lazy { Cast("Hayao Miyazaki", R.drawable.ic_cast_animator, testMovies.drop(3)) }

val testMoviePro by lazy {
    MoviePro(
        "Inception", "2010", "148 min", "Christopher Nolan", "Leonardo DiCaprio, Joseph Gordon-Levitt",
        "A thief who steals corporate secrets through dream-sharing is given the inverse task of planting an idea.",
        poster("tt1375666"), "8.8", "movie"
    )
}

val favouriteMovies by lazy {
    listOf(
        testMoviePro,
        MoviePro("Spirited Away", "2001", "125 min", "Hayao Miyazaki", "Rumi Hiiragi, Miyu Irino",
            "A girl wanders into a world ruled by gods and spirits.", poster("tt0245429"), "8.6", "movie")
    )
}

val myAccount = Account("Movie fan", R.drawable.ic_account, "fan@example.com")
