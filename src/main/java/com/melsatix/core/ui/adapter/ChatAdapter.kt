/*
 * Backs a RecyclerView chat screen. It holds a mutable list of Chat rows, picks one of six row
 * layouts from each row's msgType, and binds text, images, avatars and status into them. Time
 * labels are decided when rows enter the list. lastShowTime holds the time of the latest row given
 * a label, and the constructor and both insert methods share it, so rows must pass through them in
 * order for the five-minute spacing to hold. Lookups and updates find rows by their flag string.
 * Inserts either resort the whole list or notify only the appended range, then post the last index
 * on an event bus.
 */
package com.melsatix.core.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melsatix.core.AtyWeb
import com.melsatix.core.R
import com.melsatix.core.bean.MsgType
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.db.Chat
import com.melsatix.core.event.LiveDataBus
import com.melsatix.core.ui.glide.GlideRoundTransform
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.ui.view.viewer.MediaViewer
import com.melsatix.core.ui.view.viewer.ViewerItem
import com.melsatix.core.utilities.TimeUtil

/**
 * selfImage and otherImage are avatar URLs loaded with Glide, and otherImage can be swapped later
 * through openMask. nick is passed as the page title to OtherUserInfoActivity. userType decides
 * header click handling, the other side's fallback icon and link parsing.
 */
