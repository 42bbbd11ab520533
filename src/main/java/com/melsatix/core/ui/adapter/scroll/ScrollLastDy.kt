/*
 * A list that comes back where it was after it is filled again: its scroll is kept under a key.
 */
package com.melsatix.core.ui.adapter.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The first visible position and its offset of each keyed list. */
private val lastScroll = mutableMapOf<String, Pair<Int, Int>>()

/** The lists whose scroll is already kept. */
private val followed = java.util.WeakHashMap<RecyclerView, String>()

/**
 * Scrolls [recyclerView] back to where the list kept under [key] was, and from now on keeps where it is
 * scrolled to under that key.
 */
fun scrollLastDy(recyclerView: RecyclerView?, key: String) {
    val list = recyclerView ?: return
    val manager = list.layoutManager as? LinearLayoutManager ?: return
    lastScroll[key]?.let { (position, offset) -> manager.scrollToPositionWithOffset(position, offset) }
    if (followed[list] == key) return
    followed[list] = key
    list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val position = manager.findFirstVisibleItemPosition()
            lastScroll[key] = position to (manager.findViewByPosition(position)?.top ?: 0)
        }
    })
}
