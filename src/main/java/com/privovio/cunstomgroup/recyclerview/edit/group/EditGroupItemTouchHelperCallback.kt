package com.privovio.cunstomgroup.recyclerview.edit.group

import com.privovio.cunstomgroup.recyclerview.IItemTouchListener
import com.privovio.cunstomgroup.recyclerview.ItemTouchHelperCallback
import com.privovio.cunstomgroup.stylesetting.edit.EditCustomGroupViewStyle

/**
 * Reorders the group list by dragging.
 */
class EditGroupItemTouchHelperCallback(
    dragDirections: Int,
    swipeDirections: Int,
    onItemTouchListener: IItemTouchListener,
    editGroupCellStyle: EditCustomGroupViewStyle.EditGroupCellStyle
) : ItemTouchHelperCallback(dragDirections, swipeDirections, onItemTouchListener, editGroupCellStyle.onMoveBackgroundColor)
