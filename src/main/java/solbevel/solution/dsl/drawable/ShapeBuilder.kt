/*
 * Builds a solid, round-cornered shape drawable: ShapeBuilder().apply { solid("#FC4B6A"); corner(20f) }.build()
 */
package solbevel.solution.dsl.drawable

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

class ShapeBuilder {
    private val drawable = GradientDrawable()

    fun solid(color: String) = apply { drawable.setColor(Color.parseColor(color)) }

    /** The corner radius, in pixels. */
    fun corner(radius: Float) = apply { drawable.cornerRadius = radius }

    fun build(): Drawable = drawable
}
