/*
 * Adapters the lists share: a list of data-binding rows with load-more and an empty view (BRVAH), a plain
 * RecyclerView adapter of data-binding rows, and the pages of a ViewPager2 made of fragments.
 */
package com.melsatix.core.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

/** Binds each row's item to the layout's variable [variableId]. */
open class DataBindingAdapter<T, B : ViewDataBinding>(private val variableId: Int, layoutId: Int, data: MutableList<T>?) :
    BaseQuickAdapter<T, BaseDataBindingHolder<B>>(layoutId, data), LoadMoreModule {

    override fun convert(holder: BaseDataBindingHolder<B>, item: T) {
        holder.dataBinding?.apply {
            setVariable(variableId, item)
            executePendingBindings()
        }
    }

    /** Adds the page that came, and ends loading more when it was the last one. */
    fun setLoadData(page: Page<T>) {
        addData(page.data)
        if (page.noMore) loadMoreModule.loadMoreEnd() else loadMoreModule.loadMoreComplete()
    }

    /** One page of rows, and whether more follow. */
    interface Page<T> {
        val data: MutableList<T>
        val noMore: Boolean
    }
}

/** Binds data[position] to the layout's variable [variableId]. */
open class BaseBindingAdapter<T, B : ViewDataBinding>(data: MutableList<T>, private val layoutId: Int, private val variableId: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data = data
        private set

    class Holder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layoutId, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as Holder<B>).binding.apply {
            setVariable(variableId, data[position])
            executePendingBindings()
        }
    }

    override fun getItemCount() = data.size

    fun setData(list: MutableList<T>) {
        data = list
        notifyDataSetChanged()
    }
}

class FragmentAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) : FragmentStateAdapter(activity) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
