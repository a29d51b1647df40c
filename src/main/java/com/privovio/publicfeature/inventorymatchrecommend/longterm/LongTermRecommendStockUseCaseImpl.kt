/*
 * Loads the "長期" sheet through GetGoogleSheetUseCase, keyed on the StockId column, and maps each
 * returned row into a LongTermRecommendStock. A failed fetch is passed on with its original
 * exception, while a successful one is mapped row by row inside runCatching.
 */
package com.privovio.publicfeature.inventorymatchrecommend.longterm

import com.privovio.publicfeature.additionalinformation.googlesheet.GetGoogleSheetUseCase
import com.privovio.publicfeature.additionalinformation.googlesheet.GoogleSheetColumn

class LongTermRecommendStockUseCaseImpl(
    private val getGoogleSheetUseCase: GetGoogleSheetUseCase
) : LongTermRecommendStockUseCase {

    /**
     * Every constant is passed as a requested column, so adding one here also adds it to the
     * fetch.
     */
    private enum class LongTermColumn(override val columnName: String) : GoogleSheetColumn {
        StockId("A.股票代號"),
        StockName("B.股票名稱"),
        ComprehensiveRank("C.綜合排名"),
        ContinuousDividendYear("D.連續N"),
        YieldAverage("E.殖利率Avg"),
        YearVolatility("F.年波動率"),
        PriceEarningRatio("G.本益比")
    }

    override suspend fun invoke(): Result<List<LongTermRecommendStock>> {
        val result = getGoogleSheetUseCase.invoke(
            sheetId = "YOUR_GOOGLE_SHEET_ID",
            sheetName = "長期",
            primaryColumn = LongTermColumn.StockId,
            columns = LongTermColumn.values().toList()
        )
        return if (result.isSuccess) {
            // Any exception thrown while reading rows becomes a failed Result instead of escaping
            // the call.
            kotlin.runCatching {
                result.getOrThrow()
                    .map {
                        // A missing or unparsable cell becomes an empty string for text, null for
                        // the Int fields and NaN for the Double fields, so "abc" as volatility
                        // gives NaN.
                        LongTermRecommendStock(
                            stockId = it[LongTermColumn.StockId].orEmpty(),
                            stockName = it[LongTermColumn.StockName].orEmpty(),
                            comprehensiveRank = it[LongTermColumn.ComprehensiveRank]?.toIntOrNull(),
                            continuousDividendYear = it[LongTermColumn.ContinuousDividendYear]?.toIntOrNull(),
                            yieldAverage = it[LongTermColumn.YieldAverage]?.toDoubleOrNull()
                                ?: Double.NaN,
                            yearVolatility = it[LongTermColumn.YearVolatility]?.toDoubleOrNull()
                                ?: Double.NaN,
                            priceEarningRatio = it[LongTermColumn.PriceEarningRatio]?.toDoubleOrNull()
                                ?: Double.NaN
                        )
                    }
            }
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }
    }
}
