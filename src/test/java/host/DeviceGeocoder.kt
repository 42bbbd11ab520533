/*
 * The device's geocoder under Robolectric (whose own one answers nothing): it knows the places in [places],
 * gives the nearest of them for a position and those whose city holds a name.
 */
package host

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

@Implements(Geocoder::class)
class DeviceGeocoder {
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        places.sortedBy { (it.latitude - lat) * (it.latitude - lat) + (it.longitude - lng) * (it.longitude - lng) }.take(max)

    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> =
        places.filter { it.locality.startsWith(name) || name.startsWith(it.locality.removeSuffix("市")) }.take(max)

    companion object {
        val places = mutableListOf<Address>()

        @JvmStatic
        @Implementation
        fun isPresent() = true

        @JvmStatic
        @Resetter
        fun reset() = places.clear()
    }
}
