// Stand-in server after-market tables of the market-data features (valuation, stock rates, stock properties, futures and options positions), computed from the data set.
package com.privovio.stubserver

import com.google.gson.JsonParser
import java.io.File
import kotlin.math.sqrt

/**
 * The feature tables by number, each computed from [data]: the stock-property lists, the
 * valuation inputs, the stock rates and the index futures-and-options positions.
 */
class PublicFeatureDtno(private val data: DataSet) {

    val tables: Map<Long, (Map<String, String>) -> DtnoTable?> = mapOf(
        STOCK_PROPERTY_LIST to { _ -> stockPropertyList() },
        OTHER_STOCKS to { _ -> otherStocks() },
        VALUATION to { _ -> valuation() },
        ROE_EPS_EXCLUDED to { _ -> DtnoTable(listOf("股票代號", "股票名稱"), stocks().filter { it.industry == FINANCE }.map { listOf(it.commKey, it.name) }) },
        STOCK_RATE to { _ -> stockRate() },
        FUTURES_OPTION to { p -> futuresOption(p) },
    )

    private fun stocks() = data.commodities.filter { it.isStock }

    /** 股票性質: 1 a listed (上市) stock, 2 an OTC (上櫃) one; the ETF (5) and ETN (2135) lists are empty here. */
    private fun stockPropertyList() = DtnoTable(
        listOf("股票代號", "股票名稱", "股票性質"),
        stocks().mapNotNull { c -> MARKET_PROPERTY[c.market]?.let { listOf(c.commKey, c.name, it) } },
    )

    /** The stocks that are neither listed nor OTC (none in this data set). */
    private fun otherStocks() = DtnoTable(
        listOf("股票代號", "股票名稱"),
        stocks().filter { it.market !in MARKET_PROPERTY }.map { listOf(it.commKey, it.name) },
    )

    /**
     * Per stock: EPS of the last four quarters (no estimate of next year), net profit and equity from
     * EPS, book value and the shares (capital / NT$10 par), the high and low price-to-book of the daily
     * bars, the last cash dividend with the mean and standard deviation of the dividend years, and the
     * years of dividends as the years of existence. What the data set does not tell stays blank.
     */
    private fun valuation(): DtnoTable {
        val titles = listOf(
            "股票代號", "股票名稱", "存續年度", "機構估稅後EPS(元)", "明年機構估稅後EPS", "機構估年稅後純益(百萬)",
            "明年機構估稅後純益(百萬)", "母公司業主權益(千)", "每股淨值(元)", "最高股價淨值比", "最低股價淨值比", "現金股利合計(元)",
            "現金股利合計(元)1", "現金股利合計(元)2", "歸屬於母公司\u2013稅後權益報酬率(%)", "歸屬於母公司\u2013稅後權益報酬率(%)1",
            "每股稅後盈餘(元)", "每股稅後盈餘(元)1", "每股淨值(元)1", "每股淨值(元)2",
        )
        val rows = stocks().map { c ->
            val sharesMillion = c.capitalMillion / 10
            val closes = data.daily[c.commKey].orEmpty().map { it.close }
            val dividends = c.dividends.sortedBy { it.first }.map { it.second }
            listOf(
                c.commKey, c.name, dividends.size.toString(), num(c.eps4q), "", Math.round(c.eps4q * sharesMillion).toString(),
                "", Math.round(c.bookValue * sharesMillion * 1000).toString(), num(c.bookValue),
                closes.maxOrNull()?.let { num(it / c.bookValue) }.orEmpty(), closes.minOrNull()?.let { num(it / c.bookValue) }.orEmpty(),
                dividends.lastOrNull()?.let(::num).orEmpty(), num(dividends.average()), num(sd(dividends)),
            ) + List(6) { "" }
        }
        return DtnoTable(titles, rows)
    }

