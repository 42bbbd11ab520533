/*
 * The programs of the tree as the start command and the tests start them: the Application, the launcher, and
 * the stand-in servers from stubs/ they need, started on 127.0.0.1 with the program's setting pointed at them.
 */
package host

import com.sollelin.composemovie.viewmodel.MovieService
import stubs.server.MovieServer

enum class Program(val application: String, val launcher: String) {
    MOVIE("com.sollelin.composemovie.ComposeMovieApplication", "com.sollelin.composemovie.MainActivity") {
        override fun startServers() {
            MovieService.baseUrl = MovieServer().start()
        }
    };

    abstract fun startServers()

    companion object {
        fun named(name: String) = valueOf(name.uppercase())
    }
}
