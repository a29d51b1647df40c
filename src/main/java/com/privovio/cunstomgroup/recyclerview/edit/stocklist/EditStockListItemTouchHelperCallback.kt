package com.privovio.cunstomgroup.recyclerview.edit.stocklist

import com.privovio.cunstomgroup.recyclerview.IItemTouchListener
import com.privovio.cunstomgroup.recyclerview.ItemTouchHelperCallback
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle

/**
 * Reorders a group's stock by dragging.
 */
class EditStockListItemTouchHelperCallback(
    dragDirections: Int,
    swipeDirection: Int,
    onItemTouchListener: IItemTouchListener,
    editStockCellStyle: EditCustomGroupViewStyle.EditStockCellStyle
) : ItemTouchHelperCallback(dragDirections, swipeDirection, onItemTouchListener, editStockCellStyle.onMoveBackgroundColor)
