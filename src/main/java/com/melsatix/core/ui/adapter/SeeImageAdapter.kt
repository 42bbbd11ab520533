/*
 * Picks the row kind from each item's type. Type 1 gets an inflated SeeVideoHolder that binds
 * itself, and every other type gets a full-size, centre-cropped ImageView made in code. Image rows
 * load item.url with Glide, and the weakly held drawable stands in while loading as long as it has
 * not been collected. Every row reports taps with its current position.
 */
package com.melsatix.core.ui.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.core.R
import com.melsatix.core.bean.SeeItem
import com.melsatix.core.ui.adapter.viewholder.SeeVideoHolder
import java.lang.ref.WeakReference

/**
 * The pages of a profile's photo pager: photos ([SeeItem.type] 0) and videos (1). A photo shows the drawable
 * it is given until its own loads, else the placeholder of the user's [sex].
 */
class SeeImageAdapter(
    var data: List<SeeItem>,
    private var weakDrawable: WeakReference<Drawable>?,
    private val sex: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(itemData: SeeItem, position: Int)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setWeakDrawable(drawable: WeakReference<Drawable>) {
        weakDrawable = drawable
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) SeeVideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_see_video, parent, false))
        else object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        if (holder is SeeVideoHolder) {
            holder.onBindData(position, item)
        } else {
            // Sex 1 picks the male placeholder, and any other value picks the female one. The same
            // placeholder also shows when the load fails.
            val placeholder = if (sex == 1) R.drawable.meet_man_header_noramal else R.drawable.meet_woman_header_normal
            val request = Glide.with(holder.itemView).load(item.url).error(placeholder)
            // Once the weak reference is absent or cleared, the sex placeholder is used instead.
            weakDrawable?.get()?.let { request.placeholder(it) } ?: request.placeholder(placeholder)
            request.into(holder.itemView as ImageView)
        }
        // The position is read at tap time, so it stays correct after rows move, while the item is
        // the one that was bound.
        holder.itemView.setOnClickListener { listener?.onItemClick(item, holder.bindingAdapterPosition) }
    }
}
