// Stand-in server Google-sheet query: the recommend sheets (長期, 中期, 短期) of the inventory-match pages, computed from the data set.
package com.privovio.stubserver

import com.google.gson.JsonParser
import kotlin.math.sqrt

/**
 * Answers the market-data other-query of [SHEET_TYPE] (request value `{"SpreadsheetId":..,"SheetName":..}`):
 * the rows of the named sheet, each cell of the asked columns (named "A.股票代號" and so on), one row a
 * stock, in the sheet's 綜合排名 order. The stand-in has one workbook, whatever the spreadsheet id.
 */
class GoogleSheets(private val data: DataSet) {

    /** The rows of [columns] of the sheet [value] names, or null for an unknown sheet. */
    fun rows(value: String, columns: List<String>): List<List<String>>? {
        val sheetName = runCatching { JsonParser.parseString(value).asJsonObject["SheetName"]?.asString }.getOrNull() ?: return null
        val sheet = when (sheetName) {
            "長期" -> longTerm()
            "中期" -> midTerm()
            "短期" -> shortTerm()
            else -> return null
        }
        return sheet.map { row -> columns.map { column -> row[column.substringAfter('.')].orEmpty() } }
    }

    private fun stocks() = data.commodities.filter { it.isStock && data.daily[it.commKey] != null }

    private fun close(c: Commodity) = data.daily.getValue(c.commKey).last().close

    /** Ranks [rows] by [key] (the best first) into 綜合排名. */
    private fun ranked(rows: List<Map<String, String>>, key: (Map<String, String>) -> Double): List<Map<String, String>> =
        rows.sortedByDescending(key).mapIndexed { i, row -> row + ("綜合排名" to (i + 1).toString()) }

    /** 長期: years of dividends, the average cash yield at the last close, the yearly volatility, P/E; ranked by yield. */
    private fun longTerm() = ranked(stocks().map { c ->
        val closes = data.daily.getValue(c.commKey).map { it.close }
        val returns = closes.zipWithNext { a, b -> Math.log(b / a) }
        val mean = returns.average()
        mapOf(
            "股票代號" to c.commKey, "股票名稱" to c.name, "連續N" to c.dividends.size.toString(),
            "殖利率Avg" to num(c.dividends.map { it.second }.average() / close(c) * 100),
            "年波動率" to num(sqrt(returns.sumOf { (it - mean) * (it - mean) } / returns.size) * sqrt(252.0) * 100),
            "本益比" to num(close(c) / c.eps4q),
        )
    }) { it.getValue("殖利率Avg").toDouble() }

    /** 中期: P/E, P/B, market value (億, capital / NT$10 par × close), years of dividends; ranked by the lowest P/E. */
    private fun midTerm() = ranked(stocks().map { c ->
        mapOf(
            "股票代號" to c.commKey, "股票名稱" to c.name, "本益比" to num(close(c) / c.eps4q), "股價淨值比" to num(close(c) / c.bookValue),
            "總市值(億)" to Math.round(c.capitalMillion / 10 * close(c) / 100).toString(), "存續年度" to c.dividends.size.toString(),
        )
    }) { -it.getValue("本益比").toDouble() }

    /** 短期: the last day's and the last five days' amplitude (%) against the close before; ranked by the day's. */
    private fun shortTerm() = ranked(stocks().map { c ->
        val bars = data.daily.getValue(c.commKey)
        val last = bars.last()
        val week = bars.takeLast(5)
        mapOf(
            "股票代號" to c.commKey, "股票名稱" to c.name,
            "日振幅(%)" to num((last.high - last.low) / bars[bars.size - 2].close * 100),
            "周振幅(%)" to num((week.maxOf { it.high } - week.minOf { it.low }) / bars[bars.size - 6].close * 100),
        )
    }) { it.getValue("日振幅(%)").toDouble() }

    private fun num(x: Double): String = round2(x).let { if (it == Math.floor(it)) it.toLong().toString() else it.toString() }

    companion object {
        const val SHEET_TYPE = "TransferRow<TransferExcelSheetParam>"
    }
}
