// Stand-in server market signals: the realtime market-data service's computed rankings and signals (index weights, monthly new records).
package com.privovio.stubserver

/**
 * Rows of the market-data types that are computed over the whole market rather than read from one commodity's
 * ticks: the TAIEX component weights (ChipKContributionPoint) and the monthly new high / new low counts
 * (ChipKPriceInnovationMonthly).
 */
class MarketSignals(private val data: DataSet) {
    companion object {
        const val CONTRIBUTION_POINT = "ChipKContributionPoint"
        const val NEW_RECORD_COUNT = "ChipKPriceInnovationMonthly"

        /** The channels of the monthly counts: new highs and new lows. */
        const val NEW_HIGH_CHANNEL = "2845"
        const val NEW_LOW_CHANNEL = "2844"

        /** The trading days a month's record is taken over (the days before today). */
        const val MONTH_DAYS = 20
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
