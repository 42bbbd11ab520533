/*
 * Renders the mark list as a lazy column. Each item from dataList becomes a row drawn by the
 * fragment's MarkItem, then comes a footer chosen from the latest page, then bottom spacing.
 */
package com.melsatix.core.ui.sweetBeauty.mark

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.melsatix.core.bean.LoadData
import com.melsatix.core.ui.compose.common.LoadingFooter
import com.melsatix.core.ui.sweetBeauty.mark.bean.SweetBeautyMarkItem

internal class MarkListContent(
    private val scrollState: LazyListState,
    private val dataList: State<List<SweetBeautyMarkItem>?>,
    private val thisLoadData: State<LoadData<List<SweetBeautyMarkItem>>?>,
    private val fragment: MarkFragment
) {

    @Composable
    fun invoke() {
        LazyColumn(state = scrollState) {
            // A null list is treated as empty, which leaves only the footer and the spacing.
            val datasList = dataList.value ?: emptyList()
            items(count = datasList.size, itemContent = {
                val datalistItem = datasList[it]
                fragment.MarkItem(datalistItem)
            })
            val data = thisLoadData.value?.data
            // Null or empty data on the latest load shows the no-more footer, so an empty page stops
            // further paging.
            if (data.isNullOrEmpty()) {
                item(content = MarkFragmentListItems.noMoreFooter)
            } else {
                // 显示加载中尾部时加载下一页
                item {
                    LoadingFooter()
                    // LazyColumn composes this item only once it nears the viewport, so scrolling
                    // to the end of the list is what triggers the next-page request.
                    fragment.findSearchViewModel.getSweetBeautyMarkList(true)
                }
            }
            item(content = MarkFragmentListItems.bottomSpace)
        }
    }
}
