package com.privovio.cunstomgroup.model.group.vo

/**
 * Result of renaming a group.
 */
data class RenameCustomGroup(
    val isSuccessful: Boolean,
    val docNo: String,
    val docName: String
) {
    /** Same as [isSuccessful]. */
    val isTaskSuccess: Boolean
        get() = isSuccessful
}
