package com.privovio.chipkstockholder.model.stockholder

import kotlinx.coroutines.flow.Flow

/**
 * 用戶自訂的持股people count設定
 */
interface StockHolderRankingUseCase {

    /**
     * 提供用戶自訂的people count設定 flow
     */
    fun getStockHolderRankingMapFlow(): Flow<Map<String, StockHolderRanking>>

    /**
     * 設定用戶自訂的持股people count設定
     */
    suspend fun setRanking(ranking: StockHolderRanking)

    /**
     * 使用預設的人數設定
     *
     * @param commKey 公司代號
     * @return 預設的 StockHolderRanking
     */
    fun getDefaultStockHolderRanking(commKey: String): StockHolderRanking

    /**
     * 釋放IO執行緒
     */
    fun release()
}
