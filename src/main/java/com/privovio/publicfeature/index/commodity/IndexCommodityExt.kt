/*
 * Converts the upstream commodity model to this package's IndexCommodity, using commKey as id and
 * settlementPrice as referencePrice.
 */
package com.privovio.publicfeature.index.commodity

fun com.privovio.publicfeature.additionalinformation.indexcommodity.IndexCommodity.toUseCaseCommodity(): IndexCommodity {
    return IndexCommodity(
        id = this.commKey,
        name = this.commName,
        tradeDate = tradeDe.toString(),
        openTimeMillis = this.openTime,
        closeTimeMillis = this.closeTime,
        referencePrice = settlementPrice
    )
}
