/*
 * Binds each row of a paged task list: the poster's avatar and text, a task-type icon and label,
 * the red-packet state, the avatars of users who collected it, and a nested comment list. convert
 * runs on every bind and calls renderGetMoneyUser, which builds avatar views through
 * makeOneUserIv, sizes them with the shared ivLp and adds a closing label through addUserEndTv.
 * Pages arrive through setLoadData, which reports failure, appends a page, ends paging or replaces
 * the list. changeItem swaps one item matched by id and sends the list back through setLoadData.
 * Like taps inside a row's comments reach likeClick with the outer row position.
 */
package com.melsatix.core.ui.find.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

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
import com.melsatix.core.ui.adapter.scroll.scrollLastDy
import com.melsatix.core.ui.find.comment.FindTaskCommentAdapter
import com.melsatix.core.ui.find.task.FindTaskDetailActivity
import com.melsatix.core.ui.user.DynamicActivity
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.utilities.getNick
import com.melsatix.core.utilities.moneyTrans
import com.melsatix.core.utilities.setStopFastClickListener
import com.melsatix.core.utilities.toJson

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * likeClick receives the outer row's adapter position, the comment index within that row and the
 * tapped review. isMyTask is mutable and is read on each bind, both for the packet background and
 * for the status text.
 */
@Suppress("UNCHECKED_CAST")
class FindTaskAdapter(
    data: MutableList<FindTaskListItem>?,
    var isMyTask: Boolean = false,
    val likeClick: (Int, Int, FindTaskListItem.Review) -> Unit
) : BaseQuickAdapter<FindTaskListItem, BaseViewHolder>(R.layout.item_find_task, data),
    LoadMoreModule {
    companion object {
        /**
         * Sets the most avatars in the first row, the divisor for avatar width and the index where
         * the second row starts.
         */
        private const val stable = 8//一行8个
    }

    init {
        isUseEmpty = true

        loadMoreModule.loadMoreView = MeetYouLoadMoreView()
        loadMoreModule.isAutoLoadMore = true
        // When the first page does not fill the screen, load-more is not triggered.
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        // Registering these ids routes their taps to the host's item-child-click listener, not to
        // the row click.
        addChildClickViewIds(R.id.cl_root, R.id.iv_user_header, R.id.fl_package, R.id.tv_comment)
    }

    override fun convert(
        holder: BaseViewHolder,
        item: FindTaskListItem
    ) {
        // Writes into the bound item itself, so the changed getMoneyNetInt stays on it after this
        // bind.
        if (CommonInfo.isWoman() && isMyTask) {
            item.getMoneyNetInt = 1
        }
        renderGetMoneyUser(holder, item)
        val placeholderNet = CommonInfo.getHeaderPlaceholder(item.sex, true)
        val ivUserHeader = holder.getView<ImageView>(R.id.iv_user_header)
        Glide.with(ivUserHeader)
            .load(item.userHeader())
            .placeholder(placeholderNet)
            .error(placeholderNet)
            .transform(CircleCrop())
            .into(ivUserHeader)
        holder.getView<TextView>(R.id.tv_user_name).text = item.userNick().getNick()
        holder.getView<TextView>(R.id.tv_user_des).text = item.userDes()

        val ivType = holder.getView<ImageView>(R.id.iv_task_type)
        val tvType = holder.getView<TextView>(R.id.tv_task_type)
        // The first match wins: 2 is picture, 3 voice, 4 video and 5 date. Any other value,
        // including unknown ones, shows the text task.
        when (item.type) {
            2 -> {
                ivType.setImageResource(R.drawable.find_task_type_pic)
                tvType.text = "图片任务"
            }
            3 -> {
                ivType.setImageResource(R.drawable.find_task_type_voice)
                tvType.text = "语音任务"
            }
            4 -> {
                ivType.setImageResource(R.drawable.find_task_type_video)
                tvType.text = "视频任务"
            }
            5 -> {
                ivType.setImageResource(R.drawable.find_task_type_inv)
                tvType.text = "约会任务"
            }
            else -> {
                ivType.setImageResource(R.drawable.find_task_type_text)
                tvType.text = "文字任务"
            }
        }

        holder.getView<TextView>(R.id.tv_task_address).apply {
            // INVISIBLE keeps the view's space so the row layout does not shift. The text is set
            // even while it is hidden.
            visibility = if (item.isShowTaskLimitCity) View.VISIBLE else View.INVISIBLE
            text = "限${item.taskLimitCity}地区"
        }
        holder.getView<TextView>(R.id.tv_task_name).text = "“${item.content}”"

        val tvTaskBlock = holder.getView<TextView>(R.id.tv_task_block)
        tvTaskBlock.visibility = if (item.isBlocked) View.VISIBLE else View.GONE

        val flPackage = holder.getView<FrameLayout>(R.id.fl_package)
        val tvMoney = holder.getView<TextView>(R.id.tv_money)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        // The first true branch wins. The opened-packet background shows for a woman viewing her
        // own tasks, for a collected packet or for a dead packet. Only the else case gets the
        // unopened one.
        flPackage.setBackgroundResource(
            when {
                isMyTask && CommonInfo.isWoman() -> R.drawable.icon_find_task_package_yet
                item.isGetMoney -> R.drawable.icon_find_task_package_yet
                item.isPackageDeath -> R.drawable.icon_find_task_package_yet
                else -> R.drawable.icon_find_task_package

            }
        )
        tvMoney.text = "¥${item.money.moneyTrans()} 任务红包"
        // This order differs from the background: a man always sees "not collectable", whatever
        // the item's flags. Expiry and sold-out use isPackageOverTime and isPackageMoneyOut, not
        // isPackageDeath. Example: a woman, not on her own tasks, with isGetMoney false and
        // isPackageMoneyOut true, sees "红包已被领完".
        tvStatus.text = when {
            CommonInfo.isMan() -> "暂时不可领取"
            isMyTask && CommonInfo.isWoman() -> "我领取了该任务红包"
            item.isGetMoney -> "我领取了该任务红包"
            item.isPackageMoneyOut -> "任务红包已被领完"
            item.isPackageOverTime -> "任务红包已过期"
            else -> "任务红包待领取"
        }

        holder.getView<View>(R.id.tv_comment)
        val rvComment = holder.getView<RecyclerView>(R.id.rv_comment)
        // A new comment adapter is built on every bind. adapterPosition is read when the tap
        // happens, so it gives the row's current position, not the one at bind time.
        val findTaskCommentAdapter = FindTaskCommentAdapter(mutableListOf()) { index, _, _, reView ->
            likeClick(holder.adapterPosition, index, reView)
        }
        findTaskCommentAdapter.loadMoreModule.isAutoLoadMore = false
        // The nested list never loads more in place. The footer tap completes at once and opens
        // the task detail page with the item serialized to JSON.
        findTaskCommentAdapter.loadMoreModule.setOnLoadMoreListener {
            findTaskCommentAdapter.loadMoreModule.loadMoreComplete()
            FindTaskDetailActivity.detail(context, item.toJson())
        }
        findTaskCommentAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val review = (baseQuickAdapter as FindTaskCommentAdapter).getItem(position)
        }
        findTaskCommentAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val review = (baseQuickAdapter as FindTaskCommentAdapter).getItem(position)
            // The task owner opens the own-task page and everyone else opens the detail page. With
            // no user info the ids never match, so the detail page opens.
            if (CommonInfo.userInfo?.userId == item.uid) {
                FindTaskDetailActivity.myTask(context, item.toJson())
            } else {
                FindTaskDetailActivity.detail(context, item.toJson())
            }
        }
        rvComment.adapter = findTaskCommentAdapter
        // All reviews are handed over in one non-load-more load.
        findTaskCommentAdapter.setLoadData(
            item.uid,
            LoadData(false, item.review.toMutableList(), 0),
            true,
            3,
        )
        // With three reviews or fewer, the footer that leads to the detail page is hidden.
        if (item.review.size <= 3) {
            findTaskCommentAdapter.goneLoadMoreView()
        }
    }

    private fun renderGetMoneyUser(
        holder: BaseViewHolder,
        data: FindTaskListItem
    ) {
        // Hides both rows and returns before the views are cleared or filled.
        if (data.getMoneyUser.isEmpty()) {
            // recycled holders may still show the previous item's users
            holder.getView<HorizontalScrollView>(R.id.hsc).visibility = View.GONE
            holder.getView<HorizontalScrollView>(R.id.hsc2).visibility = View.GONE
            return
        }


        val hsc = holder.getView<HorizontalScrollView>(R.id.hsc)
        val hsc2 = holder.getView<HorizontalScrollView>(R.id.hsc2)
        val ll = holder.getView<LinearLayout>(R.id.ll_people)
        val ll2 = holder.getView<LinearLayout>(R.id.ll_people_2)
        // Both rows are cleared first, so avatars added for a recycled holder's earlier item are
        // not kept.
        ll.removeAllViews()
        ll2.removeAllViews()
        hsc.visibility = if (data.getMoneyUser.isEmpty()) View.GONE else View.VISIBLE
        // The second row shows only when there are more than stable users.
        hsc2.visibility = if (data.getMoneyUser.size <= stable) View.GONE else View.VISIBLE
        // Example with 5 users: all 5 go into ll, then the label. With 12 users, ll gets the first
        // 8 and the label is not added to it.
        if (data.getMoneyUser.size <= stable) {
            data.getMoneyUser.forEach {
                ll.addView(makeOneUserIv(it), ivLp)
            }
            addUserEndTv(ll)
        } else {
            data.getMoneyUser.take(stable).forEach {
                ll.addView(makeOneUserIv(it), ivLp)
            }
        }
        // The second row holds at most two avatars, at indexes stable and stable + 1. So 12 users
        // show 8 + 2 and the rest are not drawn. With 9 users, ll2 gets one avatar.
        if (data.getMoneyUser.size == stable + 1) {
            ll2.addView(makeOneUserIv(data.getMoneyUser[stable]), ivLp)
        } else if (data.getMoneyUser.size > stable + 1) {
            ll2.addView(
                makeOneUserIv(data.getMoneyUser[stable]),
                ivLp
            )
            ll2.addView(makeOneUserIv(data.getMoneyUser[stable + 1]), ivLp)
        }

        // The label is always added to ll2. When there are stable users or fewer, it sits in the
        // hidden second row.
        addUserEndTv(ll2)
    }

    /**
     * Builds one circular avatar for one collecting user. Tapping the current user's own avatar
     * opens DynamicActivity and returns early. Any other tap casts context to FragmentActivity,
     * which throws if the adapter's context is not one.
     */
    private fun makeOneUserIv(user: FindTaskListItem.GetMoneyUser): ImageView {
        val iv = ImageView(context)
        iv.layoutParams = ivLp
        val placeholderNet = CommonInfo.getHeaderPlaceholder(user.sex, true)
        Glide.with(iv)
            .load(user.header())
            .placeholder(placeholderNet)
            .error(placeholderNet)
            .transform(CircleCrop())
            .into(iv)
        iv.setStopFastClickListener {
            if (user.uid == CommonInfo.userInfo?.userId) {
                context.startActivity<DynamicActivity>()
                return@setStopFastClickListener
            }

            OtherUserInfoActivity.start(
                context as FragmentActivity,
                user.uid,
                gender = user.sex,
                atyTitle = user.nick
            )
        }
        return iv
    }

    /**
     * The label goes at the row's end with a 10dp end margin, matching the avatars' spacing.
     */
    private fun addUserEndTv(ll: LinearLayout) {
        ll.addView(TextView(context).apply {
            text = "领取了红包"
            setTextColor(Color.BLACK)
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            marginEnd = context.dip(10)
        })
    }

    /**
     * Computed once on first use: screen width minus 100dp, split across stable slots with integer
     * division. Example: 1080px wide at density 3 gives (1080 − 300) / 8 = 97px.
     */
    private val oneUserHeaderSize by lazy {
        (context.resources.displayMetrics.widthPixels - context.dip(100)) / stable
    }

    /**
     * Built lazily once, then the same params object is passed to every avatar view.
     */
    private val ivLp by lazy {
        LinearLayout.LayoutParams(oneUserHeaderSize, oneUserHeaderSize).apply {
            gravity = Gravity.CENTER
            marginEnd = context.dip(10)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    /**
     * loadState 1 marks load-more as failed and leaves the data as it was. A load-more result
     * first completes the loading state. An empty page then ends paging, with goneLoadMore
     * choosing whether the footer hides; otherwise the page is appended. Any other load replaces
     * the list. In the load-more branch data must be non-null, or !! throws.
     */
    fun setLoadData(loadData: LoadData<MutableList<FindTaskListItem>>, goneLoadMore: Boolean = false) {
        if (loadData.loadState == 1) {
            loadMoreModule.loadMoreFail()
            return
        }
        if (loadData.loadMore) {
            loadMoreModule.loadMoreComplete()
            if (loadData.data!!.size == 0) {
                loadMoreModule.loadMoreEnd(goneLoadMore)
                return
            }
            addData(loadData.data!!)
        } else {
            setList(loadData.data)
        }
    }

    /**
     * Replaces the item that has the same id at its old index, resubmits the list as a refresh and
     * then calls scrollLastDy with keyStr. If no id matches, indexOf gives -1 and removeAt throws.
     * The catch only prints it, so nothing changes and no scroll happens.
     */
    fun changeItem(
        keyStr: String,
        change: FindTaskListItem,
    ) {
        try {
            data.apply {
                val item = find {
                    it.id == change.id
                }
                val indexOf = indexOf(item)
                removeAt(indexOf)
                add(indexOf, change)
                setLoadData(LoadData(false, this))
                scrollLastDy(recyclerView, keyStr)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
