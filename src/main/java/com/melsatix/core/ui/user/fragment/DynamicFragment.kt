/*
 * Shows a user's check-ins in a Compose LazyColumn fed by DynamicViewModel. lazyInit copies the
 * arguments into the view model, watches the first load for emptiness and starts it. The content
 * reads fullList and noMore from the view model's state, so it recomposes as pages arrive. The
 * next page is asked for by the footer item. A delete on one of the user's own items goes through
 * a confirm dialog and passes both the list index and the item id.
 */
package com.melsatix.core.ui.user.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.compose.common.LoadingFooter
import com.melsatix.core.ui.compose.common.NoMoreFooter
import com.melsatix.core.ui.sweetBeauty.mark.MarkHistoryItem
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.viewmodel.DynamicViewModel
import com.melsatix.core.viewmodel.DynamicViewModelFactory
import solbevel.solution.fragmentation_kt.SupportFragment

/**
 * A user's check-ins, as a list of [rvHeight] pixels (or its own height when 0); the user's own can be
 * deleted. When the user has none, "event_user_dynamic_empty" is posted with the uid.
 */
class DynamicFragment : SupportFragment() {

    private val dynamicViewModel by viewModels<DynamicViewModel> { DynamicViewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            val rvHeight = requireArguments().getInt("rvHeight")
            // Converts the pixel height to dp, for example 900 px at density 3 gives 300.dp.
            val height = rvHeight / resources.displayMetrics.density
            setContent {
                val list = dynamicViewModel.fullList.value
                // A height of 0 or less leaves the column unbounded in height.
                LazyColumn(if (rvHeight > 0) Modifier.fillMaxWidth().height(height.dp) else Modifier.fillMaxWidth()) {
                    itemsIndexed(list) { index, item ->
                        MarkHistoryItem(item, dynamicViewModel.areSelf) {
                            PopUtil.createNormalDialog(requireContext(), "是否删除这条动态") {
                                dynamicViewModel.delDynamic(index, item.id)
                            }.show()
                        }
                    }
                    // The trailing footer item drives paging: while more pages remain and the list
                    // has items, composing it shows LoadingFooter and calls getData(true). With an
                    // empty list, neither footer shows and no further load is started.
                    item {
                        if (dynamicViewModel.noMore.value) NoMoreFooter() else if (list.isNotEmpty()) {
                            LoadingFooter()
                            dynamicViewModel.getData(true)
                        }
                    }
                }
            }
        }

    override fun lazyInit() {
        val args = requireArguments()
        dynamicViewModel.apply {
            uid = args.getString("uid").orEmpty()
            // A blank id falls back to the uid.
            id = args.getString("id").orEmpty().ifBlank { uid }
            areSelf = args.getBoolean("areSelf")
            imageIcon = args.getString("image").orEmpty()
            nick = args.getString("nick").orEmpty()
            chatKey = args.getString("appKey").orEmpty()
        }
        // Only a first load (loadMore false) with null or empty data posts the empty event; an
        // empty later page does not.
        dynamicViewModel.dataList.observe(viewLifecycleOwner) {
            if (!it.loadMore && it.data.isNullOrEmpty())
                EventBus.getInstance().with<String>("event_user_dynamic_empty").value = dynamicViewModel.uid
        }
        dynamicViewModel.getData()
    }

    /**
     * Visibility changes need no work here; loading starts from lazyInit.
     */
    override fun onVisible() = Unit

    override fun onInvisible() = Unit

    companion object {
        fun newInstance(
            uid: String, areSelf: Boolean, image: String?, nick: String, id: String, appKey: String, rvHeight: Int
        ) = DynamicFragment().apply {
            // image may be null and is stored as it is; the fragment reads it back with orEmpty().
            arguments = bundleOf(
                "uid" to uid, "areSelf" to areSelf, "image" to image, "nick" to nick, "id" to id,
                "appKey" to appKey, "rvHeight" to rvHeight
            )
        }
    }
}
