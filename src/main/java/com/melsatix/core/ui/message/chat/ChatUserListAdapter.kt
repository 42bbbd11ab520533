/*
 * Binds chat-user rows through BaseBindingAdapter. On each bind it wires the row's content view
 * and delete view to the two callbacks. Each callback gets the adapter, the item bound at that
 * time and the row's current position.
 */
package com.melsatix.core.ui.message.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.core.R
import com.melsatix.core.data.db.ChatUserInfo
import com.melsatix.core.databinding.ItemChatListBinding
import com.melsatix.core.ui.adapter.BaseBindingAdapter

class ChatUserListAdapter(
    data: MutableList<ChatUserInfo>,
    val contentClickCB: (ChatUserListAdapter, ChatUserInfo, Int) -> Unit,
    val deleteCB: (ChatUserListAdapter, ChatUserInfo, Int) -> Unit
) : BaseBindingAdapter<ChatUserInfo, ItemChatListBinding>(data, R.layout.item_chat_list, 7) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The item is captured when the row is bound, while the position passed on is read when
        // the click happens.
        val itemData = data[position]
        holder.itemView.findViewById<View>(R.id.cl_content)
            .setOnClickListener {
                // The position is read at click time so it stays correct after earlier rows are
                // removed. Clicks on a row that is being removed report NO_POSITION and are
                // dropped.
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) contentClickCB.invoke(this, itemData, currentPosition)
            }
        holder.itemView.findViewById<View>(R.id.tv_delete)
            .setOnClickListener {
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) deleteCB.invoke(this, itemData, currentPosition)
            }
    }
}
