/*
 * Tests the Compose movie app with a bare Host rather than the shared test base. Before each test
 * a fresh stub MovieServer starts and its address goes into MovieService.baseUrl, which individual
 * tests may override before launching. Every check reads host.items(), filtering by text or kind:
 * toasts, plain texts, buttons and fields.
 */
package com.sollelin.composemovie

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.melsatix.core.R
import com.sollelin.composemovie.viewmodel.MovieService
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.MovieServer

/**
 * Runs under Robolectric with the movie app's own Application class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ComposeMovieApplication::class)
class ComposeMovieTest {
    private val host = Host()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun startService() {
        MovieService.baseUrl = MovieServer().start()
    }

    /**
     * Holds the texts of every kind, including a toast shown since the last dump.
     */
    private fun texts() = host.items().map { it.text }

    /**
     * "#1" is the first clickable Compose node without words, numbered by Host in semantics order,
     * here the search button beside the field.
     */
    private fun search(words: String) {
        host.type("Search", words)
        host.tap("#1")
    }

    @Test
    fun searchShowsTheMatchingTitlesOnly() {
        host.launch(MainActivity::class.java)
        search("the")
        host.waitForText("The Lion King")
        // The order checked is the one the grid shows, as the stub server returns it.
        val grid = texts().filter { it.startsWith("The ") }
        assertEquals(listOf("The Prestige", "The Matrix", "The Lion King"), grid)
        assertFalse(texts().contains("Inception"))

        search("nothing like this")
        // A query with no matches empties the grid instead of leaving the old results.
        host.waitFor(what = "an empty grid") { "The Matrix" !in texts() }
    }

    @Test
    fun aShortQueryWarnsAndDoesNotSearch() {
        host.launch(MainActivity::class.java)
        search("x")
        val items = host.items()
        assertTrue(items.any { it.kind == Host.Item.Kind.TOAST && it.text == context.getString(R.string.input_search_warning) })
        // Only the Find tab's label remains as text, so no grid or results were drawn.
        assertEquals(listOf("Find"), items.filter { it.kind == Host.Item.Kind.TEXT }.map { it.text })
    }

    @Test
    fun detailShowsTheLookedUpMovieAndBackReturnsToTheGrid() {
        host.launch(MainActivity::class.java)
        search("incep")
        host.waitForText("Inception")
        host.tap("Inception")
        host.waitForText("Leonardo DiCaprio, Joseph Gordon-Levitt, Elliot Page")
        listOf("8.8", "Christopher Nolan", "movie・", "2010・", "148 min").forEach { assertTrue(it, it in texts()) }
        assertTrue(texts().any { it.startsWith("A thief who steals corporate secrets") })
        // Host prints a button as "[text]"; the detail screen shows no Find tab button.
        assertTrue("[Find]" !in host.items().map { it.toString() })

        // Host adds " (on)" or " (off)" to a toggleable node's label, so each tap flips the like
        // state.
        host.tap("like")
        assertTrue(texts().contains("like (on)"))
        host.tap("like")
        assertTrue(texts().contains("like (off)"))

        host.back()
        assertTrue(texts().containsAll(listOf("Find", "Inception")))
    }

    @Test
    fun tabsShowTheirContent() {
        host.launch(MainActivity::class.java)
        host.tap("Store")
        assertTrue(texts().containsAll(listOf("Recommended", "Christopher Nolan", "Hayao Miyazaki", "My Neighbor Totoro")))
        host.tap("Favourite")
        assertTrue(texts().containsAll(listOf("Inception movie 2010", "Spirited Away movie 2001")))
        host.tap("Profile")
        assertTrue(texts().containsAll(listOf("Movie fan", "fan@example.com")))
        host.tap("Find")
        // Back on Find, the search field is present again; Host labels a field by its label text.
        assertTrue(host.items().any { it.kind == Host.Item.Kind.FIELD && it.text.startsWith("Search") })
    }

    @Test
    fun withoutNetworkTheSearchFailureDialogShows() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the app show its failure dialog as soon as it opens.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        host.launch(MainActivity::class.java)
        assertTrue(texts().containsAll(listOf(context.getString(R.string.search_dialog_tip), context.getString(R.string.search_failure))))
        host.tap(context.getString(android.R.string.ok))
        assertFalse(texts().contains(context.getString(R.string.search_failure)))
    }

    @Test
    fun anUnreachableServiceLeavesTheScreenWorking() {
        // Port 1 on the loopback address refuses connections, so the search request fails quickly.
        MovieService.baseUrl = "http://127.0.0.1:1/"
        host.launch(MainActivity::class.java)
        search("matrix")
        host.settle(1500)
        assertFalse(host.activity.isFinishing)
        // Host joins a field's label and its content with ": ", so the query is still in the
        // field.
        assertEquals(listOf("Search: matrix"), host.items().filter { it.kind == Host.Item.Kind.FIELD }.map { it.text })
        assertFalse(texts().contains("The Matrix"))
    }
}
