/*
 * Toggles an item in checkedList on tap, enforces maxSelect, and stamps checkChnageLastTime only
 * when the selection actually changes.
 */
package com.melsatix.common.ui.mediaPicker

import android.widget.Toast
import com.melsatix.core.mediaPicker.A_MediaItem

internal fun AtyMediaPicker.ToggleSelectAction(item: A_MediaItem): () -> Unit = toggle@{
    if (checkedList.contains(item)) checkedList.remove(item)
    else {
        // With maxSelect 1, a second pick replaces the first; with maxSelect 3, a fourth pick
        // shows a toast and changes nothing.
        if(checkedList.size>=maxSelect){
            if(maxSelect== 1){
                //最多选择1项,自动覆盖
                checkedList.clear()
            }else{
                Toast.makeText(this,"最多选择${maxSelect}项",Toast.LENGTH_SHORT).show()
                return@toggle
            }
        }
        checkedList.add(item)
    }
    checkChnageLastTime.value = System.currentTimeMillis()
}
