/*
 * Whether the device's location service is on, and the settings page that turns it on.
 */
package com.melsatix.core.utilities

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

object GpsUtil {
    fun isOPen(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun getOpenGPSIntent() = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
}
