/*
 * Returns the stocks related to a stock id, ordered by ascending correlation, with each one
 * reduced to its id and name.
 */
package com.privovio.discussblock.model.usecase.relatedstock

import com.privovio.discussblock.model.repository.relatedstock.RelatedStockRepository
import com.privovio.discussblock.model.vo.Stock

import io.reactivex.Single

class RelatedStockUseCaseImpl(
    private val repository: RelatedStockRepository
) : RelatedStockUseCase {
    override fun invoke(stockId: String): Single<List<Stock>> {
        return repository
            .getData(stockId = stockId)
            .map {
                // sortedBy is stable, so ties keep repository order. For example, correlations 0.9
                // then 0.2 yield the 0.2 stock first. Correlation is dropped after sorting.
                it
                    .sortedBy { info -> info.correlation }
                    .map { info -> Stock(info.stockId, info.stockName) }
            }
    }
}
