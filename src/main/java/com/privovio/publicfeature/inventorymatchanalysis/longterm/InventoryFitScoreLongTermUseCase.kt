package com.privovio.publicfeature.inventorymatchanalysis.longterm

/**
 * Fetches long-term fit scores for the given commodity ids, wrapped in Result.
 */
interface InventoryFitScoreLongTermUseCase {
    /**
     * 取得庫存適配度長期分數
     * @param commodityIds 商品類別清單
     * @return out 回傳成功事件, failure 表示失敗事件
     */
    suspend operator fun invoke(commodityIds: List<String>): Result<List<InventoryFitScoreLongTerm>>
}
