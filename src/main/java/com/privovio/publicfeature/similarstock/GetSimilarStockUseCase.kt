/*
 * Suspending contract that returns stocks similar to stockId, given count, as a Result.
 */
package com.privovio.publicfeature.similarstock

interface GetSimilarStockUseCase {

    suspend operator fun invoke(
        stockId: String,
        count: Int
    ): Result<List<SimilarStock>>
}
