/*
 * Reads and writes an activity window's status bar color and light-icon flag. Color needs API 21
 * and the light flag API 23; below these, setters do nothing and getters report black or false.
 * Each call acts on the live window, with no state held here.
 */
package solbevel.solution.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

class StatusBarController(private val activity: Activity) {

    var color: Int
        get() {
            return if (Build.VERSION.SDK_INT >= 21) {
                activity.window.statusBarColor
            } else {
                Color.BLACK
            }
        }
        set(value) {
            if (Build.VERSION.SDK_INT >= 21) {
                activity.window.statusBarColor = value
            }
        }

    var isLight: Boolean
        get() {
            return containsLightFlag()
        }
        set(value) {
            if (value) {
                // Returns early when the flag already matches, leaving systemUiVisibility
                // untouched.
                if (containsLightFlag()) return
                if (Build.VERSION.SDK_INT >= 23) {
                    activity.window.decorView.apply {
                        systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
            } else {
                if (containsLightFlag().not()) return
                if (Build.VERSION.SDK_INT >= 23) {
                    activity.window.decorView.apply {
                        // Clears only the light bit with an inverted mask, keeping the other
                        // visibility flags.
                        systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                }
            }
        }

    private fun containsLightFlag(): Boolean {
        // Infix and binds tighter than !=, so this tests the masked light bit; below API 23 it
        // short-circuits to false.
        return Build.VERSION.SDK_INT >= 23
                && activity.window.decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0
    }

}
