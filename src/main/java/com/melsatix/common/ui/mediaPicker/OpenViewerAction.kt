/*
 * Returns a click action that opens MediaViewer over all of dataList, starting at the tapped item.
 */
package com.melsatix.common.ui.mediaPicker

import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem

internal fun AtyMediaPicker.OpenViewerAction(index: Int): () -> Unit = {
    MediaViewer.with(this@OpenViewerAction)
        .setDataList(dataList.value.map {
            // Mapped at click time in the same order, so index still selects the tapped item.
            ViewerItem(it.typeA.toIntValue(), it.glideUrl)
        }.toMutableList())
        .setCurrent(index)
        .setAreSelf(true)
        .show()
}
