package com.privovio.publicfeature.constitution

/**
 * 回傳個股體質資料
 *
 * @param stockId 股票代號 eg: 1583 ETF:0050
 *
 * @return [Result]的包裝下的[StockConstitution]
 */
suspend fun GetConstitutionUseCase.getData(
    stockId: String
): Result<StockConstitution> =
    getData(listOf(stockId)).mapCatching { it.single() }
