package com.privovio.discussblock.model.usecase.relatedstock

import com.privovio.discussblock.model.vo.Stock
import io.reactivex.Single

interface RelatedStockUseCase {
    /**
     * The stocks related to [stockId], the closest last.
     */
    operator fun invoke(stockId: String): Single<List<Stock>>
}
