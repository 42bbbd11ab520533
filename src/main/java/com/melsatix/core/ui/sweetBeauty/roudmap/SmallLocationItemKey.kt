/*
 * Turns a per-item key function into an index-based key lookup; an out-of-range index throws.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

class SmallLocationItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
