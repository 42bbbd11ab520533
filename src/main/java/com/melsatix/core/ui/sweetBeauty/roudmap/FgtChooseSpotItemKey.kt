/*
 * Turns a key function of index and item into one of index only.
 */
package com.melsatix.core.ui.sweetBeauty.roudmap

class FgtChooseSpotItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.key(index, items[index])
    }
}
