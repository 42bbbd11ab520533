/*
 * Returns src's character at index as a one-character String, or "" when src is too short.
 */
package com.melsatix.core.utilities

object StringUtil {
    @JvmStatic
    fun getIndexChart(src: String, index: Int): String {
        return if (src.length > index) {
            src.substring(index, index + 1)
        } else {
            ""
        }
    }
}
