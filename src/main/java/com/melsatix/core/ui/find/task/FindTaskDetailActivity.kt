/*
 * Shows one task, parsed from the "task" JSON extra, in a one-item FindTaskAdapter above its paged
 * reviews. init wires everything, then loads the first review page. Load more asks for later
 * pages, and vm.reviews feeds both kinds into the review adapter. vm.changed swaps in an updated
 * task. A like on a review refreshes only its row, while a like from the task adapter reloads the
 * reviews from the first page. The bottom button opens the FindTaskComment layer, whose results
 * reach vm.comment only while this screen is resumed.
 */
package com.melsatix.core.ui.find.task

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.melsatix.core.R
import com.melsatix.core.bean.FindTaskListItem
import com.melsatix.core.bean.LoadData
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.base.BaseActivity
import com.melsatix.core.ui.find.comment.FindTaskComment
import com.melsatix.core.ui.find.comment.FindTaskCommentAdapter
import com.melsatix.core.ui.find.fragment.FindTaskAdapter
import com.melsatix.core.viewmodel.FindTaskViewModel
import org.jetbrains.anko.startActivity

/**
 * A task with all its reviews. Others review it (a woman doing the task in its kind); its owner sees the
 * reviews of their own task.
 */
class FindTaskDetailActivity : BaseActivity() {

    private val vm: FindTaskViewModel by viewModels()
    private lateinit var task: FindTaskListItem

    override fun getLayoutId() = R.layout.activity_find_task_detail

    override fun activityTitle() = "任务详情"

    override fun init() {
        // The extra must hold JSON of a FindTaskListItem, as detail and myTask pass.
        task = Gson().fromJson(intent.getStringExtra("task"), FindTaskListItem::class.java)
        val mine = intent.getBooleanExtra("myTask", false)
        val taskAdapter = FindTaskAdapter(mutableListOf(task), mine) { _, _, review -> like(review) }
        findViewById<RecyclerView>(R.id.rvTask).adapter = taskAdapter
        // The row to refresh is the position the adapter reported at tap time.
        val reviewAdapter = FindTaskCommentAdapter(mutableListOf()) { index, _, _, review ->
            vm.like(review) { (findViewById<RecyclerView>(R.id.rvReview).adapter as FindTaskCommentAdapter).notifyItemChanged(index) }
        }
        reviewAdapter.loadMoreModule.setOnLoadMoreListener { vm.getReviews(task.id, true) }
        findViewById<RecyclerView>(R.id.rvReview).adapter = reviewAdapter
        // goneLoadMore false keeps the footer's end view, and maxCount 0 shows the whole first
        // page.
        vm.reviews.observe(this) { reviewAdapter.setLoadData(task.uid, it, false, 0) }
        vm.changed.observe(this) {
            // Storing the new task makes later review loads and comment taps use its id.
            task = it
            taskAdapter.setList(mutableListOf(it))
        }
        // As in FindTaskFragment, only a review made while this screen shows is sent from here.
        FindTaskComment.observe(this) { if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) vm.comment(it) }
        findViewById<TextView>(R.id.tvDoTask).apply {
            // Doing the task is offered only to a woman who is not the owner and has not yet
            // collected its red packet.
            val doTask = !mine && CommonInfo.isWoman() && !task.isGetMoney
            text = if (doTask) "做任务领红包" else "评论"
            visibility = if (mine) View.GONE else View.VISIBLE
            setOnClickListener {
                // Doing the task opens the layer in the task's own type; a plain review always
                // uses type 1.
                FindTaskComment.showCommentLayer(this@FindTaskDetailActivity, task.id, if (doTask) task.type else 1, isFromDoTask = doTask)
            }
        }
        vm.getReviews(task.id, false)
    }

    /**
     * Reloads the first review page rather than updating one row.
     */
    private fun like(review: FindTaskListItem.Review) = vm.like(review) { vm.getReviews(task.id, false) }

    companion object {
        fun detail(context: Context, json: String) = context.startActivity<FindTaskDetailActivity>("task" to json)

        /**
         * Opens the owner's view, in which the bottom button is hidden.
         */
        fun myTask(context: Context, json: String) =
            context.startActivity<FindTaskDetailActivity>("task" to json, "myTask" to true)
    }
}
