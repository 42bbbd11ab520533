/*
 * Pages the meet list through the load-more module. setLoadData replaces the list on a first load
 * and appends or ends on later ones. convert fills each row with the header, the nick, a summary
 * line and the action text. Taps on the action view reach the screen's child-click listener.
 */
package com.melsatix.core.ui.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsatix.core.R
import com.melsatix.core.bean.LoadData
import com.melsatix.core.bean.SeeAdapterItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.utilities.getNick

/** The meet list: each user with the button that joins their route (报名) or greets them (打招呼). */
class SeeAdapter(data: MutableList<SeeAdapterItem>?) :
    BaseQuickAdapter<SeeAdapterItem, BaseViewHolder>(R.layout.item_see, data), LoadMoreModule {

    init {
        loadMoreModule.loadMoreView = MeetYouLoadMoreView()
        addChildClickViewIds(R.id.tv_do)
    }

    fun setLoadData(loadData: LoadData<MutableList<SeeAdapterItem>>) {
        // A loadState of 1 fails only a later page. A first load with null data becomes an empty
        // list.
        if (loadData.loadState == 1 && loadData.loadMore) return loadMoreModule.loadMoreFail()
        val list = loadData.data ?: mutableListOf()
        if (!loadData.loadMore) return setList(list)
        if (list.isEmpty()) return loadMoreModule.loadMoreEnd()
        addData(list)
        loadMoreModule.loadMoreComplete()
    }

    /** Marks the route at [position] as joined. */
    fun setEnterInv(position: Int) {
        // An out-of-range position changes no item, but the row is still notified.
        data.getOrNull(position)?.entered = true
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: SeeAdapterItem) {
        val placeholder = CommonInfo.getHeaderPlaceholder(item.sex, false)
        Glide.with(holder.itemView).load(item.showUrl.ifBlank { null }).placeholder(placeholder).error(placeholder)
            .into(holder.getView(R.id.iv_header))
        holder.setText(R.id.tv_nick, item.nick.getNick())
        // Blank parts are skipped, and an age of 0 or less is left out. For example, age 25, an
        // empty city and typeDesc "T" give "25岁 | T".
        holder.setText(R.id.tv_des, listOf(if (item.age > 0) "${item.age}岁" else "", item.city, item.typeDesc)
            .filter { it.isNotBlank() }.joinToString(" | "))
        holder.setText(R.id.tv_do, when {
            item.canJoin && item.entered -> "已报名"
            item.canJoin -> "报名"
            else -> "打招呼"
        })
    }
}
