package com.privovio.cunstomgroup.model.group.vo

/**
 * Result of sorting a group's stock; [newGroupData] is the group as sent.
 */
data class SortStockInCustomGroup(
    val isSuccessful: Boolean,
    val newGroupData: com.privovio.cunstomgroup.model.group.CustomGroupData
) {
    /** Same as [isSuccessful]. */
    val isTaskSuccess: Boolean
        get() = isSuccessful
}
