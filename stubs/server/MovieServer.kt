/*
 * Stand-in for ComposeMovie's movie search web service, which can't be had here. A small HTTP server on
 * 127.0.0.1 (okhttp's MockWebServer with a dispatcher that does the work) over the movie data file it ships,
 * resources/movie/movies.json, answering in the service's shape the two calls MovieViewModel makes:
 *   GET /?s=<words>   the movies whose title holds the words, as {"Search":[...],"Response":"True"}
 *   GET /?i=<id>      one movie, all its fields
 * and serving each movie's poster, a plain placeholder image, at /posters/<id>.png.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress

class MovieServer : Dispatcher() {
    private val server = MockWebServer()
    private val movies: List<JsonObject> = javaClass.getResourceAsStream("/movie/movies.json")!!.reader().use {
        Gson().fromJson(it, JsonArray::class.java).map { movie -> movie.asJsonObject }
    }

    /** Starts the server and gives its address. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val words = url.queryParameter("s")
        val id = url.queryParameter("i")
        return when {
            url.encodedPath.startsWith("/posters/") -> poster(url.pathSegments.last())
            words != null -> {
                val found = movies.filter { it["Title"].asString.contains(words.trim(), ignoreCase = true) }
                if (found.isEmpty()) notFound()
                else json(JsonObject().apply {
                    add("Search", JsonArray().apply {
                        found.forEach { movie ->
                            add(JsonObject().apply {
                                listOf("Title", "Year", "imdbID", "Type").forEach { add(it, movie[it]) }
                                addProperty("Poster", posterUrl(movie))
                            })
                        }
                    })
                    addProperty("totalResults", found.size.toString())
                    addProperty("Response", "True")
                })
            }
            id != null -> movies.firstOrNull { it["imdbID"].asString == id }
                ?.let { movie -> json(movie.deepCopy().apply { addProperty("Poster", posterUrl(movie)); addProperty("Response", "True") }) }
                ?: notFound()
            else -> json(JsonObject().apply { addProperty("Response", "False"); addProperty("Error", "No search given.") })
        }
    }

    private fun posterUrl(movie: JsonObject) = server.url("/posters/${movie["imdbID"].asString}.png").toString()

    private fun poster(name: String): MockResponse {
        val image = javaClass.getResourceAsStream("/movie/posters/$name") ?: return MockResponse().setResponseCode(404)
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().readFrom(image))
    }

    private fun notFound() = json(JsonObject().apply { addProperty("Response", "False"); addProperty("Error", "Movie not found!") })

    private fun json(body: JsonObject) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
}
