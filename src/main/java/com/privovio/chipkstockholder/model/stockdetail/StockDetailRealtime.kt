/*
 * Holds one realtime quote snapshot for a single stock; only commKey and subjectType are non-null.
 */
package com.privovio.chipkstockholder.model.stockdetail

import com.privovio.chipkstockholder.model.stock.SubjectType

/**
 * Every price, time and volume field may be null, so consumers must handle missing values.
 */
data class StockDetailRealtime(
    val commKey: String,
    val commName: String?,
    val dealPrice: Double?,
    val openPrice: Double?,
    val highestPrice: Double?,
    val lowestPrice: Double?,
    val change: Double?,
    val changeRate: Double?,
    val dealTime: Long?,
    val dealAmount: Int?,
    val totalAmount: Int?,
    val transactionType: Byte?,
    val limitUp: Double?,
    val limitDown: Double?,
    val subjectType: SubjectType,
    val refPrice: Double?
)
