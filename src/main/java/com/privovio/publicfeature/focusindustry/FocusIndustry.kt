package com.privovio.publicfeature.focusindustry

/**
 * 焦點類股
 */
data class FocusIndustry(
    val type: String,
    val index: Int,
    val timestamp: Long,
    val commKey: String,
    val indexCompilationType: IndexCompilationType?,
    val changeRange: Double,
    val transactionAmount: Double,
    val column1: Double,
    val column2: Double,
    val column3: Double,
    val focusStock1: String,
    val focusStock1Column: Double,
    val focusStock1Capital: Double,
    val focusStock2: String,
    val focusStock2Column: Double,
    val focusStock2Capital: Double,
)
