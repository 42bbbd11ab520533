/*
 * Keeps its own copy of the album and binds each item to a tile with a play badge for type 2 and a
 * delete button. A long press with canDelete turns delete mode on for every tile and calls
 * onDeleteStart; deleteEnd turns it off and calls onDeleteEnd. The delete button hands the tapped
 * item to onDelete, and removeById takes it out of the list. A tap opens MediaViewer over the
 * whole list, masked the same way as the tiles.
 */
package com.melsatix.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.core.R
import com.melsatix.core.bean.AlbumItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem

/**
 * An album as a grid: a tap opens the viewer at that item. With [canDelete], a long press starts the delete
 * mode, in which each item shows a delete button. Another user's videos need [CommonInfo.canPlayVideo];
 * [isOpen] shows their photos without the masks.
 */
class MyAlbumAdapter(
    list: List<AlbumItem>,
    private val sex: Int,
    private val canDelete: Boolean = true,
    private var isOpen: Boolean = false
) : RecyclerView.Adapter<MyAlbumAdapter.Holder>() {

    /**
     * Copies the given list, so later changes to the caller's list do not reach the grid.
     */
    val data: MutableList<AlbumItem> = list.toMutableList()
    private var deleteMode = false
    private var onDeleteListener: OnDeleteListener? = null
    private var onNotVipClickListener: OnNotVipClickListener? = null

    interface OnDeleteListener {
        fun onDelete(position: Int, data: AlbumItem)
        fun onDeleteStart()
        fun onDeleteEnd() {}
    }

    interface OnNotVipClickListener {
        fun onNotVipClick()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.ivImage)
        val ivPlay: View = view.findViewById(R.id.ivPlay)
        val ivDelete: View = view.findViewById(R.id.ivDelete)
    }

    fun setOnDeleteListener(listener: OnDeleteListener) {
        onDeleteListener = listener
    }

    fun setOnNotVipClickListener(listener: OnNotVipClickListener) {
        onNotVipClickListener = listener
    }

    fun setData(list: List<AlbumItem>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /** Puts the items of a later page at the top. */
    fun insertHeader(list: List<AlbumItem>) {
        // Notifying only the inserted range keeps the existing tiles bound; they just move down by
        // list.size.
        data.addAll(0, list)
        notifyItemRangeInserted(0, list.size)
    }

    fun removeById(id: String?) {
        val index = data.indexOfFirst { it.id == id }
        // An id with no match leaves the list unchanged.
        if (index < 0) return
        data.removeAt(index)
        notifyItemRemoved(index)
    }

    fun deleteEnd() {
        deleteMode = false
        notifyDataSetChanged()
        onDeleteListener?.onDeleteEnd()
    }

    override fun getItemId(position: Int) = data[position].id.hashCode().toLong()

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_album, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // Makes the same choice as the viewer list below: the mask when the album is closed and a
        // mask exists, otherwise the full image.
        val url = if (!isOpen && item.imageMask.isNotBlank()) item.imageMask else item.image
        Glide.with(holder.ivImage).load(url).placeholder(CommonInfo.getHeaderPlaceholder(sex, false))
            .error(R.drawable.normal_empty).into(holder.ivImage)
        holder.ivPlay.visibility = if (item.type == 2) View.VISIBLE else View.GONE
        holder.ivDelete.visibility = if (deleteMode) View.VISIBLE else View.GONE
        holder.ivDelete.setOnClickListener {
            // bindingAdapterPosition is -1 while the item is being removed or rebound, so such
            // taps are dropped.
            val pos = holder.bindingAdapterPosition
            if (pos >= 0) onDeleteListener?.onDelete(pos, data[pos])
        }
        holder.itemView.setOnClickListener {
            // Only another user's videos are gated. canDelete marks the own album, and photos
            // always open.
            if (item.type == 2 && !canDelete && !CommonInfo.canPlayVideo()) {
                onNotVipClickListener?.onNotVipClick()
                return@setOnClickListener
            }
            MediaViewer.with(it.context)
                .setDataList(data.map { a -> ViewerItem(a.type, if (!isOpen && a.imageMask.isNotBlank()) a.imageMask else a.image) }.toMutableList())
                .setCurrent(holder.bindingAdapterPosition)
                .setAreSelf(canDelete)
                .show()
        }
        holder.itemView.setOnLongClickListener {
            // Returns false when delete mode is already on, so the press is not consumed.
            // Otherwise one press flags every tile and rebinds them all.
            if (!canDelete || deleteMode) return@setOnLongClickListener false
            deleteMode = true
            notifyDataSetChanged()
            onDeleteListener?.onDeleteStart()
            true
        }
    }
}
