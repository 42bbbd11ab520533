/*
 * The one Gson of the app.
 */
package solbevel.solution.gson.factory

import com.google.gson.Gson

object GsonFactory {
    private val gson by lazy { Gson() }

    @JvmStatic
    fun getSingletonGson(): Gson = gson
}
