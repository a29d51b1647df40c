package com.privovio.cunstomgroup.model.group.vo

/**
 * Result of removing stock from a group; [newGroup] is the group as sent.
 */
data class DeleteStockInCustomGroup(
    val isSuccessful: Boolean,
    val newGroup: com.privovio.cunstomgroup.model.group.CustomGroupData
) {
    /** Same as [isSuccessful]. */
    val isTaskSuccess: Boolean
        get() = isSuccessful
}
