package com.melsatix.core.ui.sweetBeauty.roudmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.melsatix.core.AtyContainer
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.SwipeToRefreshAndLoadLayout
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.utilities.PopUtil
import solbevel.solution.fragmentation_kt.SupportFragment

class FgtSweatBeautyRoadmapHistory : SupportFragment() {

    companion object {
        fun newInstance(): FgtSweatBeautyRoadmapHistory {
            return FgtSweatBeautyRoadmapHistory()
        }
    }

    /**
     * The view model is scoped to this fragment, so its list lives as long as the fragment does.
     */
    val roadMapViewModel: RoadMapViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                TintStatusBar(
                    color = Color.White,
                    activity = requireActivity()
                ) {
                    // Back finishes the hosting activity rather than popping this fragment.
                    Scaffold(
                        topBar = {
                            WTopBar(
                                title = "行程攻略",
                                goBack = {
                                    requireActivity().finish()
                                },
                                navTitle = "添加行程",
                                navAction = {
                                    AtyContainer.start(FgtChooseRouteTime.newInstance())
                                }
                            )
                        },
                        backgroundColor = Color.White
                    ) {
                        Body()
                    }
                }

            }
        }

    override fun onVisible() {

    }

    override fun onInvisible() {

    }


    @Composable
    private fun Body() {

        Box(
            Modifier
                .fillMaxSize()
                .background(Color.White), contentAlignment = Alignment.TopStart) {
            // Pull-to-refresh passes false and load-more passes true as the second argument. With
            // no stored user, every fetch here still runs, with an empty uid.
            SwipeToRefreshAndLoadLayout(
                refresh = roadMapViewModel.refreshState.value,
                load = roadMapViewModel.loadState.value,
                refreshCall = {
                              roadMapViewModel.getListByUid(uid = CommonInfo.userInfo?.userId ?: "", false)
                },
                loadCall = {
                    roadMapViewModel.getListByUid(uid = CommonInfo.userInfo?.userId ?: "",true)
                }
            ) {
                // An empty list shows only EmptyPage, so the no-more row and bottom spacer appear
                // only when rows exist.
                if (roadMapViewModel.fullList.value.isEmpty()) {
                    EmptyPage()
                } else {
                    LazyColumn {
                        items(roadMapViewModel.fullList.value) {  it->
                            RoadmapHistoryItem(data = it,viewModel = roadMapViewModel, show = true
                            ) {
                                PopUtil.createNormalDialog(requireContext(),"是否删除这条行程") {
                                    // Deletion runs only after the dialog is confirmed, keyed by
                                    // the row's user.group.
                                    roadMapViewModel.delRoad(it.user.group)

                                }.show()
                            }
                        }
                        // The footer row appears only once noMore is set.
                        if(roadMapViewModel.noMore.value){
                            item {
                                RoundmapHistoryEmptyView {
                                    roadMapViewModel.getListByUid(uid = CommonInfo.userInfo?.userId ?: "")
                                }
                            }
                        }

                        // A fixed 65dp blank row always ends the list, after the footer too.
                        item {
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .height(65.dp))
                        }
                    }

                }
            }
        }

    }

    override fun lazyInit() {
        roadMapViewModel.getListByUid(CommonInfo.userInfo?.userId ?: "")
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when the list is still empty, so returning to this screen keeps the rows
        // already fetched instead of fetching again on every resume.
        if(roadMapViewModel.fullList.value.isNullOrEmpty()){
            roadMapViewModel.getListByUid(CommonInfo.userInfo?.userId ?: "")
        }
    }

}
