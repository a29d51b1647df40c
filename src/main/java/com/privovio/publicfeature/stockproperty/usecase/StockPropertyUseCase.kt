package com.privovio.publicfeature.stockproperty.usecase

/**
 * 股票屬性(ex:股票代碼, 股票名稱)
 */
interface StockPropertyUseCase {

    /**
     * 將傳入stockIds map成 stock名稱
     *
     * @param stockIds
     * @param defaultMapper 當 stockId 找不到相對應名稱，所要回傳預設值
     */
    suspend fun mapOrDefault(stockIds: List<String>, defaultMapper: (String) -> String): Result<List<StockProperty>>

    /**
     * 透過 [stockId] 搜尋對應之股票
     */
    suspend fun mapOrDefault(stockId: String, defaultName: String): Result<StockProperty>

    /**
     * 回傳所有的股票
     */
    suspend fun getAllStocks(): Result<List<StockProperty>>

}
