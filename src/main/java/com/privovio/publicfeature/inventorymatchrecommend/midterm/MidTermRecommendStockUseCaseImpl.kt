/*
 * Fetches one spreadsheet tab through GetGoogleSheetUseCase, with the stock-ID column as the
 * primary column, and turns each returned row map into a MidTermRecommendStock. The private
 * MidTermColumn enum gives both the column list sent with the request and the keys used to read
 * each returned row.
 */
package com.privovio.publicfeature.inventorymatchrecommend.midterm

import com.privovio.publicfeature.additionalinformation.googlesheet.GetGoogleSheetUseCase
import com.privovio.publicfeature.additionalinformation.googlesheet.GoogleSheetColumn

class MidTermRecommendStockUseCaseImpl(private val getGoogleSheetUseCase: GetGoogleSheetUseCase) :
    MidTermRecommendStockUseCase {

    companion object {
        private const val SpreadSheetId = "YOUR_SPREADSHEET_ID"
        private const val SheetName = "中期"
    }

    /**
     * A failed sheet fetch passes through unchanged, while mapCatching turns any exception thrown
     * while building stocks into a failed Result.
     */
    override suspend fun invoke(): Result<List<MidTermRecommendStock>> {
        return getGoogleSheetUseCase.invoke(
            sheetId = SpreadSheetId,
            sheetName = SheetName,
            primaryColumn = MidTermColumn.StockId,
            columns = MidTermColumn.values().toList()
        ).mapCatching {
            // A missing or unparsable cell never drops a row: text falls back to an empty string,
            // ratios to NaN, and rank, market value and duration to null, so a price-earnings cell
            // of "n/a" gives NaN.
            it.map { dataMap ->
                MidTermRecommendStock(
                    stockId = dataMap[MidTermColumn.StockId] ?: "",
                    stockName = dataMap[MidTermColumn.StockName] ?: "",
                    comprehensiveRank = dataMap[MidTermColumn.ComprehensiveRank]?.toIntOrNull(),
                    priceEarningRatio = dataMap[MidTermColumn.PriceEarningRatio]?.toDoubleOrNull()
                        ?: Double.NaN,
                    priceBookRatio = dataMap[MidTermColumn.PriceBookRatio]?.toDoubleOrNull()
                        ?: Double.NaN,
                    revenueGrowthRate5Year = dataMap[MidTermColumn.RevenueGrowthRate5Year]?.toDoubleOrNull()
                        ?: Double.NaN,
                    marketValue = dataMap[MidTermColumn.MarketValue]?.toLongOrNull(),
                    duration = dataMap[MidTermColumn.Duration]?.toIntOrNull()
                )
            }
        }
    }

    /**
     * Every constant is requested, so adding one here also widens the fetch.
     */
    private enum class MidTermColumn(override val columnName: String) : GoogleSheetColumn {
        StockId("A.股票代號"),
        StockName("B.股票名稱"),
        ComprehensiveRank("C.綜合排名"),
        PriceEarningRatio("D.本益比"),
        PriceBookRatio("E.股價淨值比"),
        RevenueGrowthRate5Year("F.營收5年成長率"),
        MarketValue("G.總市值(億)"),
        Duration("H.存續年度"),
    }
}
