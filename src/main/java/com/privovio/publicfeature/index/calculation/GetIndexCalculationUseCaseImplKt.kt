/*
 * Maps an additional-information IndexCalculation into this package's IndexCalculation, copying
 * each field under a new name and defaulting the two nullable estimates.
 */
@file:JvmName("GetIndexCalculationUseCaseImplKt")

package com.privovio.publicfeature.index.calculation

/**
 * Missing estimated ratio or value becomes NaN.
 */
fun com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculation.toUseCaseCalculation(): IndexCalculation {
    // Renamed fields: commKey becomes id, floorQty and ceilQty become the limit-down and limit-up
    // counts, downQty and upQty become the fall and rise counts, changeRange becomes changeRatio,
    // and strikePrice becomes close.
    return IndexCalculation(
        id = this.commKey,
        totalAmount = this.totalTransactionAmount,
        amount = this.transactionAmount,
        index = this.index,
        hitLimitDownCompanyCount = this.floorQty,
        hitLimitUpCompanyCount = this.ceilQty,
        fallCompanyCount = this.downQty,
        riseCompanyCount = this.upQty,
        timeInMillis = this.timestamp,
        change = this.change,
        changeRatio = this.changeRange,
        close = this.strikePrice,
        low = this.low,
        high = this.high,
        open = this.open,
        estimatedRatio = this.estimatedRatio ?: Double.NaN,
        estimatedValue = this.estimatedValue ?: Double.NaN,
        averagePrice = this.averagePrice,
        minuteTickAveragePrice = this.minuteTickAveragePrice
    )
}
