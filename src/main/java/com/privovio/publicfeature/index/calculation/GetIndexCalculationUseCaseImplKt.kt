@file:JvmName("GetIndexCalculationUseCaseImplKt")

package com.privovio.publicfeature.index.calculation

/**
 * Missing estimated ratio or value becomes NaN.
 */
fun com.privovio.publicfeature.additionalinformation.indexcalculation.IndexCalculation.toUseCaseCalculation(): IndexCalculation {
    // Every field is copied as is, except that a null estimatedRatio or estimatedValue becomes
    // NaN. Test these with isNaN(), because NaN == NaN is false.
    return IndexCalculation(
        commKey = this.commKey,
        totalTransactionAmount = this.totalTransactionAmount,
        transactionAmount = this.transactionAmount,
        index = this.index,
        floorQty = this.floorQty,
        ceilQty = this.ceilQty,
        downQty = this.downQty,
        upQty = this.upQty,
        timestamp = this.timestamp,
        change = this.change,
        changeRange = this.changeRange,
        strikePrice = this.strikePrice,
        low = this.low,
        high = this.high,
        open = this.open,
        estimatedRatio = this.estimatedRatio ?: Double.NaN,
        estimatedValue = this.estimatedValue ?: Double.NaN,
        averagePrice = this.averagePrice,
        minuteTickAveragePrice = this.minuteTickAveragePrice
    )
}
