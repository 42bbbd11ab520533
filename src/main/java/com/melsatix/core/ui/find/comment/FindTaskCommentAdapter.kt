/*
 * Binds a task's review rows and pages them with BRVAH's load-more module. setLoadData records the
 * task owner's uid for the like callback. It then turns a LoadData into a load failure, an
 * appended page, an end of paging or a replaced first page. convert picks each row's view by
 * review type: 2 and 4 show media in ivContent and open MediaViewer, 3 plays a voice clip, and any
 * other type shows its text.
 */
package com.melsatix.core.ui.find.comment

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsatix.core.R
import com.melsatix.core.bean.FindTaskListItem
import com.melsatix.core.bean.LoadData
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.adapter.MeetYouLoadMoreView
import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem
import com.melsatix.core.utilities.getNick

/**
 * The reviews of a task: text, a picture or video (opened in the viewer) or a voice (played); a tap on the
 * like goes to [click] with the review's position, the like's view and the task owner's uid.
 */
class FindTaskCommentAdapter(
    data: MutableList<FindTaskListItem.Review>,
    private val click: (Int, View, String, FindTaskListItem.Review) -> Unit
) : BaseQuickAdapter<FindTaskListItem.Review, BaseViewHolder>(R.layout.item_find_task_comment, data), LoadMoreModule {

    /**
     * Empty until the first setLoadData, so a like tapped earlier passes an empty uid.
     */
    private var taskUid = ""

    init {
        // Set at construction so the custom footer is used from the first page.
        loadMoreModule.loadMoreView = MeetYouLoadMoreView()
    }

    /** Shows a page of reviews, at most [maxCount] of a first page (0 for all). */
    fun setLoadData(uid: String, loadData: LoadData<MutableList<FindTaskListItem.Review>>, goneLoadMore: Boolean, maxCount: Int) {
        taskUid = uid
        // A loadState of 1 only marks the footer failed; rows already shown are kept.
        if (loadData.loadState == 1) return loadMoreModule.loadMoreFail()
        // Null data counts as an empty page.
        val list = loadData.data ?: mutableListOf()
        if (loadData.loadMore) {
            // An empty later page ends paging; goneLoadMore true hides the footer instead of
            // showing its end view.
            if (list.isEmpty()) return loadMoreModule.loadMoreEnd(goneLoadMore)
            addData(list)
            loadMoreModule.loadMoreComplete()
        } else {
            // A first page replaces the rows. With maxCount 3 and 10 reviews, 3 show; 0 or less
            // shows all 10. Later pages are appended without the cap.
            setList(if (maxCount > 0) list.take(maxCount) else list)
        }
    }

    fun goneLoadMoreView() {
        loadMoreModule.loadMoreEnd(true)
    }

    override fun convert(holder: BaseViewHolder, item: FindTaskListItem.Review) {
        // The same per-sex placeholder covers loading and failure. A blank header becomes null, so
        // Glide shows it without requesting an empty URL.
        val placeholder = CommonInfo.getHeaderPlaceholder(item.sex, true)
        Glide.with(holder.itemView).load(item.header.ifBlank { null }).placeholder(placeholder).error(placeholder)
            .transform(CircleCrop()).into(holder.getView(R.id.ivHeader))
        holder.setText(R.id.tvNick, item.nick.getNick())
        val text = holder.getView<TextView>(R.id.tvContent)
        val media = holder.getView<ImageView>(R.id.ivContent)
        // Rows are recycled, so both views' visibility is set on every bind.
        text.visibility = if (item.type == 2 || item.type == 4) View.GONE else View.VISIBLE
        media.visibility = if (item.type == 2 || item.type == 4) View.VISIBLE else View.GONE
        when (item.type) {
            2, 4 -> {
                Glide.with(media).load(item.content).placeholder(R.drawable.icon_see_img_holder).into(media)
                media.setOnClickListener {
                    // The viewer gets 2 for a video review (type 4) and 1 for a picture (type 2),
                    // as a single-item list starting at 0.
                    MediaViewer.with(it.context).setDataList(mutableListOf(ViewerItem(if (item.type == 4) 2 else 1, item.content)))
                        .setCurrent(0).setAreSelf(true).show()
                }
            }
            3 -> {
                text.text = "▶ 语音"
                text.setOnClickListener {
                    // Each tap makes a new player; it starts once prepared off the main thread and
                    // frees itself when playback completes.
                    MediaPlayer().apply {
                        setDataSource(item.content)
                        setOnPreparedListener { start() }
                        setOnCompletionListener { release() }
                        prepareAsync()
                    }
                }
            }
            else -> text.text = item.content
        }
        holder.setText(R.id.tvLike, "${item.likeNum}")
        holder.getView<ImageView>(R.id.ivLike).apply {
            // The filled icon shows when the current user has liked the review.
            setImageResource(if (item.isLike) R.drawable.sweet_beaty_roadmap_zan_se else R.drawable.sweet_beaty_roadmap_zan)
            // The position is read at tap time, so it follows moves since binding and may be
            // RecyclerView.NO_POSITION (-1).
            setOnClickListener { click(holder.bindingAdapterPosition, it, taskUid, item) }
        }
    }
}
