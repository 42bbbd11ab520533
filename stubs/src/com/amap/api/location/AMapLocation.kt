/*
 * Stand-in for the AMap location SDK, which can't run here without AMap's servers: the position comes from
 * Android's own LocationManager (the device's last fix of any provider), and its city and province from
 * Android's Geocoder. Only the members the app calls.
 */
package com.amap.api.location

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

/** A fix: [errorCode] 0 when there is one, 12 when the device has none. */
class AMapLocation(
    val errorCode: Int,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val province: String = "",
    val city: String = ""
) {
    val locationDetail: String get() = if (errorCode == 0) "$province$city" else "no location fix"
}

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}

class AMapLocationClientOption {
    enum class AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    var isLocationCacheEnable = true
    var locationMode = AMapLocationMode.Hight_Accuracy
    var isOnceLocation = false
    var isWifiScan = true
}

class AMapLocationClient(private val context: Context) {
    private var listener: AMapLocationListener? = null
    private val main = Handler(Looper.getMainLooper())

    fun setLocationOption(option: AMapLocationClientOption) = Unit

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    /** Looks up the device's last fix and its city, and reports them to the listener. */
    fun startLocation() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fix = runCatching { manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time } }
            .getOrNull()
        val result = if (fix == null) AMapLocation(12) else {
            @Suppress("DEPRECATION")
            val address = runCatching { Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull() }.getOrNull()
            AMapLocation(0, fix.latitude, fix.longitude, address?.adminArea.orEmpty(), address?.locality.orEmpty())
        }
        main.post { listener?.onLocationChanged(result) }
    }

    fun stopLocation() = Unit

    fun disableBackgroundLocation(removeNotification: Boolean) = Unit
}
