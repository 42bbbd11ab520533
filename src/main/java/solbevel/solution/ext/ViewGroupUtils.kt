/*
 * Where a view lies inside one of its ancestors.
 */
package solbevel.solution.ext

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object ViewGroupUtils {

    /** Puts [child]'s bounds, in [parent]'s coordinates, into [out]. */
    fun getDescendantRect(parent: ViewGroup, child: View, out: Rect) {
        out.set(0, 0, child.width, child.height)
        parent.offsetDescendantRectToMyCoords(child, out)
    }
}
