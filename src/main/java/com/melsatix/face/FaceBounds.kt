/*
 * Immutable value pairing a nullable integer id with a rectangle.
 */
package com.melsatix.face

import android.graphics.RectF

data class FaceBounds(
        val id: Int?,
        val box: RectF
)
