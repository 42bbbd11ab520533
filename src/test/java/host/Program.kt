/*
 * The programs of the tree as the start command and the tests start them: the Application, the launcher, and
 * the stand-in servers from stubs/ they need, started on 127.0.0.1 with the program's setting pointed at them.
 */
package host

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.melsatix.core.data.net.RetrofitFactory
import com.melsatix.core.utilities.LocationLiveData
import com.sollelin.composemovie.viewmodel.MovieService
import org.robolectric.Shadows.shadowOf
import stubs.server.MeetYouServer
import stubs.server.MovieServer
import java.net.ServerSocket
import java.util.Locale

enum class Program(val application: String, val launcher: String) {
    MOVIE("com.sollelin.composemovie.ComposeMovieApplication", "com.sollelin.composemovie.MainActivity") {
        override fun startServers() {
            MovieService.baseUrl = MovieServer().start()
        }
    },
    MEETYOU("com.melsatix.core.MeetYouApplication", "com.melsatix.core.ui.welcome.SplashActivityWithLogic") {
        override fun startServers() {
            // On the port of the last test's server: the app keeps its services, made for that address, in singletons.
            if (meetYouPort == 0) meetYouPort = ServerSocket(0).use { it.localPort }
            val server = MeetYouServer(meetYouPort)
            RetrofitFactory.url = server.start()
            LocationLiveData.ipLocationUrl = server.ipLocationUrl()
            meetYouServer = server
            device()
        }
    };

    abstract fun startServers()

    /**
     * The device MeetYou runs on: its permissions granted, a position in Chengdu that the location and the
     * geocoder give, and two photos (a landscape, then a portrait).
     */
    fun device(lat: Double = 30.657, lng: Double = 104.066) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis()
        })
        DeviceGeocoder.places += listOf(Triple("成都市", "四川省", lat to lng), Triple("北京市", "北京市", 39.904 to 116.407),
            Triple("上海市", "上海市", 31.230 to 121.474)).map { (city, province, position) ->
            Address(Locale.CHINA).apply { latitude = position.first; longitude = position.second; locality = city; adminArea = province }
        }
        DeviceMedia.install()
        DeviceMedia.photo(context, "landscape", face = false)
        DeviceMedia.photo(context, "portrait", face = true)
    }

    companion object {
        /** MeetYou's stand-in server, once started. */
        var meetYouServer: MeetYouServer? = null
        private var meetYouPort = 0

        fun named(name: String) = valueOf(name.uppercase())
    }
}
