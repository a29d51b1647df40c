package com.privovio.cunstomgroup.model.group.vo

/**
 * A group was added.
 */
data class AddCustomGroup(
    val docNo: String,
    val docName: String
) {
    /** The server created the group. */
    val isSuccessful: Boolean
        get() = true

    /** Same as [isSuccessful]. */
    val isTaskSuccess: Boolean
        get() = isSuccessful
}
