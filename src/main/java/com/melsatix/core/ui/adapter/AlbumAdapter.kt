/*
 * Binds album items into fixed-width tiles and opens MediaViewer on a tap. url() is the one place
 * that picks the masked or the full image, and both convert and the click listener use it, so a
 * tile and the viewer show the same picture. setIsOpen changes that choice for every tile by
 * flipping isOpen and rebinding all rows.
 */
package com.melsatix.core.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsatix.core.R
import com.melsatix.core.bean.AlbumItem
import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem

/**
 * A strip of an album: the photos masked unless [isOpen]; a tap opens the viewer there. [areSelf] when it is
 * the signed-in user's own album, whose videos always play.
 */
class AlbumAdapter(list: MutableList<AlbumItem>, private var isOpen: Boolean, private val areSelf: Boolean = true) :
    BaseQuickAdapter<AlbumItem, BaseViewHolder>(R.layout.item_my_album, list) {

    init {
        setOnItemClickListener { _, view, position ->
            MediaViewer.with(view.context)
                .setDataList(data.map { ViewerItem(it.type, url(it)) }.toMutableList())
                .setCurrent(position)
                .setAreSelf(areSelf)
                .show()
        }
    }

    fun setIsOpen(open: Boolean) {
        isOpen = open
        notifyDataSetChanged()
    }

    /**
     * A blank imageMask falls back to image even while the album is closed, so an item with no
     * mask shows unmasked.
     */
    private fun url(item: AlbumItem) = if (!isOpen && item.imageMask.isNotBlank()) item.imageMask else item.image

    override fun convert(holder: BaseViewHolder, item: AlbumItem) {
        Glide.with(holder.itemView).load(url(item)).placeholder(R.drawable.icon_see_img_holder)
            .into(holder.getView<ImageView>(R.id.ivImage))
        holder.getView<View>(R.id.ivPlay).visibility = if (item.type == 2) View.VISIBLE else View.GONE
        // Fixes each tile at 90 dp: at density 3 that is 270 px.
        holder.itemView.layoutParams.width = (90 * holder.itemView.resources.displayMetrics.density).toInt()
    }
}
