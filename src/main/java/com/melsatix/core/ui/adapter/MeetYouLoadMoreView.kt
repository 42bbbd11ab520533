/*
 * Supplies the library's load-more footer from view_load_more and maps each of its four states to
 * one child view: the pbLoadMore spinner for loading, and one text view each for complete, end and
 * fail. The base class switches which of them is visible.
 */
package com.melsatix.core.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsatix.core.R

/** The app's load-more footer: a spinner while loading, then the end or the failure. */
class MeetYouLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup) =
        LayoutInflater.from(parent.context).inflate(R.layout.view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder) = holder.getView<android.view.View>(R.id.pbLoadMore)

    override fun getLoadComplete(holder: BaseViewHolder) = holder.getView<android.view.View>(R.id.tvLoadMoreComplete)

    override fun getLoadEndView(holder: BaseViewHolder) = holder.getView<android.view.View>(R.id.tvLoadMoreEnd)

    override fun getLoadFailView(holder: BaseViewHolder) = holder.getView<android.view.View>(R.id.tvLoadMoreFail)
}
