package com.privovio.cunstomgroup.model.group.vo

/**
 * Result of adding stock to a group; [newGroupData] is the group as sent.
 */
data class AddStockInCustomGroup(
    val isSuccessful: Boolean,
    val newGroupData: com.privovio.cunstomgroup.model.group.CustomGroupData
) {
    /** Same as [isSuccessful]. */
    val isTaskSuccess: Boolean
        get() = isSuccessful
}
