/*
 * The messages tab: the list of conversations.
 */
package com.melsatix.core.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melsatix.core.R
import com.melsatix.core.ui.message.chat.ChatUserListFragment
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * Hosts ChatUserListFragment in a container built in code, and sets that child's view-model
 * pageState to follow this tab's visibility.
 */
class MessageFragment : SupportFragment() {

    companion object {
        fun newInstance() = MessageFragment()
    }

    /**
     * The container takes a resource id so that both the child transaction and findFragmentById
     * can locate it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.fl_message_list }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child is added only on first creation. After a state restore the fragment manager
        // re-adds it, so adding it again would stack a second list.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.fl_message_list, ChatUserListFragment.newInstance()).commit()
        }
    }

    override fun lazyInit() {}

    /**
     * Visible sets pageState to 0 and hidden sets 1. If no ChatUserListFragment is attached yet,
     * nothing is set.
     */
    override fun onVisible() {
        (childFragmentManager.findFragmentById(R.id.fl_message_list) as? ChatUserListFragment)?.chatUserListViewModel?.pageState = 0
    }

    override fun onInvisible() {
        (childFragmentManager.findFragmentById(R.id.fl_message_list) as? ChatUserListFragment)?.chatUserListViewModel?.pageState = 1
    }
}
