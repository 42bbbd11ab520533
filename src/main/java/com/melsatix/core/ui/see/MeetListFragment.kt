/*
 * Shows a refreshable, paged list of meet entries in a fragment whose sort order comes from its
 * arguments. On lazy init it subscribes the UI and then triggers the first refresh. Each list
 * emission builds the SeeAdapter once and afterwards only feeds it new data. Row buttons either
 * start an invitation through InvitationViewModel or request a chat through JoinRoadMapModel. A
 * successful invitation observed by position opens ChatActivity with a prefilled message.
 */
package com.melsatix.core.ui.see

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.melsatix.core.R
import com.melsatix.core.bean.RouteData
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.databinding.FragmentMeetListBinding
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.adapter.SeeAdapter
import com.melsatix.core.ui.base.BaseFragment
import com.melsatix.core.ui.message.chat.ChatActivity
import com.melsatix.core.ui.user.OtherUserInfoActivity
import com.melsatix.core.utilities.SupportUtil
import com.melsatix.core.utilities.TimeUtil
import com.melsatix.core.utilities.setStopFastClickListener
import com.melsatix.core.viewmodel.InvitationViewModel
import com.melsatix.core.viewmodel.MeetListViewModel
import com.melsatix.core.ui.sweetBeauty.roudmap.JoinRoadMapModel
import com.melsatix.core.viewmodel.InvitationViewModelFactory
import com.melsatix.core.viewmodel.MeetListViewModelFactory
import com.melsatix.core.viewmodel.SeeViewModelFactory
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

class MeetListFragment : BaseFragment<FragmentMeetListBinding>() {
    override fun getLayoutId() = R.layout.fragment_meet_list

    private val meetListViewModel: MeetListViewModel by viewModels {
        MeetListViewModelFactory()
    }

    override fun lazyInit() {
        super.lazyInit()
        // If arguments is null, the sort falls back to 2. A bundle without PARAM_SORT yields
        // getInt's default of 0 instead, so newInstance should always be used.
        meetListViewModel.setCurrentSort(arguments?.getInt(PARAM_SORT) ?: 2)
        binding.srlRefresh.setColorSchemeResources(R.color.colorAppText)
        // Observers are attached before doRefresh so the first dataList emission is not missed.
        subscribeUi()
        meetListViewModel.doRefresh()
    }

