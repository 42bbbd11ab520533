/*
 * Converts a key taking index and item into one taking only the index, by reading items[index].
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

/**
 * indexedItemKey 转类
 */
class SearchIndexedItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(index, items[index])
    }
}
