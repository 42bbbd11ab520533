/*
 * A full-screen viewer of photos and videos that pages from one to the next, opened at a given one:
 * MediaViewer.with(context).setDataList(items).setCurrent(i).show(). Another user's video plays for those whose
 * membership lets them (CommonInfo.canPlayVideo); the others get the offer of the diamond membership.
 */
package com.melsatix.core.ui.view.viewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.utilities.SupportUtil

/** One page of the viewer: [type] 1 a photo, 2 a video, and where it is. */
data class ViewerItem(val type: Int, val url: String)

/**
 * Collects the settings through chained setters, then show() builds everything at once. The list
 * passed to setDataList is stored by reference, not copied.
 */
class MediaViewer private constructor(private val context: Context) {
    private var items: MutableList<ViewerItem> = mutableListOf()
    private var current = 0
    private var areSelf = false
    private var placeholder = R.drawable.icon_see_img_holder

    companion object {
        fun with(context: Context) = MediaViewer(context)
    }

    fun setDataList(items: MutableList<ViewerItem>) = apply { this.items = items }

    fun setCurrent(current: Int) = apply { this.current = current }

    /** Whether the media are the user's own. */
    fun setAreSelf(areSelf: Boolean) = apply { this.areSelf = areSelf }

    fun setPlaceholder(placeholder: Int) = apply { this.placeholder = placeholder }

    fun show(): Dialog {
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val root = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
        val pager = ViewPager2(context)
        // A top padding of 40 px keeps the counter off the screen's edge.
        val index = TextView(context).apply { setTextColor(Color.WHITE); setPadding(0, 40, 0, 0) }
        // Photo pages dismiss the dialog when tapped.
        pager.adapter = Pages { dialog.dismiss() }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The counter is 1-based, for example position 0 of 3 shows "1/3".
                index.text = "${position + 1}/${items.size}"
            }
        })
        root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(index, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        // Clamps the start page, so 7 with 3 items opens page 2 and an empty list opens 0. The
        // counter is then set directly so it shows before any page-selected callback arrives.
        pager.setCurrentItem(current.coerceIn(0, (items.size - 1).coerceAtLeast(0)), false)
        index.text = "${pager.currentItem + 1}/${items.size}"
        dialog.setContentView(root)
        dialog.show()
        return dialog
    }

    private inner class Pages(private val close: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The item type is the view type, so type 2 gets a VideoView and any other type an
         * ImageView.
         */
        override fun getItemViewType(position: Int) = items[position].type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 2) VideoView(parent.context) else ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view: View = holder.itemView
            if (view is VideoView) {
                // The user's own videos, and any video when canPlayVideo allows, play and loop.
                // Otherwise the membership offer is shown, again each time that page is bound.
                if (areSelf || CommonInfo.canPlayVideo()) {
                    view.setVideoURI(Uri.parse(item.url))
                    view.setOnPreparedListener { it.isLooping = true; view.start() }
                } else {
                    SupportUtil.createDialogWithDiamondIcon(context, "无限制看视频", "免费查看所有用户上传的视频").show()
                }
            } else if (view is ImageView) {
                Glide.with(view).load(item.url).placeholder(placeholder).error(placeholder).into(view)
                view.setOnClickListener { close() }
            }
        }

        override fun getItemCount() = items.size
    }
}
