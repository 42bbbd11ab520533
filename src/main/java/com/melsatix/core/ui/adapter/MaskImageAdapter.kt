/*
 * Keeps the selection in each MaskCheck's checked flag. changeCheck sets it on exactly one index
 * and clearCheck on none; both rebind all rows so convert redraws the frame.
 */
package com.melsatix.core.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsatix.core.R
import com.melsatix.core.bean.MaskCheck

/** The stickers to put on a photo; the one checked is framed. */
class MaskImageAdapter(data: MutableList<MaskCheck>) :
    BaseQuickAdapter<MaskCheck, BaseViewHolder>(R.layout.item_mask_image, data) {

    /**
     * With nothing checked this falls back to the first sticker, so the list must not be empty.
     */
    val checkItem: MaskCheck
        get() = data.firstOrNull { it.checked } ?: data[0]

    fun changeCheck(position: Int) {
        // A position outside the list leaves every item unchecked.
        data.forEachIndexed { index, item -> item.checked = index == position }
        notifyDataSetChanged()
    }

    fun clearCheck() {
        data.forEach { it.checked = false }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MaskCheck) {
        holder.getView<ImageView>(R.id.ivMask).apply {
            setImageResource(item.imageRes)
            setBackgroundResource(if (item.checked) R.drawable.mask_checked_bg else 0)
        }
    }
}
