/*
 * Searches the movie service by title into movies and looks one movie up by its id into moviePro. A failed
 * call is logged and leaves the last values as they were.
 */
package com.sollelin.composemovie.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sollelin.composemovie.bean.Movie
import com.sollelin.composemovie.bean.MoviePro
import com.sollelin.composemovie.bean.SearchResult
import com.sollelin.composemovie.util.Utils
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** The movie search web service: `?s=` searches titles, `?i=` gives one movie. */
interface MovieService {

    @GET(".")
    suspend fun search(@Query("s") keyword: String): SearchResult

    @GET(".")
    suspend fun movie(@Query("i") imdbID: String): MoviePro

    companion object {
        /** The service's address, a setting: this machine unless set otherwise. */
        var baseUrl = "http://127.0.0.1:8090/"

        fun create(): MovieService = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create()).build().create(MovieService::class.java)
    }
}

class MovieViewModel : ViewModel() {

    private val service by lazy { MovieService.create() }

    private val _movies = MutableLiveData<List<Movie>>()
    val movies: LiveData<List<Movie>> = _movies

    private val _moviePro = MutableLiveData<MoviePro>()
    val moviePro: LiveData<MoviePro> = _moviePro

    suspend fun searchMoviesComposeCoroutines(keyword: String) {
        runCatching { service.search(keyword) }
            .onSuccess { _movies.value = it.search.orEmpty() }
            .onFailure { Utils.logDebug("ComposeMovie.Search", "search $keyword failed: $it") }
    }

    suspend fun getMovieComposeCoroutines(imdbID: String) {
        runCatching { service.movie(imdbID) }
            .onSuccess { _moviePro.value = it }
            .onFailure { Utils.logDebug("ComposeMovie.Detail", "movie $imdbID failed: $it") }
    }
}
