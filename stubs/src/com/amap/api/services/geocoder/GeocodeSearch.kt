/*
 * Stand-in for the AMap search SDK's geocoder, which can't run here without AMap's servers: a place's name is
 * looked up with Android's own Geocoder. Only the members the app calls.
 */
package com.amap.api.services.geocoder

import android.content.Context
import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint

class GeocodeQuery(val locationName: String, val city: String)

class GeocodeAddress(val latLonPoint: LatLonPoint, val province: String, val city: String, val adcode: String)

class GeocodeResult(val geocodeQuery: GeocodeQuery, val geocodeAddressList: List<GeocodeAddress>)

class RegeocodeResult

class GeocodeSearch(private val context: Context) {
    interface OnGeocodeSearchListener {
        fun onGeocodeSearched(result: GeocodeResult?, rCode: Int)
        fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int)
    }

    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener) {
        this.listener = listener
    }

    /** Finds where [query] names; answers with code 1000, and the places found (none when unknown). */
    fun getFromLocationNameAsyn(query: GeocodeQuery) {
        Thread {
            @Suppress("DEPRECATION")
            val found = runCatching { Geocoder(context).getFromLocationName(query.locationName, 5) }.getOrNull().orEmpty()
            val result = GeocodeResult(query, found.map {
                GeocodeAddress(LatLonPoint(it.latitude, it.longitude), it.adminArea.orEmpty(),
                    it.locality ?: query.locationName, it.postalCode.orEmpty())
            })
            Handler(Looper.getMainLooper()).post { listener?.onGeocodeSearched(result, 1000) }
        }.start()
    }
}
