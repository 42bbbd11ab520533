package com.melsatix.core.ui.find.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.find.comment.FindTaskComment
import com.melsatix.core.ui.find.task.FindTaskDetailActivity
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.utilities.toJson
import com.melsatix.core.viewmodel.FindTaskViewModel
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * The list of find tasks (the user's own with [newInstance] mine): a tap opens the task, the owner's photo
 * their profile, the red packet the task to do, and 评论 the comment layer.
 */
class FindTaskFragment : SupportFragment() {

    private val vm: FindTaskViewModel by viewModels()
    private lateinit var refresh: SwipeRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_list, container, false).apply {
            findViewById<View>(R.id.commonToolbar).visibility = View.GONE
            refresh = findViewById(R.id.srlRefresh)
        }

    override fun lazyInit() {
        vm.mine = arguments?.getBoolean("mine") ?: false
        val list = requireView().findViewById<RecyclerView>(R.id.rvRecycle)
        val adapter = FindTaskAdapter(mutableListOf(), vm.mine) { position, _, review ->
            vm.like(review) { if (position >= 0) list.adapter?.notifyItemChanged(position) }
        }
        adapter.loadMoreModule.setOnLoadMoreListener { vm.getListData(true) }
        adapter.setOnItemChildClickListener { _, view, position ->
            val task = adapter.getItem(position)
            when (view.id) {
                R.id.iv_user_header -> OtherUserInfoActivity.start(requireActivity(), task.uid, gender = task.sex, atyTitle = task.nick)
                R.id.fl_package -> if (CommonInfo.isWoman() && !task.isGetMoney)
                    FindTaskComment.showCommentLayer(requireActivity(), task.id, task.type, isFromDoTask = true)
                R.id.tv_comment -> FindTaskComment.showCommentLayer(requireActivity(), task.id)
                else -> if (task.uid == CommonInfo.userInfo?.userId) FindTaskDetailActivity.myTask(requireContext(), task.toJson())
                else FindTaskDetailActivity.detail(requireContext(), task.toJson())
            }
        }
        list.adapter = adapter
        refresh.setOnRefreshListener { vm.getListData(false) }
        vm.dataList.observe(viewLifecycleOwner) {
            refresh.isRefreshing = false
            adapter.setLoadData(it)
        }
        vm.changed.observe(viewLifecycleOwner) { adapter.changeItem(TAG, it) }
        // Only a review made while this screen shows is its own: one made on another screen is
        // delivered again when this one starts, and is not sent twice.
        FindTaskComment.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) vm.comment(it)
        }
        vm.getListData(false)
    }

    override fun onVisible() {
        if (needRefreshList) {
            needRefreshList = false
            vm.getListData(false)
        }
    }

    override fun onInvisible() = Unit

    companion object {
        private const val TAG = "FindTaskFragment"
        private var needRefreshList = false

        /** Asks the list to load again the next time it shows, after a task was published. */
        fun setNeedRefreshList(need: Boolean) {
            needRefreshList = need
        }

        fun newInstance(mine: Boolean = false) = FindTaskFragment().apply { arguments = Bundle().apply { putBoolean("mine", mine) } }
    }
}
