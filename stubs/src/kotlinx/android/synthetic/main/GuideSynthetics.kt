/*
 * Stand-in for the views of activity_guide that the Kotlin Android Extensions plugin (no longer served) made
 * properties of an activity (see Synthetics.kt).
 */
@file:JvmName("ActivityGuideSynthetics")

package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.melsatix.core.R

val Activity.vpGuide: ViewPager2 get() = findViewById(R.id.vpGuide)

val Activity.toolBarText: TextView get() = findViewById(R.id.toolBarText)
