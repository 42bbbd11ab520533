/*
 * Sorts a view, which may be null, into a FilterType.
 */
package solbevel.solution.common

import android.view.View

interface OnWaitViewFilter {
    fun onFilter(view: View?): FilterType
}
