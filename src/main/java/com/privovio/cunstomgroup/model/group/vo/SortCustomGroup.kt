package com.privovio.cunstomgroup.model.group.vo

/**
 * Result of sorting the groups; [docNoList] is the order sent.
 */
data class SortCustomGroup(
    val isSuccessful: Boolean,
    val docNoList: List<String>
) {
    /** Same as [isSuccessful]. */
    val isTaskSuccess: Boolean
        get() = isSuccessful
}