    private fun subscribeUi() {
        dealSee()
        dealInv()
        EventBus.getInstance().with<Boolean>("event_open_mask_auto_option_changed")
            .observe(viewLifecycleOwner, {
                if (it) {
                    meetListViewModel.doRefresh()
                }
            })
        // A settings change comes from outside the swipe gesture, so the spinner is switched on by
        // hand before reloading.
        EventBus.getInstance().with<Boolean>("match_setting_change")
            .observe(viewLifecycleOwner, {
                binding.srlRefresh.isRefreshing = true
                meetListViewModel.doRefresh()
            })
        binding.srlRefresh.setOnRefreshListener {
            // Other observers are told a pull-to-refresh happened, then this list reloads itself.
            EventBus.getInstance().with<Boolean>("event_meet_fragment_refresh_list")
                .postValue(true)
            meetListViewModel.doRefresh()
        }

        // Any emission, including a load-more page, hides the initial progress bar and stops the
        // swipe spinner.
        meetListViewModel.dataList.observe(viewLifecycleOwner, { listResult ->
            binding.pbLoading.visibility = View.GONE
            val rvRecycle = binding.rvRecycle
            binding.srlRefresh.isRefreshing = false
            // The adapter is built only on the first emission, so every listener below is
            // registered once. Later emissions reach the adapter only through setLoadData.
            if (rvRecycle.adapter != null) {
                val mainAdapter = rvRecycle.adapter as SeeAdapter
                mainAdapter.setLoadData(listResult)
            } else {
                val mainAdapter = SeeAdapter(listResult.data)
                rvRecycle.adapter = mainAdapter
                mainAdapter.setOnItemClickListener { _, _, position ->
                    OtherUserInfoActivity.start(
                        requireActivity(),
                        mainAdapter.data[position].id,
                        gender = mainAdapter.data[position].sex
                    )
                }
                mainAdapter.setEmptyView(R.layout.empty_data_with_btn)
                // The empty view's button opens match settings with the current city.
                mainAdapter.emptyLayout?.findViewById<View>(R.id.btnChangeMatch)?.setStopFastClickListener {
                    startActivity<MatchSettingActivity>("city" to CommonInfo.city)
                }
                mainAdapter.setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.tv_do -> {
                            mainAdapter.getItem(position).run {
                                // canJoin selects the path: joinable rows parse routeData and may
                                // invite, and other rows ask for a chat number using the row's id,
                                // appKey, nick and showUrl.
                                if (canJoin) {
                                    SupportUtil.mark(requireContext(), "home_apply")
                                    Gson().fromJson(routeData, RouteData::class.java)
                                        .also {
                                            // An invitation request is sent only when sign is 0.
                                            // Any other sign does nothing on tap.
                                            if (it.sign == 0) {
                                                invitationViewModel.catNumber(
                                                    requireActivity(),
                                                    isInv,
                                                    it.id,
                                                    typeDesc = typeDesc,
                                                    position = position
                                                )
                                            }
                                        }
                                } else {
                                    SupportUtil.mark(requireContext(), "home_chat")
                                    seeViewModel.getChatNumber(
                                        id, appKey, nick, showUrl
                                    )
                                }
                            }
                        }
                    }
                }
                // Loading more calls getListData(true), and that page returns through the same
                // dataList observer and setLoadData.
                mainAdapter.loadMoreModule.setOnLoadMoreListener { meetListViewModel.getListData(true) }
            }
        })
    }

    /**
     * Both are lazy delegates, so they are created on first access in dealSee, dealInv or a row
     * click, after the view lifecycle owner exists.
     */
    private val invitationViewModel: InvitationViewModel by viewModels { InvitationViewModelFactory() }
    private val seeViewModel: JoinRoadMapModel by viewModels { SeeViewModelFactory() }
    private fun dealSee() {
        // 打招呼
        JoinRoadMapModel.dealChat(requireActivity(), viewLifecycleOwner, seeViewModel)
    }

    private fun dealInv() {
        InvitationViewModel.dealInv(
            requireActivity(),
            viewLifecycleOwner,
            invitationViewModel
        )
        // The emitted value is an adapter position. It marks that row as entered, then reads the
        // same row's routeData.
        invitationViewModel.enterSuccessPos.observe(viewLifecycleOwner, {
            val mAdapter = binding.rvRecycle.adapter as SeeAdapter?
            mAdapter?.run {
                setEnterInv(it)
                val data = this.data[it]
                val toJson = Gson().fromJson(data.routeData, RouteData::class.java)
                // A type of 3 opens no chat. For other types, dataType 1 and 2 give fixed texts
                // built around msg, and any other value has TimeUtil build the text from time,
                // type, budget and msg.
                if (toJson.type != 3) {
                    val chatMessage = when (toJson.dataType) {
                        1 -> {
                            "我近期也要去${toJson.msg}出差，可否与你同行？"
                        }
                        2 -> {
                            "我近期也想去${toJson.msg}旅行，有机会可以一起哦！"
                        }
                        else -> {
                            TimeUtil.enterInvMessage(
                                toJson.time,
                                toJson.type,
                                toJson.budget,
                                toJson.msg
                            )
                        }
                    }
                    // The chat screen gets the row's nick, avatar URL, appKey and id, plus the
                    // prepared message.
                    requireActivity().startActivity<ChatActivity>(
                        "chat_name" to data.nick,
                        "chat_header" to data.showUrl,
                        "chat_key" to data.appKey,
                        "uid" to data.id,
                        "chatMessage" to chatMessage
                    )
                }
            }
        })

    }

    companion object {
        @JvmStatic
        fun newInstance(sort: Int) =
            MeetListFragment().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_SORT, sort)
                }
            }

        const val PARAM_SORT = "sort"
    }

}
