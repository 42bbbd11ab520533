/*
 * Shows the user's block list in a RecyclerView, fed by BlackListViewModel, which is also handed
 * to the base activity as its loading view model. The first data emission builds the adapter,
 * empty view and load-more hook, and later emissions go to setLoadData. Tapping an item's cancel
 * view asks the view model to delete it. On success, that item's appKey is dropped from the
 * "black_list" string set in shared preferences and the row is removed.
 */
package com.melsatix.core.ui.other

import android.content.SharedPreferences
import androidx.activity.viewModels
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.melsatix.core.R
import com.melsatix.core.bean.BlackItem
import com.melsatix.core.databinding.ActivityBlackListBinding
import com.melsatix.core.databinding.ItemBlackListBinding
import com.melsatix.core.ui.adapter.DataBindingAdapter
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.base.BaseStatusViewBindingActivity
import com.melsatix.core.viewmodel.BlackListViewModel

class BlackListActivity : BaseStatusViewBindingActivity<ActivityBlackListBinding>() {
    override val layoutId: Int
        get() = R.layout.activity_black_list
    val blackListViewModel: BlackListViewModel by viewModels()
   lateinit var dataBindingAdapter: DataBindingAdapter<BlackItem,ItemBlackListBinding>
    override fun onBindAfter() {
    }

    override fun subscribeUI() {
        val shared: SharedPreferences = getSharedPreferences("meet_you_sp", 0)
        // The emitted value is the adapter position given to delBlack, so the appKey has to be
        // read from the data list before removeAt shifts the rows.
        blackListViewModel.delSuccess.observe(this){
            // Copy the stored set: the instance returned by getStringSet must not be modified
            val mutableSet = HashSet(shared.getStringSet("black_list", HashSet())!!)
            mutableSet.remove(dataBindingAdapter.data[it].appKey)
            // commit writes synchronously, so the stored set is updated before the row disappears.
            shared.edit().putStringSet("black_list", mutableSet).commit()
            dataBindingAdapter.removeAt(it)
        }
        blackListViewModel.data.observe(this){
            if(binding.rvBlack.adapter == null){
                dataBindingAdapter = object : DataBindingAdapter<BlackItem, ItemBlackListBinding>(5, R.layout.item_black_list, it.data){
                    init {
                        isUseEmpty = true
                    }
                    override fun convert(
                        holder: BaseDataBindingHolder<ItemBlackListBinding>,
                        item: BlackItem
                    ) {
                        super.convert(holder, item)
                            holder.dataBinding?.tvCancel?.setOnClickListener {
                                // adapterPosition is read when the view is tapped, not when it is
                                // bound, so earlier removals do not leave it pointing at another
                                // row.
                                blackListViewModel.delBlack(item.id,holder.adapterPosition)
                            }
                    }
                }
                binding.rvBlack.adapter = dataBindingAdapter
                dataBindingAdapter.setEmptyView(R.layout.black_list_empty_view)
                dataBindingAdapter.loadMoreModule.setOnLoadMoreListener {
                    // The results come back through the data observer, which finds the adapter
                    // already set and passes them to setLoadData.
                    blackListViewModel.getBlackList(true)
                }
            } else {
                (binding.rvBlack.adapter as DataBindingAdapter<BlackItem, ItemBlackListBinding>).setLoadData(it)
            }
        }
    }

    override fun onLoad(): BaseLoadingViewModel {
        return blackListViewModel
    }

    override fun activityTitle(): String {
        return "黑名单"
    }

}
