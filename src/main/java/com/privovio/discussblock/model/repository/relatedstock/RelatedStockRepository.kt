package com.privovio.discussblock.model.repository.relatedstock

import io.reactivex.Single

interface RelatedStockRepository {
    /**
     * The stocks related to [stockId].
     */
    fun getData(stockId: String): Single<List<RepositoryRelatedStock>>
}
