/*
 * Ignores null views, views that are not visible, and views whose class is exactly View. It
 * descends into any ViewGroup, and every other view becomes a WaitView.
 */
package solbevel.solution.common

import android.view.View
import android.view.ViewGroup

class SimpleOnWaitViewFilter : OnWaitViewFilter {
    override fun onFilter(view: View?): FilterType = when {
        view == null -> FilterType.Ignored
        view.visibility != View.VISIBLE -> FilterType.Ignored
        View::class.java == view.javaClass -> FilterType.Ignored
        view is ViewGroup -> FilterType.Children
        else -> FilterType.WaitView
    }
}
