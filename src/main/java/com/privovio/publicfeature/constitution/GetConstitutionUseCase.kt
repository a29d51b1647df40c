package com.privovio.publicfeature.constitution

/**
 * 取得個股體質資訊
 */
interface GetConstitutionUseCase {

    /**
     * 回傳個股體質資料
     *
     * @param stockIds 股票代號列表 eg: 1583 ETF:0050
     *
     * @return [Result]的包裝下的[List<StockConstitution>]
     */
    suspend fun getData(
        stockIds: List<String>
    ): Result<List<StockConstitution>>
}
