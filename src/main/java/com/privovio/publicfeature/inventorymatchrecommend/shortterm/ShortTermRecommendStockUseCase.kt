/*
 * Contract for loading the short-term recommendation list, with failures wrapped in a Result.
 */
package com.privovio.publicfeature.inventorymatchrecommend.shortterm

interface ShortTermRecommendStockUseCase {
    suspend operator fun invoke(): Result<List<ShortTermRecommendStock>>
}
