/*
 * Loads the short-term sheet through GetGoogleSheetUseCase, requesting every ShortTermColumn, and
 * turns each returned row into a ShortTermRecommendStock. The private enum supplies the header
 * names that key each row map. Parsing runs inside mapCatching, so a failure from the sheet call
 * passes through unchanged and any exception thrown while mapping becomes a failed Result.
 */
package com.privovio.publicfeature.inventorymatchrecommend.shortterm

import com.privovio.publicfeature.additionalinformation.googlesheet.GetGoogleSheetUseCase
import com.privovio.publicfeature.additionalinformation.googlesheet.GoogleSheetColumn

class ShortTermRecommendStockUseCaseImpl(
    private val getGoogleSheetUseCase: GetGoogleSheetUseCase,
) : ShortTermRecommendStockUseCase {

    override suspend fun invoke(): Result<List<ShortTermRecommendStock>> {
        return getGoogleSheetUseCase.invoke(
            sheetId = "YOUR_SPREADSHEET_ID",
            sheetName = "短期",
            primaryColumn = ShortTermColumn.StockId,
            columns = ShortTermColumn.values().toList()
        ).mapCatching { rows ->
            rows.map { row ->
                val stockId = row[ShortTermColumn.StockId].orEmpty()
                // A missing id or name cell yields an empty string, not null.
                val stockName = row[ShortTermColumn.StockName].orEmpty()
                val comprehensiveRank = row[ShortTermColumn.ComprehensiveRank]?.toIntOrNull()
                // A missing or non-numeric amplitude becomes NaN rather than null, so callers must
                // test isNaN; for example "3.5" gives 3.5, while an absent cell gives NaN.
                val dayAmplitude = row[ShortTermColumn.DayAmplitude]?.toDoubleOrNull() ?: Double.NaN
                val weekAmplitude = row[ShortTermColumn.WeekAmplitude]?.toDoubleOrNull() ?: Double.NaN
                // Rank and volume stay null when the cell is absent or not a plain integer; for
                // example "1,200" gives null.
                val dayTradeVolume = row[ShortTermColumn.DayTradeVolume]?.toLongOrNull()

                ShortTermRecommendStock(
                    stockId = stockId,
                    stockName = stockName,
                    comprehensiveRank = comprehensiveRank,
                    dayAmplitude = dayAmplitude,
                    weekAmplitude = weekAmplitude,
                    dayTradeVolume = dayTradeVolume
                )
            }
        }
    }

    private enum class ShortTermColumn(override val columnName: String) : GoogleSheetColumn {
        StockId("A.股票代號"),
        StockName("B.股票名稱"),
        ComprehensiveRank("C.綜合排名"),
        DayAmplitude("D.日振幅(%)"),
        WeekAmplitude("E.周振幅(%)"),
        DayTradeVolume("F.當沖量")
    }
}
