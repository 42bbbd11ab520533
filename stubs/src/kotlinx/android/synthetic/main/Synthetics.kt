/*
 * Stand-in for the views that the Kotlin Android Extensions plugin (no longer served) made properties of an
 * activity, one package per layout: each looks its view up by id.
 */
@file:JvmName("ActivityFakeMatchingSynthetics")

package kotlinx.android.synthetic.main.activity_fake_matching

import android.app.Activity
import android.widget.ImageView
import com.melsatix.core.R

val Activity.ivAir: ImageView get() = findViewById(R.id.ivAir)
