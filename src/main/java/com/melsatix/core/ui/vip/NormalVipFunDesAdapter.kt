/*
 * Fills a RecyclerView with feature rows, each showing an icon, a title and a description inflated
 * from item_rv_normal_vip. Row content is chosen by the bound position alone, so the values in
 * data only decide how many rows there are.
 */
package com.melsatix.core.ui.vip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsatix.core.R

/**
 * The default list holds 0 through 4, giving five rows, one for each case below. With a longer
 * list, position 5 and up show the first icon and empty texts.
 */
class NormalVipFunDesAdapter(var data: List<Int> = (0..4).toList()) : RecyclerView.Adapter<NormalVipFunDesAdapter.Holder>() {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // applies its layout params.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_rv_normal_vip, parent, false)
        return Holder(itemView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.iv.setImageResource(
            when (position) {
                0 -> R.drawable.icon_normal_vip_see
                1 -> R.drawable.icon_normal_vip_inv
                2 -> R.drawable.icon_normal_vip_mask
                3 -> R.drawable.icon_normal_vip_match
                4 -> R.drawable.icon_normal_vip_route
                else -> R.drawable.icon_normal_vip_see
            }
        )
        holder.tvTitle.setText(
            when (position) {
                0 -> "每日免费约会"
                1 -> "报名活动"
                2 -> "任意揭面"
                3 -> "认证会员专属配对"
                4 -> "行程/邀约发布"
                else -> ""
            }
        )
        holder.tvDes.setText(
            when (position) {
                0 -> "每天赠送免费次数，可用于搭讪、发起邀约"
                1 -> "随时报名用户发起的邀约活动"
                2 -> "随时揭开任意用户面具，无需互聊十句"
                3 -> "自由定制推荐规则，只找最想找的人"
                4 -> "发布行程和邀约，获得更多曝光"
                else -> ""
            }
        )
    }

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        var iv: ImageView
        var tvTitle: TextView
        var tvDes: TextView

        /**
         * The views are looked up once when the holder is created, so binding only sets their
         * content. The layout must contain iv, tv_title and tv_des for these non-null fields.
         */
        init {
            iv = v.findViewById(R.id.iv)
            tvTitle = v.findViewById(R.id.tv_title)
            tvDes = v.findViewById(R.id.tv_des)
        }
    }
}
