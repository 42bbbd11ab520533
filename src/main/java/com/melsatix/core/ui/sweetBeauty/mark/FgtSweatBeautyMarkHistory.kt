package com.melsatix.core.ui.sweetBeauty.mark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.melsatix.core.bean.DynamicItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.compose.common.EmptyPage
import com.melsatix.core.ui.compose.common.SwipeToRefreshAndLoadLayout
import com.melsatix.core.ui.compose.common.TintStatusBar
import com.melsatix.core.ui.compose.common.WTopBar
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.viewmodel.DynamicViewModel
import com.melsatix.core.viewmodel.DynamicViewModelFactory
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * 打卡足迹列表
 */
class FgtSweatBeautyMarkHistory : SupportFragment() {

    val dynamicViewModel by viewModels<DynamicViewModel> {
        DynamicViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The back button finishes the whole host activity instead of popping only this
                // fragment.
                TintStatusBar(color = Color.White, activity = requireActivity()) {
                    Scaffold(
                        topBar = {
                            WTopBar(
                                title = "打卡足迹",
                                onBackClick = { requireActivity().finish() }
                            )
                        },
                        backgroundColor = Color.White
                    ) {
                        Body()
                    }
                }
            }
        }
    }

    @Composable
    fun Body() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            SwipeToRefreshAndLoadLayout(
                dynamicViewModel.refreshState.value,
                dynamicViewModel.loadState.value,
                onRefresh = { dynamicViewModel.getData(false) },
                onLoad = { dynamicViewModel.getData(true) }
            ) {
                // EmptyPage stays inside the swipe layout, so pull-to-refresh still works when the
                // list is empty.
                if (dynamicViewModel.fullList.value.isEmpty()) {
                    EmptyPage()
                } else {
                    LazyColumn {
                        itemsIndexed(dynamicViewModel.fullList.value) { index, it: DynamicItem ->
                            MarkHistoryItem(
                                it,
                                true,
                                onDelete = {
                                    PopUtil.createNormalDialog(
                                        requireContext(),
                                        "是否删除这条动态"
                                    ) {
                                        // The index and item are captured when this row is
                                        // composed, and the dialog's confirm action uses them
                                        // later. Deletion therefore targets the position the item
                                        // held at that point.
                                        dynamicViewModel.delDynamic(index, it.id.toString())
                                    }.show()
                                }
                            )
                        }

                        // The end-of-list row appears only once noMore is set. The spacer below is
                        // always the last item.
                        if (dynamicViewModel.noMore.value) {
                            item {
                                NoMoreItem()
                            }
                        }
                        item { Spacer(modifier = Modifier.height(10.dp)) }
                    }
                }
            }
        }
    }

    /**
     * The first load happens here rather than in onCreateView. onVisible is empty, so returning to
     * this page does not reload the list.
     */
    override fun lazyInit() {
        // setId runs before getData so the first request uses this id. If no user info is loaded,
        // an empty string is passed instead.
        dynamicViewModel.setId(CommonInfo.userInfo?.userId ?: "")
        dynamicViewModel.getData()
    }

    override fun onVisible() {

    }

    override fun onInvisible() {
    }

    companion object {
        fun newInstance() = FgtSweatBeautyMarkHistory()
    }
}
