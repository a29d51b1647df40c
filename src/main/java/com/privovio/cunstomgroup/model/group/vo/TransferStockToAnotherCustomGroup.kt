package com.privovio.cunstomgroup.model.group.vo

/**
 * Result of moving stock between groups, both as sent.
 */
data class TransferStockToAnotherCustomGroup(
    val isSuccessful: Boolean,
    val fromGroup: com.privovio.cunstomgroup.model.group.CustomGroupData,
    val toGroup: com.privovio.cunstomgroup.model.group.CustomGroupData
) {
    /** Same as [isSuccessful]. */
    val isTaskSuccess: Boolean
        get() = isSuccessful
}
