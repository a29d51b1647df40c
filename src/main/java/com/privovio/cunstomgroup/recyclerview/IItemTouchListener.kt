package com.privovio.cunstomgroup.recyclerview

/**
 * A list whose rows are dragged to a new place.
 */
interface IItemTouchListener {
    /** A row is being dragged from [fromPosition] over [toPosition]. */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /** The drag ended: the new order is final. */
    fun onItemDrop()
}
