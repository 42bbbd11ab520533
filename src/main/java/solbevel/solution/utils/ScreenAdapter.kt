/*
 * Screen adaptation by width: sets an activity's density so that the screen is designWidthDp wide, whatever
 * the device, so that layouts written for that width fill every screen alike.
 */
package solbevel.solution.utils

import android.app.Activity
import android.app.Application
import android.util.DisplayMetrics

object ScreenAdapter {

    fun adjustWidthDensity(activity: Activity, application: Application, designWidthDp: Int) {
        val appMetrics = application.resources.displayMetrics
        val density = appMetrics.widthPixels.toFloat() / designWidthDp
        val scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density)
        activity.resources.displayMetrics.apply {
            this.density = density
            this.scaledDensity = scaledDensity
            densityDpi = (DisplayMetrics.DENSITY_DEFAULT * density).toInt()
        }
    }
}