    /**
     * Per stock: the cash yield of the last dividend at the last close, the monthly revenue's year-on-year
     * growth of the calendar table (blank where it has none), and 季線上 ("Y" when the last close is at or
     * above the 60-day average, blank otherwise).
     */
    private fun stockRate(): DtnoTable {
        val revenue = data.calendar[REVENUE_CALENDAR]
        val growth = revenue?.title?.indexOf("單月合併營收年增率") ?: -1
        val rows = stocks().mapNotNull { c ->
            val bars = data.daily[c.commKey] ?: return@mapNotNull null
            val close = bars.last().close
            val quarterLine = bars.takeLast(60).map { it.close }.average()
            val yield = c.dividends.maxByOrNull { it.first }?.second?.let { num(it / close * 100) }.orEmpty()
            val revenueGrowth = revenue?.data?.firstOrNull { it.first() == c.commKey }?.getOrNull(growth)?.toDoubleOrNull()?.let(::num).orEmpty()
            listOf(c.commKey, c.name, yield, revenueGrowth, if (close >= quarterLine) "Y" else "")
        }
        return DtnoTable(listOf("股票代號", "股票名稱", "殖利率(%)", "營收成長(%)", "季線上"), rows)
    }

    /**
     * The index futures (AssignID=TX) and options positions of futuresoption.json: the three legal
     * persons' futures net summed, each investor's options net as call less put open interest, the
     * put/call ratio (%) of the total open interest, and as VIX the TAIEX's annualised 20-day volatility
     * (%) up to that day. DTRange and DTOrder as the other day tables.
     */
    private fun futuresOption(p: Map<String, String>): DtnoTable? {
        if (p["AssignID"] != "TX") return null
        val file = JsonParser.parseString(File(data.dir, "futuresoption.json").readText(Charsets.UTF_8)).asJsonObject
        val columns = file.getAsJsonArray("columns").map { it.asString }
        val taiex = data.daily["TWA00"].orEmpty()
        val rows = file.getAsJsonArray("rows").map { r ->
            val row = r.asJsonArray
            fun v(name: String) = row[columns.indexOf(name)].asLong
            val date = row[0].asString
            listOf(
                date,
                (v("futuresForeign") + v("futuresTrust") + v("futuresDealer")).toString(),
                v("futuresForeign").toString(), v("futuresTrust").toString(), v("futuresDealer").toString(),
                v("futuresTopTen").toString(), v("futuresTopTenSpecial").toString(), v("miniRetail").toString(),
                (v("callForeign") - v("putForeign")).toString(), (v("callTrust") - v("putTrust")).toString(),
                (v("callDealer") - v("putDealer")).toString(),
                num(v("putTotal") * 100.0 / v("callTotal")),
                volatility(taiex.filter { it.date <= date }.takeLast(21).map { it.close })?.let(::num).orEmpty(),
            )
        }
        val range = p["DTRange"]?.toIntOrNull() ?: rows.size
        val last = rows.takeLast(range)
        return DtnoTable(
            listOf(
                "日期", "台指期_淨部位", "台指期_外資淨部位", "台指期_投信淨部位", "台指期_自營淨部位", "台指期_前十大淨部位",
                "台指期_前十大特定人淨部位", "小台指期_散戶淨部位", "台指權_外資淨部位", "台指權_投信淨部位", "台指權_自營淨部位", "PCRatio", "VIX",
            ),
            if (p["DTOrder"] == "2") last else last.reversed(),
        )
    }

    /** The annualised (252 days) standard deviation of the daily log returns of [closes], in %. */
    private fun volatility(closes: List<Double>): Double? {
        if (closes.size < 3) return null
        val returns = closes.zipWithNext { a, b -> Math.log(b / a) }
        return sd(returns) * sqrt(252.0) * 100
    }

    private fun sd(xs: List<Double>): Double {
        val mean = xs.average()
        return sqrt(xs.sumOf { (it - mean) * (it - mean) } / xs.size)
    }

    private fun num(x: Double): String = round2(x).let { if (it == Math.floor(it)) it.toLong().toString() else it.toString() }

    companion object {
        const val STOCK_PROPERTY_LIST = 12192262L
        const val OTHER_STOCKS = 29174901L
        const val VALUATION = 13200692L
        const val ROE_EPS_EXCLUDED = 23263724L
        const val STOCK_RATE = 12917076L
        const val FUTURES_OPTION = 43456965L
        /** The calendar table with the monthly revenue. */
        const val REVENUE_CALENDAR = 50408019L
        const val FINANCE = "金融保險業"
        private val MARKET_PROPERTY = mapOf("上市" to "1", "上櫃" to "2")
    }
}
