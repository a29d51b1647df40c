/*
 * Maps the additional-information commodity model onto the use-case model field by field, changing
 * only the trade date's type.
 */
package com.privovio.publicfeature.indexcompilation.commodity

/**
 * 將[com.privovio.publicfeature.additionalinformation.indexcompilationcommodity.IndexCompilationCommodity]
 * 轉換成[IndexCompilationCommodity]
 */
fun com.privovio.publicfeature.additionalinformation.indexcompilationcommodity.IndexCompilationCommodity.toUseCaseCommodity(): IndexCompilationCommodity {
    // tradeDate is turned into text with toString, and settlementPrice becomes referencePrice.
    return IndexCompilationCommodity(
        id = commKey,
        name = commName,
        tradeDate = tradeDate.toString(),
        referencePrice = settlementPrice,
        openTimeMillis = openTime,
        closeTimeMillis = closeTime
    )
}
