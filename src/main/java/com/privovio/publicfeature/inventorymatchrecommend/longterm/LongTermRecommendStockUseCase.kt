package com.privovio.publicfeature.inventorymatchrecommend.longterm

/**
 * To get long term recommend stock.
 */
interface LongTermRecommendStockUseCase {
    /**
     * Failures come back inside the Result, so callers check it.
     */
    suspend operator fun invoke(): Result<List<LongTermRecommendStock>>
}
