/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

class RoadmapItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
): Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside the list throws.
        return key(items[index])
    }
}
