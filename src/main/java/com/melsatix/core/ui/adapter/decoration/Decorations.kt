/*
 * The spacings of the horizontal lists: around every item, or a wider one before the first item.
 */
package com.melsatix.core.ui.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

private fun View.dp(value: Int) = (value * resources.displayMetrics.density).toInt()

/** [horizontal] dp left and right of every item, [vertical] dp above and below. */
class SpacesItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(view.dp(horizontal), view.dp(vertical), view.dp(horizontal), view.dp(vertical))
    }
}

/** [first] dp before the first item, [other] dp before each of the others. */
class FirstMarginItemDecoration(private val first: Int, private val other: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = view.dp(if (parent.getChildAdapterPosition(view) == 0) first else other)
    }
}
