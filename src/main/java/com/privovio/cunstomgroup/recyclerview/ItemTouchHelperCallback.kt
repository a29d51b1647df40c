/*
 * Adapts ItemTouchHelper.SimpleCallback so that an IItemTouchListener reorders its rows while a
 * row is dragged and is told once, when the row is released, that the order is final. The moved
 * flag, shared by onMove and clearView, makes sure a drag that changed nothing gives no onItemDrop
 * call. Swiping does nothing.
 */
package com.privovio.cunstomgroup.recyclerview

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag to reorder: rows move only by their drag handle (long press is off), the dragged row takes
 * [onMoveBackgroundColor], and the list hears of the drop.
 */
open class ItemTouchHelperCallback(
    dragDirections: Int,
    swipeDirections: Int,
    private val onItemTouchListener: IItemTouchListener,
    private val onMoveBackgroundColor: Int
) : ItemTouchHelper.SimpleCallback(dragDirections, swipeDirections) {

    /**
     * Becomes true when any onItemMove of the current drag reports a change; clearView resets it.
     */
    private var moved = false

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // The OR keeps the flag set, so a later no-op move in the same drag does not clear an
        // earlier real one.
        moved = onItemTouchListener.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition) || moved
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, onMoveBackgroundColor))
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Removes the drag colour set in onSelectedChanged once the row is released.
        viewHolder.itemView.background = null
        if (moved) {
            moved = false
            onItemTouchListener.onItemDrop()
        }
    }
}
