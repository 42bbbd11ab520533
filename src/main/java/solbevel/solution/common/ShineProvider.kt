/*
 * Draws a radial glow at the touch point tracked by CentrePointProvider, fading from the start
 * colour to transparent. The radius is fixed on first draw at the parent height divided by 2.5, so
 * a height of 250 gives 100, and later resizes keep that radius.
 */
package solbevel.solution.common

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.view.View
import androidx.core.content.ContextCompat
import solbevel.solution.R

class ShineProvider(parentView: View) : CentrePointProvider(parentView) {

    private val _paint = lazy { Paint().apply { color = Color.BLACK; style = Paint.Style.FILL } }
    private val _centreColor = lazy { ContextCompat.getColor(parentView.context, R.color.w_solution_startColor) }
    private val _shineRadius = lazy { parentView.height / 2.5f }

    fun onDispatchDraw(canvas: Canvas?) {
        _paint.value.shader = RadialGradient(cx, cy, _shineRadius.value, _centreColor.value, 0x00000000, Shader.TileMode.CLAMP)
        canvas?.drawCircle(cx, cy, _shineRadius.value, _paint.value)
    }
}
