/*
 * Shows the chat-user list. The view model's chatUsesList builds a ChatUserListAdapter on its
 * first emission and refreshes it with setData after that. Swipe-to-refresh, a true event-bus
 * option change and onResume all call queryChatUserList. Tapping a row clears its unread count and
 * opens ChatActivity, while the delete view asks for confirmation first. When pageState is 0, each
 * resume also re-subscribes to new-message events and sends a socket message of type 4.
 */
package com.melsatix.core.ui.message.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melsatix.core.R
import com.melsatix.core.bean.SendSocketMessage
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.db.ChatUserInfo
import com.melsatix.core.data.net.socket.OkhttpWebSocketClient
import com.melsatix.core.databinding.FragmentChatListBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.adapter.BaseBindingAdapter
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.viewmodel.ChatUserListViewModel
import org.jetbrains.anko.startActivity

class ChatUserListFragment : Fragment() {
    private lateinit var binding: FragmentChatListBinding
    private var chatUserListAdapter: BaseBindingAdapter<ChatUserInfo, *>? = null
    /**
     * NewInstanceFactory builds the view model with its no-argument constructor, scoped to this
     * fragment.
     */
    internal val chatUserListViewModel: ChatUserListViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChatListBinding.inflate(
            inflater
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This block runs on every resume while pageState is 0. For that reason the event key is
        // cleared before a new observer is added with the same view lifecycle owner.
        if (chatUserListViewModel.pageState == 0) {
            EventBus.instance.clearKey("receive_new_user_message", viewLifecycleOwner)
            EventBus.instance.with<String>("receive_new_user_message")
                .observe(viewLifecycleOwner, Observer {
                    chatUserListViewModel.getUserLabel(it)
                })
            chatUserListViewModel.queryChatUserList()
            OkhttpWebSocketClient.getInstance()
                .send(SendSocketMessage(4))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.srlRefresh.setColorSchemeResources(R.color.colorPrimary)
        binding.srlRefresh.setOnRefreshListener {
            chatUserListViewModel.queryChatUserList()
        }
        chatUserListViewModel.chatUserListRefreshing.observe(viewLifecycleOwner, Observer {
            // Only false is applied here, so this observer never turns the spinner on; the swipe
            // gesture does that itself.
            if (!it) {
                binding.srlRefresh.isRefreshing = it
            }
        })
        chatUserListViewModel.chatUsesList.observe(viewLifecycleOwner, Observer {

            // The adapter is built only while the list has none; later emissions replace its data
            // instead.
            if (binding.rvChat.adapter == null) {
                chatUserListAdapter = ChatUserListAdapter(it, { ada, data, position ->
                    data.newCount = 0
                    // The row is redrawn so it shows the zeroed count before the chat opens.
                    ada.notifyItemChanged(position)
                    chatUserListViewModel.removeNewNotice(data)
                    // Users with userType 1 open the chat with CommonInfo.serKey as the key, and
                    // all others with their own appKey.
                    requireActivity().startActivity<ChatActivity>(
                        "chat_name" to data.nick,
                        "chat_header" to data.showHeader,
                        "chat_key" to if (data.userType == 1) CommonInfo.serKey else data.appKey,
                        "user_type" to data.userType
                    )
                }, { adp, data, position ->
                    PopUtil.createTextDialog(
                        requireContext(),
                        content = "删除该聊天吗？",
                        btnContent = "删除"
                    ) { _, dialog ->
                        chatUserListViewModel.removeChatUser(data.appKey)
                        // The item is removed from both the view model and the adapter's list, at
                        // the position reported when delete was clicked.
                        adp.data.removeAt(position)
                        adp.notifyItemRemoved(position)
                        dialog.dismiss()
                    }.apply {
                        // This listener runs whether or not the delete was confirmed, so the row
                        // at that position is rebound in either case.
                        setOnDismissListener {
                            adp.notifyItemChanged(position)
                        }
                    }.show()
                })
                binding.rvChat.adapter = chatUserListAdapter
            } else {
                (binding.rvChat.adapter as ChatUserListAdapter).setData(it)
            }
        })
        // Only true reloads the list; false is ignored.
        EventBus.instance.with<Boolean>("event_open_mask_auto_option_changed")
            .observe(viewLifecycleOwner, Observer {
                if (it) {
                    chatUserListViewModel.queryChatUserList()
                }
            })
    }

    companion object {
        @JvmStatic
        fun newInstance() = ChatUserListFragment()
    }
}
