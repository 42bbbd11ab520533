/*
 * Shows the camera tile at adapter position 0 and each media item at position index + 1. The
 * checked set holds those adapter positions in the order they were checked. A tap toggles a
 * position, insertHeader shifts every kept position and checks the new item, and changeData clears
 * the set. After each of these the whole grid rebinds and the check listener gets a copy of the
 * list, so it cannot alter the adapter's own set.
 */
package com.melsatix.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.core.R
import com.melsatix.core.bean.MediaItem

/**
 * A grid of the device's photos or videos behind a camera tile (position 0); a tap checks an item, at most
 * [mode] of them. The checked adapter positions go to the check listener.
 */
class ImagePickerAdapter(data: MutableList<MediaItem>, private val mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnCameraListener {
        fun onCamera()
    }

    interface OnCheckListener {
        fun onCheck(positions: MutableList<Int>)
    }

    val data: MutableList<MediaItem> = data
    /**
     * Holds adapter positions, not data indexes, with the oldest check first; position p is data[p
     * - 1].
     */
    private val checked = mutableListOf<Int>()
    private var cameraListener: OnCameraListener? = null
    private var checkListener: OnCheckListener? = null

    fun setOnCameraListener(listener: OnCameraListener) {
        cameraListener = listener
    }

    fun setOnCheckListener(listener: OnCheckListener) {
        checkListener = listener
    }

    fun changeData(list: List<MediaItem>) {
        data.clear()
        data.addAll(list)
        checked.clear()
        notifyDataSetChanged()
        checkListener?.onCheck(checked.toMutableList())
    }

    /** Puts a photo or video just taken first, and checks it. */
    fun insertHeader(item: MediaItem) {
        data.add(0, item)
        // Inserting at data index 0 moves every existing item down one adapter position, so the
        // kept positions follow them.
        checked.replaceAll { it + 1 }
        // At the limit the oldest check is dropped. With mode 3 and checked [2, 5, 3], the shift
        // gives [3, 6, 4], this step drops 3, and the next line makes it [6, 4, 1].
        if (checked.size >= mode) checked.removeAt(0)
        checked.add(1)
        notifyDataSetChanged()
        checkListener?.onCheck(checked.toMutableList())
    }

    override fun getItemCount() = data.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_picker, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val image = holder.itemView.findViewById<ImageView>(R.id.ivImage)
        val check = holder.itemView.findViewById<View>(R.id.ivCheck)
        val duration = holder.itemView.findViewById<TextView>(R.id.tvDuration)
        if (position == 0) {
            image.setImageResource(R.drawable.icon_camera)
            check.visibility = View.GONE
            duration.visibility = View.GONE
            holder.itemView.setOnClickListener { cameraListener?.onCamera() }
            return
        }
        val item = data[position - 1]
        Glide.with(image).load(item.uri ?: item.realFilePath).centerCrop().into(image)
        check.visibility = if (checked.contains(position)) View.VISIBLE else View.GONE
        duration.visibility = if (item.type == 1) View.VISIBLE else View.GONE
        duration.text = "${item.videoDuration}s"
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // A second tap on a checked item unchecks it. A new check past the limit evicts the
            // oldest one first.
            if (!checked.remove(pos)) {
                if (checked.size >= mode) checked.removeAt(0)
                checked.add(pos)
            }
            notifyDataSetChanged()
            checkListener?.onCheck(checked.toMutableList())
        }
    }
}