class ChatAdapter(
    private var data: MutableList<Chat>,
    private val selfImage: String,
    private var otherImage: String,
    private val nick:String,
    private val userType: Int = 2
) :
    RecyclerView.Adapter<ChatAdapter.BaseChatHolder>() {
    /**
     * Replaces the other side's avatar URL and rebinds every row, since each bubble from the other
     * side loads otherImage when bound.
     */
    fun openMask(noMaskUrl: String) {
        otherImage = noMaskUrl
        notifyDataSetChanged()
    }
    /**
     * Fallback avatar for own messages. When the current user's sex is 1 it is header_normal_man,
     * and any other value, including missing user info, gives header_normal_woman.
     */
    private val selfNormalIcon = run {
        when (CommonInfo.userInfo?.sex) {
            1 -> R.drawable.header_normal_man
            else -> R.drawable.header_normal_woman
        }
    }
    /**
     * Fallback avatar for the other side. userType 4 always gets the customer service icon.
     * Otherwise it is the opposite drawable of selfNormalIcon for the same sex value.
     */
    private val chatNormalIcon = run {
        if (userType == 4) {
            return@run R.drawable.customer_server_icon
        }
        when (CommonInfo.userInfo?.sex) {
            1 -> R.drawable.header_normal_woman
            else -> R.drawable.header_normal_man
        }
    }

    /**
     * Time of the most recent row that shows a time label. Empty means the next row processed
     * always gets a label.
     */
    private var lastShowTime: String? = ""

    /**
     * Marks initial rows in list order. A row shows its time when it is at least five minutes
     * after the last labelled row. For example, rows at 10:00, 10:03 and 10:06 give labels at
     * 10:00 and 10:06 only, because 10:03 is measured against 10:00. A null diff from TimeUtil
     * leaves the row unlabelled.
     */
    init {
        data.forEach {
            if (lastShowTime.isNullOrEmpty()) {
                it.showTime = true
                lastShowTime = it.time
            } else {
                val diff = TimeUtil.timeDiffMinutes(lastShowTime!!, it.time)
                if (diff != null && diff >= 5) {
                    it.showTime = true
                    lastShowTime = it.time
                }
            }
        }
    }

    /**
     * Sorting a list with one or no rows is skipped, but the full refresh still runs. Labels were
     * already assigned in arrival order and are not recomputed here.
     */
    private fun sortMsgByTime() {
        if (data.size > 1) {
            data.sortBy { it.time }
        }
        notifyDataSetChanged()
    }

    /**
     * Posts the last index under the key ChatRvScrollPos. With an empty list this is -1.
     */
    fun scroll2Bottom() {
        LiveDataBus.with<Int>("ChatRvScrollPos").postValue(data.lastIndex)
    }

    /**
     * Applies the same five-minute labelling as the constructor before adding the row, so showTime
     * is set by the time it is bound.
     */
    fun insertMessageAtLast(chat: Chat, sortByTime: Boolean = true) {
        if (lastShowTime.isNullOrEmpty()) {
            chat.showTime = true
            lastShowTime = chat.time
        } else {
            val diff = TimeUtil.timeDiffMinutes(lastShowTime!!, chat.time)
            if (diff != null && diff >= 5) {
                chat.showTime = true
                lastShowTime = chat.time
            }
        }
        data.add(chat)
        // Without sorting, only the new last row is announced to RecyclerView.
        if (sortByTime) {
            sortMsgByTime()
        } else {
            notifyItemInserted(data.lastIndex)
        }
        scroll2Bottom()
    }

    /**
     * Labels each incoming row in the given order, with each one updating lastShowTime for the
     * next. lastPosition is taken before adding, so the inserted range starts at the old size.
     */
    fun insertMessageAtLast(chats: List<Chat>, sortByTime: Boolean = true) {
        val lastPosition = data.size
        chats.forEach {
            if (lastShowTime.isNullOrEmpty()) {
                it.showTime = true
                lastShowTime = it.time
            } else {
                val diff = TimeUtil.timeDiffMinutes(lastShowTime!!, it.time)
                if (diff != null && diff >= 5) {
                    it.showTime = true
                    lastShowTime = it.time
                }
            }
        }
        data.addAll(chats)
        if (sortByTime) {
            sortMsgByTime()
        } else {
            notifyItemRangeInserted(lastPosition, chats.size)
        }
        scroll2Bottom()
    }

    /**
     * Scans from the end down to index 0 and keeps overwriting position, so it ends on the lowest
     * index whose flag matches. The whole Chat object at that index is replaced. An unmatched flag
     * changes nothing.
     */
    fun changeMessage(chat: Chat) {
        var position = -1
        for (i in data.lastIndex downTo 0) {
            val chatData = data[i]
            if (chat.flag == chatData.flag) {
                position = i
            }
        }
        if (position > -1) {
            data[position] = chat
            notifyItemChanged(position)
        }
    }

    /**
     * Returns the first row with this flag, or null when none matches.
     */
    fun getMessageByFlag(flag: String): Chat? {
        val find = data.filter { it.flag == flag }
        if (find.isNotEmpty()) {
            return find[0]
        }
        return null
    }

    /**
     * Scans upward, so the last matching row is used. Setting type to 2 makes onBindViewHolder
     * show the status view on own text and image bubbles. The row is rebound even if it was
     * already type 2.
     */
    fun markMessageErrorByFlag(flag: String) {
        var position = -1
        for (i in 0..data.lastIndex) {
            val chatData = data[i]
            if (flag == chatData.flag) {
                position = i
            }
        }
        if (position >= 0) {
            if (data[position].type != 2) {
                data[position].type = 2
            }
            notifyItemChanged(position)
        }
    }

    /**
     * Removes only the last row with a matching flag and notifies that single removal.
     */
    fun removeFailMessage(flag: String) {
        var position = -1
        for (i in 0..data.lastIndex) {
            val chatData = data[i]
            if (flag == chatData.flag) {
                position = i
            }
        }
        if (position >= 0) {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getLastData(): Chat? {
        return data.lastOrNull()
    }

    /**
     * Any viewType that matches none of the five MsgType values falls through to the illegal tip
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseChatHolder {
        return when {
            viewType == MsgType.OTHER_IMAGE.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_other_image, parent, false)
                OtherImageHolder(itemView)
            }
            viewType == MsgType.OTHER_TEXT.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_other_text, parent, false)
                OtherTextHolder(itemView)
            }
            viewType == MsgType.SELF_IMAGE.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_self_image, parent, false)
                SelfImageHolder(itemView)
            }
            viewType == MsgType.SELF_TEXT.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_self_text, parent, false)
                SelfTextHolder(itemView)
            }
            viewType == MsgType.TIP.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_tip, parent, false)
                TipTextHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_illegal_tip, parent, false)
                IllegalTipTextHolder(itemView)
            }
        }
    }

    /**
     * The row's msgType is used directly as the view type that onCreateViewHolder switches on.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].msgType
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseChatHolder, position: Int) {
        // Reads the row at the holder's adapterPosition rather than the position argument.
        val chat = data[holder.adapterPosition]
        // Only the four bubble holders carry a time view. Tip rows skip the label entirely.
        if (holder is BaseChatWithTimeAndHeaderHolder) {
            holder.tvTime.visibility = if (chat.showTime) View.VISIBLE else View.GONE
            if (chat.showTime) {
                holder.tvTime.text = TimeUtil.formatTimeToFormat(chat.time)
            }
        }
        if (holder is SelfTextHolder) {
            // Type 2 is the value markMessageErrorByFlag sets.
            holder.tvStatus.visibility = if (chat.type == 2) View.VISIBLE else View.GONE
            holder.tvText.text = chat.data
            Glide.with(holder.itemView.context).load(selfImage).circleCrop()
                .placeholder(selfNormalIcon)
                .error(selfNormalIcon).into(holder.ivHeader)
        } else if (holder is SelfImageHolder) {
            holder.tvStatus.visibility = if (chat.type == 2) View.VISIBLE else View.GONE
            Glide.with(holder.itemView.context).load(chat.data)
                .placeholder(R.drawable.normal_empty)
                .error(R.drawable.normal_empty)
                .transform(GlideRoundTransform(10)).into(holder.ivPicture)
            // Opens a single-item media viewer on this message's image data.
            holder.ivPicture.setOnClickListener {
                MediaViewer.with(it.context)
                    .setDataList(mutableListOf(ViewerItem(1, chat.data)))
                    .setCurrent(0).show()
            }
            Glide.with(holder.itemView.context).load(selfImage).circleCrop()
                .placeholder(selfNormalIcon)
                .error(selfNormalIcon).into(holder.ivHeader)
        } else if (holder is OtherTextHolder) {
            // Shows the text with every #link# marker stripped. This plain text stays in place
            // unless the link branch below replaces it.
            holder.tvText.text = chat.data.replace("#link#", "")
            // Only userType 2 attaches a header click. The context is cast to FragmentActivity for
            // OtherUserInfoActivity.start.
            if(userType == 2){
                holder.ivHeader.setOnClickListener {
                    OtherUserInfoActivity.start(it.context as FragmentActivity,userAppKey = chat.appKey,atyTitle = nick)
                }
            }
            Glide.with(holder.itemView.context).load(otherImage).circleCrop()
                .placeholder(chatNormalIcon)
                .error(chatNormalIcon).into(holder.ivHeader)

            // Service messages may carry a clickable URL between two "#link#" markers
            if (userType == 4) {
                if (chat.data.contains("#link#")) {
                    val arrays = chat.data.split("#link#")
                    val spannable = SpannableStringBuilder()
                    // Splitting on #link# gives three parts only when the text holds exactly two
                    // markers. For example, "Tap #link#X#link# here" gives "Tap ", "X" and "
                    // here", and the middle part becomes the blue clickable span. Any other count
                    // keeps the stripped text.
                    if (arrays.isNotEmpty() && arrays.size == 3) {
                        spannable.append(SpannableString(arrays[0]))

                        val lastSpannable = SpannableString(arrays[1])
                        // Colours the span blue after the default link styling. On click, the
                        // span's own text is passed as the second argument to AtyWeb.start.
                        lastSpannable.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = Color.BLUE;
                            }

                            override fun onClick(p0: View) {
                                AtyWeb.start("", lastSpannable.toString())
                            }
                        }, 0, lastSpannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannable.append(lastSpannable)

                        spannable.append(SpannableString(arrays[2]))
                        // LinkMovementMethod is what lets the TextView deliver taps to the
                        // ClickableSpan.
                        holder.tvText.movementMethod = LinkMovementMethod.getInstance();
                        holder.tvText.text = spannable
                    }
                }
            }
        } else if (holder is OtherImageHolder) {
            Glide.with(holder.itemView.context).load(chat.data)
                .placeholder(R.drawable.normal_empty)
                .error(R.drawable.normal_empty)
                .transform(GlideRoundTransform(10)).into(holder.ivPicture)
            holder.ivPicture.setOnClickListener {
                MediaViewer.with(it.context)
                    .setDataList(mutableListOf(ViewerItem(1, chat.data)))
                    .setCurrent(0).show()
            }
            Glide.with(holder.itemView.context).load(otherImage).circleCrop()
                .placeholder(chatNormalIcon)
                .error(chatNormalIcon).into(holder.ivHeader)
            // Like text rows, image rows from the other side open the user info page only for
            // userType 2.
            if (userType == 2) {
                holder.ivHeader.setOnClickListener {
                    OtherUserInfoActivity.start(it.context as FragmentActivity,userAppKey = chat.appKey,atyTitle = nick)
                }
            }
        } else if (holder is TipTextHolder) {
            holder.tvTip.text = chat.data
        } else if (holder is IllegalTipTextHolder) {
            holder.tvTip.text = chat.data
        }
    }

    /**
     * Common parent so the adapter can return any row holder from one type.
     */
    open class BaseChatHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Parent for the four bubble holders. It supplies the time label and avatar views that
     * onBindViewHolder sets before the type-specific binding.
     */
    open class BaseChatWithTimeAndHeaderHolder(itemView: View) : BaseChatHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val ivHeader: ImageView = itemView.findViewById(R.id.ivIcon)
    }

    inner class SelfTextHolder(itemView: View) : BaseChatWithTimeAndHeaderHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.tvText)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }

    inner class OtherTextHolder(itemView: View) : BaseChatWithTimeAndHeaderHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.tvText)
    }

    inner class SelfImageHolder(itemView: View) : BaseChatWithTimeAndHeaderHolder(itemView) {
        val ivPicture: ImageView = itemView.findViewById(R.id.ivPicture)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }

    inner class OtherImageHolder(itemView: View) : BaseChatWithTimeAndHeaderHolder(itemView) {
        val ivPicture: ImageView = itemView.findViewById(R.id.ivPicture)
    }

    /**
     * Tip rows bind only their text, with no time label or avatar.
     */
    inner class TipTextHolder(itemView: View) : BaseChatHolder(itemView) {
        val tvTip: TextView = itemView.findViewById(R.id.tv_tip)
    }

    /**
     * Holds the fallback layout for unknown view types. Its text is bound the same way as
     * TipTextHolder.
     */
    inner class IllegalTipTextHolder(itemView: View) : BaseChatHolder(itemView) {
        val tvTip: TextView = itemView.findViewById(R.id.tv_tip)
    }
}
