/*
 * Feeds paged meet videos into full-page rows, using the library's load-more module with the app's
 * own footer. From one LoadData, setLoadData decides whether to replace the list, append a page,
 * or mark the end or a failure. convert binds the round header and hands the video to
 * MeetVideoView.
 */
package com.melsatix.core.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsatix.core.R
import com.melsatix.core.bean.LoadData
import com.melsatix.core.bean.MeetVideoListItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.view.MeetVideoView

/** The meet videos, one a page: the video with its user's photo, and the chat and WeChat buttons. */
class MeetVideoDetailAdapter(data: MutableList<MeetVideoListItem>) :
    BaseQuickAdapter<MeetVideoListItem, BaseViewHolder>(R.layout.item_meet_video, data), LoadMoreModule {

    init {
        loadMoreModule.loadMoreView = MeetYouLoadMoreView()
        // Clicks on the header, chat and WeChat views go to the child-click listener that the
        // screen sets.
        addChildClickViewIds(R.id.iv_header, R.id.iv_chat, R.id.iv_wechat)
    }

    fun setLoadData(loadData: LoadData<MutableList<MeetVideoListItem>>) {
        // A null page counts as a failed load. Otherwise a first load replaces the list, an empty
        // later page ends paging, and a non-empty one is appended.
        val list = loadData.data ?: return loadMoreModule.loadMoreFail()
        if (!loadData.loadMore) return setList(list)
        if (list.isEmpty()) return loadMoreModule.loadMoreEnd()
        addData(list)
        loadMoreModule.loadMoreComplete()
    }

    override fun convert(holder: BaseViewHolder, item: MeetVideoListItem) {
        val placeholder = CommonInfo.getHeaderPlaceholder(item.sex, true)
        Glide.with(holder.itemView).load(item.header.ifBlank { null }).placeholder(placeholder).error(placeholder)
            .transform(CircleCrop()).into(holder.getView<ImageView>(R.id.iv_header))
        holder.getView<MeetVideoView>(R.id.video).apply {
            // Passes the row's position to the player together with the video source.
            playPosition = holder.bindingAdapterPosition
            setUp(item.video, true, "")
            loadCoverView(item.video)
        }
    }
}
