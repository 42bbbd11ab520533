/*
 * Enables drag-to-reorder for a RecyclerView through ItemTouchHelper while keeping swiping off.
 * The canDrag flag decides whether a long press starts a drag. getMovementFlags permits dragging
 * in all four directions and no swipe directions. Each overlap during a drag is forwarded, as two
 * adapter positions, to onItemTouchCallbackListener, which must be set for any reordering to
 * happen.
 */
package com.fenletia.pillowloe.ui.adapter.touchhelper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemTouchHelpCallback : ItemTouchHelper.Callback() {

    /**
     * Read each time ItemTouchHelper checks for long-press drag, so changing it takes effect on
     * the next long press.
     */
    var canDrag = false

    override fun isLongPressDragEnabled(): Boolean {
        return canDrag
    }


    override fun isItemViewSwipeEnabled(): Boolean {
        return false // 左滑或右滑功能是否启用
    }


    /**
     * 在拖动之前告诉可拖动的方向.
     * @param recyclerView    父列表.
     * @param viewHolder      拖动的ViewHolder.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags = ItemTouchHelper.UP or // 我准备去视图容器的顶部.
            ItemTouchHelper.DOWN or // 我准备去视图容器的底部.
            ItemTouchHelper.LEFT or // 我准备去视图容器的左边.
            ItemTouchHelper.RIGHT
        // Passing 0 as the swipe flags gives every item no swipe direction.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
        // 不关心方向所以都不支持。
    }

    /**
     * 当拖动列表项与其他列表项重叠时调用.
     * @param recyclerView    父列表.
     * @param viewHolder      拖动的ViewHolder.
     * @param target          与你正在拖动的ViewHolder交互的ViewHolder.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // ItemTouchHelper reads a false return as "not moved", so with no listener attached
        // dragging never reorders anything.
        return if (onItemTouchCallbackListener == null) {
            false
        } else onItemTouchCallbackListener!!.onMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (onItemTouchCallbackListener != null) {
            onItemTouchCallbackListener!!.onSwiped(viewHolder.adapterPosition)
        }
    }


    var onItemTouchCallbackListener: OnItemTouchCallbackListener? = null

    /**
     * The implementer performs the actual data and adapter change; onMove should return true only
     * if it moved the item.
     */
    interface OnItemTouchCallbackListener {
        fun onSwiped(adapterPosition: Int)
        fun onMove(srcPosition: Int, targetPosition: Int): Boolean
    }
}
