/*
 * Holds one Long total for each of four user operations.
 */
package com.privovio.chipkstockholder.model.inappreview

data class UserOperationTotal(
    val openApp: Long,
    val leaveStockDetail: Long,
    val rejectToReview: Long,
    val acceptToReview: Long
)
