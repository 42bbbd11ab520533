/*
 * Pages through a fixed list of views built in advance. Each view serves as its page's key object:
 * it is added when the pager instantiates the page and removed on destroy.
 */
package com.melsatix.core.ui.user.fragment

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** The pages of a profile's routes, made beforehand. */
class RouteAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount() = views.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        views[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
