/*
 * Holds a trade record's type code, amount, cost figures, and optional actual and estimated fees.
 */
package com.privovio.inventorywebcrawler.domain.data

data class Commodity(
    val tradeType:Int,
    val amount:Long,
    val avgCostPrice:Double,
    val tradeTotalCost:Double,
    val fee: Double?,
    val estimatedFee:Double?,
)
