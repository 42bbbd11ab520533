/*
 * Binds one SeeItem to the SeeVideoView in the row layout on each bind. It passes the item's uid
 * and url to the player, loads a cover from the same url and sets the control dismiss time. The
 * show type is set through the GSYVideoType class, not on this view.
 */
package com.melsatix.core.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.core.R
import com.melsatix.core.bean.SeeItem
import com.melsatix.core.ui.view.SeeVideoView
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class SeeVideoHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    private val videoView: SeeVideoView = itemView.findViewById(R.id.svvVideo)

    fun onBindData(position: Int, data: SeeItem) {

        GSYVideoType.setShowType(4)

        videoView.setUid(data.uid)

        videoView.setUp(data.url, true, "")

        videoView.loadCoverView(data.url)

        videoView.setDismissControlTime(1000)
    }
}
