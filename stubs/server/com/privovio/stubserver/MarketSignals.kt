// Stand-in server market signals: the realtime market-data service's computed rankings and signals (index weights, monthly new records).
package com.privovio.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlin.math.roundToLong

/**
 * Rows of the market-data types that are computed over the whole market rather than read from one commodity's
 * ticks: the TAIEX component weights (ChipKContributionPoint) and the monthly new high / new low counts
 * (ChipKPriceInnovationMonthly), the market's order totals at each index tick (MarketTick), and each stock's
 * landmine checks (ValueKMineSweep) from its statement figures (`data/statements.json`).
 */
class MarketSignals(private val data: DataSet) {
    companion object {
        const val CONTRIBUTION_POINT = "ChipKContributionPoint"
        const val NEW_RECORD_COUNT = "ChipKPriceInnovationMonthly"
        const val MARKET_TICK = "MarketTick"
        const val MINE_SWEEP = "ValueKMineSweep"

        /** The channels of the monthly counts: new highs and new lows. */
        const val NEW_HIGH_CHANNEL = "2845"
        const val NEW_LOW_CHANNEL = "2844"

        /** The trading days a month's record is taken over (the days before today). */
        const val MONTH_DAYS = 20
    }

    /** The columns of the types computed here, for one commodity and tick; null for a column of the commodity's own. */
    fun column(market: MarketData, typeName: String, name: String, c: Commodity, s: TickState?): String? = when (typeName) {
        CONTRIBUTION_POINT -> contributionColumn(name, c)
        MARKET_TICK -> s?.let { marketTickColumn(market, name, it.timeMs) }
        MINE_SWEEP -> mineSweepColumn(name, c)
        else -> null
    }

    /**
     * The order totals up to [timeMs] (`委託...` over every commodity that trades volume, `股票委託...` over the
     * stocks): a trade at the ask (flag 1) counts as a buy order of its volume, one at the bid (flag 0) as a sell
     * order; 平均張數 is lots over orders, 淨總買賣 buys less sells.
     */
    fun marketTickColumn(market: MarketData, name: String, timeMs: Long): String? {
        val m = Regex("^(股票)?委託(買進|賣出|淨總買賣)(張數|筆數|平均張數)$").find(name) ?: return null
        val ticks = data.commodities.filter { if (m.groupValues[1].isEmpty()) !it.isIndex else it.isStock }
            .flatMap { c -> market.states(c).filter { it.timeMs <= timeMs }.map { it.tick } }
        fun side(flag: Int) = ticks.filter { it.flag == flag }.let { t ->
            val lots = t.sumOf { it.volume }
            Triple(lots, t.size.toLong(), if (t.isEmpty()) 0.0 else round2(lots.toDouble() / t.size))
        }
        val buy = side(1); val sell = side(0)
        val figures = when (m.groupValues[2]) {
            "買進" -> buy
            "賣出" -> sell
            else -> Triple(buy.first - sell.first, buy.second - sell.second, round2(buy.third - sell.third))
        }
        return when (m.groupValues[3]) {
            "張數" -> figures.first.toString()
            "筆數" -> figures.second.toString()
            else -> figures.third.toString()
        }
    }

    private val statements: JsonObject by lazy {
        JsonParser.parseString(File(data.dir, "statements.json").readText(Charsets.UTF_8)).asJsonObject
    }

