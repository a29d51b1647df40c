package com.privovio.cunstomgroup.model.group.vo

/**
 * Result of deleting a group.
 */
data class DeleteCustomGroup(
    val isSuccessful: Boolean,
    val docNo: String
) {
    /** Same as [isSuccessful]. */
    val isTaskSuccess: Boolean
        get() = isSuccessful
}
