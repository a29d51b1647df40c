package com.privovio.publicfeature.inventorymatchanalysis.shortterm

/**
 * 查詢短期指標
 */
interface InventoryFitScoreShortTermUseCase {

    /**
     * input: commodityIds
     * output: InventoryFitScoreShortTerm
     */
    suspend operator fun invoke(commodityIds: List<String>): Result<List<InventoryFitScoreShortTerm>>
}