    /**
     * The landmine checks of a stock (million NT$; shares = capital / 10): 入不敷出 = operating cash flow less the
     * last dividend paid (not negative to pass), 年年獲利 = EPS positive and a dividend paid every year, 業外比重 under
     * 50 %, 營收灌水 under 30 %, 現金流入 positive, 虛盈實虧 = operating cash flow less earnings (not negative to
     * pass), 財務信評 6 or better; 異常數 counts the checks failed. A figure the statements lack (a financial
     * company's revenue and non-operating share) is empty and not checked.
     */
    fun mineSweepColumn(name: String, c: Commodity): String {
        val figures = statements.getAsJsonObject(c.commKey) ?: return ""
        val shares = c.capitalMillion / 10
        val cashFlow = figures["operatingCashFlowMillion"].asLong
        val makeEndsMeet = cashFlow - ((c.dividends.firstOrNull()?.second ?: 0.0) * shares).roundToLong()
        val falseProfit = cashFlow - (c.eps4q * shares).roundToLong()
        val nonOperating = figures["nonOperatingRatio"]?.asDouble
        val inflation = figures["revenueInflation"]?.asInt
        val rating = figures["creditRating"].asInt
        val checks = listOf(
            makeEndsMeet >= 0, c.eps4q > 0 && c.dividends.all { it.second > 0 }, nonOperating?.let { it < 50 },
            inflation?.let { it < 30 }, cashFlow > 0, falseProfit >= 0, rating <= 6,
        )
        return when (name) {
            "入不敷出" -> makeEndsMeet.toString()
            "入不敷出判斷" -> checks[0].toString()
            "公告基本每股盈餘(元)" -> c.eps4q.toString()
            "年年獲利判斷" -> checks[1].toString()
            "業外比重" -> nonOperating?.toString().orEmpty()
            "業外比重判斷" -> checks[2]?.toString().orEmpty()
            "營收灌水" -> inflation?.toString().orEmpty()
            "營收品質判斷" -> checks[3]?.toString().orEmpty()
            "營業活動現金流量" -> cashFlow.toString()
            "現金流入判斷" -> checks[4].toString()
            "異常數" -> checks.count { it == false }.toString()
            "盈餘品質判斷" -> checks[5].toString()
            "股票代號" -> c.commKey
            "虛盈實虧" -> falseProfit.toString()
            "財務信評" -> rating.toString()
            "財務風險判斷" -> checks[6].toString()
            else -> ""
        }
    }

    /** A stock's weight in the index (percent): its market value at the reference price over the listed stocks'. */
    fun weight(c: Commodity): Double {
        fun value(s: Commodity) = s.capitalMillion * (data.referencePrice(s.commKey) ?: 0.0)
        val total = data.commodities.filter { it.isStock && it.market == "上市" }.sumOf(::value)
        return if (total == 0.0 || c.market != "上市") 0.0 else round2(value(c) / total * 100)
    }

    /** The columns of [CONTRIBUTION_POINT] for one stock ("" for a column it lacks). */
    fun contributionColumn(name: String, c: Commodity): String? = when (name) {
        "市值比重" -> weight(c).toString()
        "是否成立" -> (c.market == "上市").toString()
        "股票代號" -> c.commKey
        else -> null
    }

    /**
     * The monthly count rows: one a channel, counting the stocks whose last trade at [now] is above the highest
     * high (new high) or below the lowest low (new low) of the [MONTH_DAYS] trading days before today.
     */
    fun newRecordRows(market: MarketData, columns: List<String>, now: Long): List<List<String>> {
        val highs = mutableListOf<String>(); val lows = mutableListOf<String>()
        data.commodities.filter { it.isStock }.forEach { c ->
            val price = market.dueStates(c, now).lastOrNull()?.tick?.price ?: return@forEach
            val month = data.daily[c.commKey]?.dropLast(1)?.takeLast(MONTH_DAYS).orEmpty()
            if (month.isEmpty()) return@forEach
            if (price > month.maxOf { it.high }) highs += c.commKey
            if (price < month.minOf { it.low }) lows += c.commKey
        }
        return listOf(NEW_HIGH_CHANNEL to highs.size, NEW_LOW_CHANNEL to lows.size).map { (channel, count) ->
            columns.map { name ->
                when (name) {
                    "家數" -> count.toString()
                    "股票代號" -> "TWA00"
                    "訊號時間" -> now.toString()
                    "頻道" -> channel
                    else -> ""
                }
            }
        }
    }
}
