/*
 * Lets a RecyclerView's items be dragged up, down, left or right by long press, with swiping
 * turned off, and passes each move to a listener as adapter positions. ItemTouchHelper calls
 * getMovementFlags, isLongPressDragEnabled and onMove. The callback keeps no list of its own, so
 * the listener decides whether a move is accepted. Dragging stays off until canDrag is set to
 * true.
 */
package com.melsatix.core.ui.adapter.touchhelper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * description ： RecyclerView的状态回调
 */

class ItemTouchHelpCallback : ItemTouchHelper.Callback() {

    //上下左右的移动
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        val swipeFlags = 0
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
    }

    /**
     * isLongPressDragEnabled reads this on each press, so changing it after attachment affects
     * later long presses.
     */
    var canDrag: Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun isLongPressDragEnabled(): Boolean {
        return canDrag
    }

    //当用户从Recycler视图中移除viewHolder时，会调用该方法。删除由viewHolder的 getAdapterPosition（）返回的位置处的项目
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound,
        // so the listener should check for it.
        onItemTouchCallbackListener?.onSwiped(viewHolder.adapterPosition)

    }

    var onItemTouchCallbackListener: OnItemTouchCallbackListener? = null


    /**
     * 当用户拖动项目时调用。从开始位置删除项目，在目标位置插入移动的项目。
     * 实现此方法时，必须显式管理有效的项放置。默认情况下，不会移动任何内容。
     *
     * @return  如果用户在视图中移动了项，则为真
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

        // With no listener set, the elvis operator gives false, so ItemTouchHelper treats the move
        // as rejected and does not call onMoved.
        return onItemTouchCallbackListener?.onMove(viewHolder.adapterPosition, target.adapterPosition)
            ?: false
    }

    interface OnItemTouchCallbackListener {
        fun onSwiped(adapterPosition: Int)

        fun onMove(srcPosition: Int, targetPosition: Int): Boolean
    }

}
